/*
 * Encodes and corrects blocks of symbols over GF(2^degree), using a table of powers of a field
 * element and its inverse table so that multiplication becomes addition of exponents. The
 * constructor takes a fixed primitive polynomial for the degree, builds the two tables from it,
 * and then builds the generator polynomial. computeParity divides a message by the generator to
 * get the parity symbols. correctErrors computes syndromes, builds an error-locator polynomial
 * from any known locations plus a discrepancy loop, searches for its roots, and XORs computed
 * error values into the data in place. Both public methods only read the tables and generator, and
 * in exponent form the value N stands for the field zero.
 */
package com.lenovo.anyshare;

class BchCodec
{
    /**
     * Returns null when degree is outside 2..16 or when length is outside 1..N. For example,
     * degree 8 gives N = 255, so any length from 1 to 255 is accepted; CorrectingCoder asks for
     * 255 - parityLength.
     */
    public static BchCodec create(int length, int degree)
    {
        BchCodec bch = null;
        if (degree >= 2 && degree <= 16 && length >= 1 && length <= (1 << degree) - 1)
        {
            bch = new BchCodec(length, degree);
        }
        return bch;
    }

    /**
     * Returns 0 when every syndrome is zero and data is untouched, the number of roots found after
     * correcting data in place, or -1 when the locator cannot be solved. data must hold at least N
     * bytes. locations are known error positions already in exponent form, and the first locLen of
     * them are used. A -1 from the error-value loop can come after earlier positions have already
     * been changed.
     */
    public int correctErrors(byte[] data, int[] locations, int locLen)
    {
        int syn_error;
        int discr_error;
        int toterrors, p, psign, i, j, k, count, maxpoly, weightpoly, qpoly, qdash, logpower;
        // Polynomial work arrays have N - length + 1 slots, one more than the parity count, so
        // they can hold degrees 0 through the parity count.
        int loc[] = new int[this.N];
        int reg[] = new int[this.N - this.length + 1];
        int syn[] = new int[this.N - this.length + 1];
        int lastreg[] = new int[this.N - this.length + 1];
        int psi[] = new int[this.N - this.length + 1];
        int aux[] = new int[this.N - this.length + 1];
        int psi2[] = new int[this.N - this.length + 1];
        int root[] = new int[this.N - this.length];
        int eloc[] = new int[this.N - this.length];

        /* put the data into index form */
        for (i = this.N - 1; i >= 0; i--)
            loc[i] = data[i] >= 0 ? (int)data[i] : data[i] + 256;
        for (i = this.N - 1; i >= 0; i--)
            loc[i] = this.index_of[loc[i]];

        /* first, check for errors (ie., non-zero syndromes) */
        for (i = 1, syn_error = 0; i <= this.N - this.length; i++)
        {
            syn[i] = 0; // first form syndrome
            for (j = 0; j < this.N; j++)
                if (loc[j] != this.N)
                {
                    // skip zero symbols
                    syn[i] ^= this.alpha_to[reduceMod(loc[j] + (((this.boot) + i - 1) * this.ccsds) * j)];
                }
            syn_error |= syn[i];
            syn[i] = this.index_of[syn[i]];
        }
        if (syn_error != 0)
        {
            // if c(x) != 0

            /* initialise table entries from the given locations */
            reg[0] = 1;
            for (i = 1; i < this.N - this.length + 1; i++)
            {
                reg[i] = 0;
            }
            if (locLen > 0)
            {
                // reg is the locator in value form. It starts as 1 + alpha^locations[0]·x and is
                // multiplied by one factor per further location, from the high coefficient down so
                // that reg[j-1] is still the old value.
                reg[1] = this.alpha_to[locations[0]];
                for (i = 1; i < locLen; i++)
                {
                    int u = locations[i];
                    for (j = i + 1; j > 0; j--)
                    {
                        int tmp = this.index_of[reg[j - 1]];
                        if (tmp != this.N)
                        {
                            reg[j] ^= this.alpha_to[reduceMod(u + tmp)];
                        }
                    }
                }
            }
            for (i = 0; i < this.N - this.length + 1; i++)
            {
                // psi is the correction polynomial in exponent form, and it starts equal to the
                // erasure locator.
                psi[i] = this.index_of[reg[i]];
            }
            // count is the current locator length, seeded with the number of known locations.
            count = locLen;
            for (j = locLen + 1; j <= this.N - this.length; j++)
            {
                // for each iteration...
                discr_error = 0;
                // The discrepancy is the sum of reg[i]·syn[j-i]; reg is in value form and syn is
                // in exponent form, so only reg needs converting.
                for (i = 0; i < j; i++)
                {
                    if ((reg[i] != 0) && ((syn[j - i] != this.N)))
                    {
                        discr_error ^= this.alpha_to[reduceMod(this.index_of[reg[i]] + syn[j - i])];
                    }
                }
                discr_error = this.index_of[discr_error]; // in index form

                // With a zero discrepancy the locator is kept as it is, and psi is multiplied by x
                // by shifting it up one cell.
                if (discr_error == this.N)
                {
                    // if discr_error = 0

                    /* it is 'zero' so compensate by */
                    for (i = this.N - this.length - 1; i >= 0; i--)
                    {
                        // rotating psi() by a cell
                        psi[i + 1] = psi[i];
                    }
                    psi[0] = this.N;
                }
                else
                {
                    // discr_error != 0

                    lastreg[0] = reg[0];
                    for (i = 0; i < this.N - this.length; i++)
                    {
                        if (psi[i] != this.N)
                        {
                            lastreg[i + 1] = (reg[i + 1]) ^ this.alpha_to[reduceMod(discr_error + psi[i])];
                        }
                        else
                        {
                            lastreg[i + 1] = reg[i + 1];
                        }
                    }
                    // This is the length-change test. For example, with no known locations, at j =
                    // 1 with count 0 we have 0 <= 0, so count becomes 1 and psi becomes the old
                    // reg divided by the discrepancy. Adding N keeps the exponent difference
                    // non-negative for reduceMod.
                    if (count * 2 <= j + locLen - 1)
                    {
                        // 2 * deg(psi(x)) <=
                        // (r+1+s)
                        count = j + locLen - count;
                        for (i = 0; i <= this.N - this.length; i++)
                        {
                            psi[i] = reg[i] == 0 ? this.N : reduceMod(this.index_of[reg[i]] - discr_error + this.N);
                        }
                    }
                    else
                    {
                        for (i = this.N - this.length - 1; i >= 0; i--)
                        {
                            // sneaky wrap-by-a-cell...
                            psi[i + 1] = psi[i];
                        }
                        psi[0] = this.N;
                    }
                    /* copy the updated polynomial back into reg */
                    for (i = 0; i < this.N - this.length + 1; i++)
                    {
                        reg[i] = lastreg[i];
                    }
                }
            }
            // convert the locator polynomial to index form and find its degree
            for (i = 0, toterrors = 0; i < this.N - this.length + 1; i++)
            {
                reg[i] = this.index_of[reg[i]];
                if (reg[i] != this.N)
                {
                    toterrors = i;
                }
            }
            for (i = 1; i < this.N - this.length + 1; i++)
            {
                psi2[i] = reg[i];
            }
            count = 0;
            // Each pass adds i*ccsds to coefficient i, so on pass p the locator is evaluated at
            // alpha^(p*ccsds). psign starts at 1 because the constant term stays 1. A zero sum
            // marks p as a root at position N - p.
            for (p = 1; p <= this.N; p++)
            {
                for (i = toterrors, psign = 1; i > 0; i--)
                {
                    if (psi2[i] != this.N)
                    {
                        psi2[i] = reduceMod(psi2[i] + i * this.ccsds);
                        psign ^= this.alpha_to[psi2[i]];
                    }
                }

                // p is a root when the locator polynomial evaluates to zero

                if (psign == 0)
                {
                    root[count] = p;
                    eloc[count] = this.N - p;
                    count++;
                }
            }

            // A locator of degree t must have exactly t roots; otherwise the errors exceed what
            // can be located, and data is left unchanged.
            if (toterrors != count)
            {
                // number of roots != degree of the locator polynomial
                return -1;
            }

            // aux holds, in exponent form, the first N - length coefficients of syndrome times
            // locator. maxpoly is the highest nonzero one, which bounds the evaluation at each
            // root.
            maxpoly = 0;
            for (j = 0; j < this.N - this.length; j++)
            {
                for (i = toterrors < j ? toterrors : j, weightpoly = 0; i >= 0; i--)
                {
                    if ((syn[j + 1 - i] != this.N) && reg[i] != this.N)
                    {
                        weightpoly ^= this.alpha_to[reduceMod(syn[j + 1 - i] + reg[i])];
                    }
                }
                if (weightpoly != 0)
                {
                    maxpoly = j;
                }
                aux[j] = this.index_of[weightpoly];
            }
            aux[this.N - this.length] = this.N;
            for (k = count - 1; k >= 0; k--)
            {
                for (i = maxpoly, qpoly = 0; i >= 0; i--)
                {
                    if (aux[i] != this.N)
                    {
                        qpoly ^= this.alpha_to[reduceMod(aux[i] + i * this.ccsds * root[k])];
                    }
                }
                logpower = this.alpha_to[reduceMod(root[k] * this.ccsds * (this.boot - 1) + this.N)];
                // This is the formal derivative: only odd coefficients reg[i+1] survive, taken at
                // even powers i, and & ~1 rounds the start down to even. For example, toterrors =
                // 3 uses i = 2 and 0, that is reg[3] and reg[1].
                for (i = Math.min(toterrors, this.N - this.length - 1) & ~1, qdash = 0; i >= 0; i -= 2)
                {
                    if (reg[i + 1] != this.N)
                    {
                        qdash ^= this.alpha_to[reduceMod(reg[i + 1] + i * this.ccsds * root[k])];
                    }
                }
                // A zero derivative would mean dividing by zero, so the block is reported as
                // uncorrectable.
                if (qdash == 0)
                {
                    return -1;
                }
                if (qpoly != 0)
                {
                    // The error value qpoly·logpower / qdash is formed by adding and subtracting
                    // exponents, with + N keeping the sum non-negative. A zero qpoly leaves the
                    // byte alone but is still counted in the result.
                    data[eloc[k]] ^= this.alpha_to[reduceMod(this.index_of[qpoly] + this.index_of[logpower] + this.N - this.index_of[qdash])];
                }
            }
            return count;
        }
        return 0;
    }

