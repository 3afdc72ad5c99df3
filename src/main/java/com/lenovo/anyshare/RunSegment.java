/*
 * One run of identical symbols: the symbol, its length in frames and its starting frame index.
 */
package com.lenovo.anyshare;

public class RunSegment
{
    public SymbolSample symbol;

    public int length;

    public int start;

    public RunSegment(SymbolSample k, int l, int s)
    {
        this.symbol = k;
        this.length = l;
        this.start = s;
    }
}
