/*
 * Per-destination-row record for BilevelResampler, read by thresholdRow. It holds the truncated
 * source row iyf and the two vertical weights in 1/256 steps.
 */
package com.ixleza.imaging.internals.resample;

class RowFactors
{
    final BilevelResampler owner;
    public int iyf;
    public int iyfact;
    public int iyfactinv;
    
    public RowFactors(BilevelResampler owner, double yf, int iyf, int iyfact, int iyfactinv, int y1, int y2)
    {
        this.owner = owner;
        this.iyf = iyf;
        this.iyfact = iyfact;
        this.iyfactinv = iyfactinv;
    }
}