    /**
     * Works as a shift register. For each of the first length bytes of msg, the feedback is the
     * byte XOR remainder[0]; when it is nonzero, every cell shifts toward index 0 and adds
     * generator[j]·feedback. Generator coefficients 1..N-length are used, and the N - length
     * remainder bytes are the parity.
     */
    public byte[] computeParity(byte[] msg)
    {
        int i, j;
        int feedback;
        byte remainder[] = new byte[this.N - this.length];

        /* clear the remainder in register */
        for (i = 0; i < remainder.length; i++)
        {
            remainder[i] = 0;
        }
        /* while there are more bytes to encode do ... */
        for (i = 0; i <= this.length - 1; i++)
        {

            /*
             * calculate feedback and toggle the remainder's bits
             * accordingly
             */

            feedback = (msg[i] ^ remainder[0]) >= 0 ? msg[i] ^ remainder[0] : (msg[i] ^ remainder[0]) + 256;
            feedback = this.index_of[feedback];
            if (feedback != this.N)
            {
                // feedback term is non-zero
                for (j = 1; j <= this.N - this.length - 1; j++)
                {
                    if (this.generator[j] != this.N)
                    {
                        remainder[j - 1] = (byte)(remainder[j] ^ this.alpha_to[reduceMod(this.generator[j] + feedback)]);
                    }
                    else
                    {
                        remainder[j - 1] = remainder[j];
                    }
                }
                remainder[this.N - this.length - 1] = (byte)this.alpha_to[reduceMod(feedback + this.generator[this.N - this.length])];
            }
            else
            {
                /*
                 * feedback term is zero, shift the remainder
                 * by one cell and clear the last cell
                 */

                for (j = 1; j < this.N - this.length; j++)
                {
                    remainder[j - 1] = remainder[j];
                }
                remainder[this.N - this.length - 1] = 0;
            }
        }
        return remainder;
    }

