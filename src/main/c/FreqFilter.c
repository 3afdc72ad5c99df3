/*
 * libFreqFilter: the spectrum frames that com.lenovo.tonecodec.decoder.filter.FreqFilterNative hands
 * to ToneRecognizer. Each frame of frameLength samples, advanced by hopSize, is Hann-windowed and
 * transformed; its row of the output holds, for each of the frameLength bins, the amplitude of a sine
 * at that bin's frequency (bin * sampleRate / frameLength). Bins outside the band given to init
 * (sampleRateSupport .. defaultSampleRate Hz) are zero.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>

static int frame_length;
static int hop_size;
static int first_bin;
static int last_bin;
static float window_gain;
static float *window;
static float *re;
static float *im;

static void release(void)
{
    free(window);
    free(re);
    free(im);
    window = re = im = NULL;
}

/* In-place radix-2 FFT of re/im, frame_length a power of two. */
static void fft(void)
{
    int n = frame_length, i, j, len, k;
    for (i = 1, j = 0; i < n; i++) {
        int bit = n >> 1;
        for (; j & bit; bit >>= 1)
            j ^= bit;
        j |= bit;
        if (i < j) {
            float t = re[i]; re[i] = re[j]; re[j] = t;
            t = im[i]; im[i] = im[j]; im[j] = t;
        }
    }
    for (len = 2; len <= n; len <<= 1) {
        double step = -2.0 * M_PI / len;
        for (i = 0; i < n; i += len) {
            for (k = 0; k < len / 2; k++) {
                float wr = (float) cos(step * k), wi = (float) sin(step * k);
                float *ar = re + i + k, *ai = im + i + k, *br = ar + len / 2, *bi = ai + len / 2;
                float tr = *br * wr - *bi * wi, ti = *br * wi + *bi * wr;
                *br = *ar - tr; *bi = *ai - ti;
                *ar += tr; *ai += ti;
            }
        }
    }
}

JNIEXPORT jint JNICALL Java_com_lenovo_tonecodec_decoder_filter_FreqFilterNative_native_1FreqFilterInit(
        JNIEnv *env, jclass cls, jint sampleRate, jint frameLength, jint hopSize,
        jint sampleRateSupport, jint defaultSampleRate)
{
    int i;
    release();
    if (sampleRate <= 0 || frameLength < 2 || (frameLength & (frameLength - 1)) != 0 || hopSize <= 0)
        return -1;
    window = malloc(sizeof(float) * frameLength);
    re = malloc(sizeof(float) * frameLength);
    im = malloc(sizeof(float) * frameLength);
    if (window == NULL || re == NULL || im == NULL) {
        release();
        return -1;
    }
    frame_length = frameLength;
    hop_size = hopSize;
    first_bin = (int) ceil((double) sampleRateSupport * frameLength / sampleRate);
    last_bin = (int) floor((double) defaultSampleRate * frameLength / sampleRate);
    window_gain = 0;
    for (i = 0; i < frameLength; i++) {
        window[i] = (float) (0.5 - 0.5 * cos(2.0 * M_PI * i / frameLength));
        window_gain += window[i];
    }
    return 0;
}

/* Fills output with one row of frame_length amplitudes per frame; returns the number of frames. */
JNIEXPORT jint JNICALL Java_com_lenovo_tonecodec_decoder_filter_FreqFilterNative_native_1FreqFilterRecognizeFrequency(
        JNIEnv *env, jclass cls, jfloatArray input, jint inputLen, jfloatArray output, jint outputLen)
{
    int frames, f, i;
    float *in, *out;
    if (window == NULL)
        return -1;
    frames = outputLen / frame_length;
    in = malloc(sizeof(float) * (inputLen > 0 ? inputLen : 1));
    out = malloc(sizeof(float) * frame_length);
    if (in == NULL || out == NULL) {
        free(in);
        free(out);
        return -1;
    }
    (*env)->GetFloatArrayRegion(env, input, 0, inputLen, in);
    for (f = 0; f < frames; f++) {
        int start = f * hop_size;
        for (i = 0; i < frame_length; i++) {
            re[i] = start + i < inputLen ? in[start + i] * window[i] : 0;
            im[i] = 0;
        }
        fft();
        for (i = 0; i < frame_length; i++) {
            int bin = i <= frame_length / 2 ? i : frame_length - i;
            out[i] = bin < first_bin || bin > last_bin
                    ? 0 : 2 * sqrtf(re[i] * re[i] + im[i] * im[i]) / window_gain;
        }
        (*env)->SetFloatArrayRegion(env, output, f * frame_length, frame_length, out);
    }
    free(in);
    free(out);
    return frames;
}

JNIEXPORT jint JNICALL Java_com_lenovo_tonecodec_decoder_filter_FreqFilterNative_native_1FreqFilterFree(
        JNIEnv *env, jclass cls)
{
    release();
    return 0;
}