    /**
     * <p>
     * 构造函数
     * </p>
     */
    private BchCodec(int length, int degree)
    {
        // Derived values, for example for degree 8 and length 249: N = 255, there are 6 parity
        // symbols, error = 3 and boot = 125.
        this.degree = degree;
        this.N = (1 << this.degree) - 1;
        this.length = length;
        this.error = (this.N - this.length) >> 1;
        this.boot = (this.length >> 1) + 1;
        this.generator = new int[this.N - this.length + 1];

        // Tables hold at least 256 entries so any byte value can be looked up, and grow to N + 1
        // for larger degrees.
        this.alpha_to = new int[Math.max(256, this.N + 1)];
        this.index_of = new int[Math.max(256, this.N + 1)];

        int prmpoly[] = primitivePolynomial();
        initTables(prmpoly);
        buildGenerator(prmpoly);
    }

    /**
     * <p>
     * GF(2^m) 模运算
     * </p>
     */
    private int reduceMod(int x)
    {
        // Reduces x modulo N = 2^degree - 1 without division, using 2^degree ≡ 1 to fold the high
        // bits onto the low ones. For example, with degree 8, 600 becomes 345 and then 1 + 89 =
        // 90, and 255 becomes 0. Values below N, including negatives, are returned unchanged.
        while (x >= this.N)
        {
            x -= this.N;
            x = (x >> this.degree) + (x & this.N);
        }
        return x;
    }

    private void initTables(int[] primitivePolynomial)
    {
        int i, mask;

        mask = 1;
        // The first degree powers are single bits 1<<i. alpha^degree is the XOR of the bits whose
        // low polynomial coefficient is set; for example, 1 + x + x^4 gives alpha^4 = 3.
        this.alpha_to[this.degree] = 0;
        for (i = 0; i < this.degree; i++)
        {
            this.alpha_to[i] = mask;
            this.index_of[this.alpha_to[i]] = i;

            if (primitivePolynomial[i] != 0)
            {
                this.alpha_to[this.degree] ^= mask;
            }
            mask <<= 1;
        }
        this.index_of[this.alpha_to[this.degree]] = this.degree;
        // After the loop mask is 1<<degree, so shifting it right gives the top bit that tells when
        // a doubling overflows.
        mask >>= 1;

        for (i = this.degree + 1; i < this.N; i++)
        {
            // Multiplying by alpha is a left shift; when the top bit would overflow, it is dropped
            // and alpha^degree is XORed in. For example, with degree 4, alpha^5 = 3 << 1 = 6.
            if (this.alpha_to[i - 1] >= mask)
                this.alpha_to[i] = this.alpha_to[this.degree] ^ ((this.alpha_to[i - 1] ^ (mask)) << 1);
            else
                this.alpha_to[i] = this.alpha_to[i - 1] << 1;
            this.index_of[this.alpha_to[i]] = i;
        }
        // index_of[0] = N marks zero, and alpha_to[N] = 0 maps that marker back, so lookups
        // through both tables round-trip zero.
        this.index_of[0] = this.N;
        this.alpha_to[this.N] = 0;
    }

    private int[] primitivePolynomial()
    {
        // Indexed by power. initTables reads only the indices below degree; for example, degree 8
        // encodes x^8 + x^7 + x^2 + x + 1.
        int[] primitivePolynomial = new int[this.degree + 1];

        if (this.degree == 2)
        {
            primitivePolynomial[2] = 1;
            primitivePolynomial[1] = 1;
            primitivePolynomial[0] = 1;
        }
        else if (this.degree == 3)
        {
            primitivePolynomial[3] = 1;
            primitivePolynomial[1] = 1;
            primitivePolynomial[0] = 1;
        }
        else if (this.degree == 4)
        {
            primitivePolynomial[4] = 1;
            primitivePolynomial[1] = 1;
            primitivePolynomial[0] = 1;
        }
        else if (this.degree == 5)
        {
            primitivePolynomial[5] = 1;
            primitivePolynomial[2] = 1;
            primitivePolynomial[0] = 1;
            primitivePolynomial[4] = 0;
            primitivePolynomial[3] = 0;
            primitivePolynomial[1] = 0;
        }
        else if (this.degree == 6)
        {
            primitivePolynomial[6] = 1;
            primitivePolynomial[1] = 1;
            primitivePolynomial[0] = 1;
        }
        else if (this.degree == 7)
        {
            primitivePolynomial[7] = 1;
            primitivePolynomial[3] = 1;
            primitivePolynomial[0] = 1;
        }
        else if (this.degree == 8)
        {
            primitivePolynomial[8] = 1;
            primitivePolynomial[7] = 1;
            primitivePolynomial[2] = 1;
            primitivePolynomial[1] = 1;
            primitivePolynomial[0] = 1;
        }
        else if (this.degree == 9)
        {
            primitivePolynomial[9] = 1;
            primitivePolynomial[4] = 1;
            primitivePolynomial[0] = 1;
        }
        else if (this.degree == 10)
        {
            primitivePolynomial[10] = 1;
            primitivePolynomial[3] = 1;
            primitivePolynomial[0] = 1;
        }
        else if (this.degree == 11)
        {
            primitivePolynomial[11] = 1;
            primitivePolynomial[2] = 1;
            primitivePolynomial[0] = 1;
        }
        else if (this.degree == 12)
        {
            primitivePolynomial[12] = 1;
            primitivePolynomial[6] = 1;
            primitivePolynomial[4] = 1;
            primitivePolynomial[1] = 1;
            primitivePolynomial[0] = 1;
        }
        else if (this.degree == 13)
        {
            primitivePolynomial[13] = 1;
            primitivePolynomial[4] = 1;
            primitivePolynomial[3] = 1;
            primitivePolynomial[1] = 1;
            primitivePolynomial[0] = 1;
        }
        else if (this.degree == 14)
        {
            primitivePolynomial[14] = 1;
            primitivePolynomial[10] = 1;
            primitivePolynomial[6] = 1;
            primitivePolynomial[1] = 1;
            primitivePolynomial[0] = 1;
        }
        else if (this.degree == 15)
        {
            primitivePolynomial[15] = 1;
            primitivePolynomial[1] = 1;
            primitivePolynomial[0] = 1;
        }
        else if (this.degree == 16)
        {
            primitivePolynomial[16] = 1;
            primitivePolynomial[12] = 1;
            primitivePolynomial[3] = 1;
            primitivePolynomial[1] = 1;
            primitivePolynomial[0] = 1;
        }
        return primitivePolynomial;
    }

    private void buildGenerator(int[] primitivePolynomial)
    {
        // Starts from x + alpha^(boot*ccsds) and multiplies in x + alpha^((boot+i-1)*ccsds) for i
        // = 2..N-length. These are the same roots that the syndromes test, which is why a valid
        // codeword has all-zero syndromes.
        this.generator[0] = this.alpha_to[reduceMod(this.boot * this.ccsds)];
        this.generator[1] = 1;
        for (int i = 2; i <= this.N - this.length; i++)
        {
            this.generator[i] = 1;
            // Coefficients update from high to low so that generator[j-1] still holds the previous
            // product.
            for (int j = i - 1; j > 0; j--)
            {
                if (this.generator[j] != 0)
                    this.generator[j] = this.generator[j - 1] ^ this.alpha_to[reduceMod(this.index_of[this.generator[j]] + (this.boot + i - 1) * this.ccsds)];
                else
                    this.generator[j] = this.generator[j - 1];
            }
            this.generator[0] = this.alpha_to[reduceMod(this.index_of[this.generator[0]] + (this.boot + i - 1) * this.ccsds)];
        }
        // Converting to exponent form makes zero coefficients read as N, which is the value
        // computeParity tests for.
        for (int i = 0; i <= this.N - this.length; i++)
            this.generator[i] = this.index_of[this.generator[i]];
    }

    /** Correctable symbol errors */
    private int error;

    /** Total byte's bit number */
    private int degree;

    /**
     * <p>
     * Total length = (1 << degree) - 1
     * </p>
     */
    private int N;

    /**
     * <p>
     * Data length
     * </p>
     */
    private int length;

    /**
     * <p>
     * 生成多项式, 系数 GF(2^degree)
     * </p>
     */
    private int[] generator;

    /**
     * <p>
     * GF(2^degree) 域
     * </p>
     */
    private int[] alpha_to;
    /**
     * Inverse of alpha_to: maps a field value to its exponent, with 0 mapped to N.
     */
    private int[] index_of;

    /** G(x) 根指数 */
    private int boot;

    /**
     * Multiplier applied to every root exponent in the generator, the syndromes and the root
     * search.
     */
    private static final int ccsds = 11;

}
