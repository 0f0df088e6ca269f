/*
 * Carries per-call settings to BarcodeReader: the regions it loops over, whether to stop at the
 * first region or direction that finds something, and the fullSearch value copied into
 * ScanOptions. The defaults mean whole image, all results and full search.
 */
package com.fennovex.barcodereader;

import java.util.ArrayList;

public class ReadOptions
{
    private boolean stopOnFirst = false;
    /**
     * Stored by reference, so the caller's later edits to the list affect the next scan; null and
     * empty both mean the whole image.
     */
    private ArrayList<SearchRegion> regions = null;
    /**
     * Public, so it can be set directly as well as through setFullSearch.
     */
    public boolean fullSearch = true;

    public boolean getStopOnFirst()
    {
        return this.stopOnFirst;
    }

    public void setStopOnFirst(boolean value)
    {
        this.stopOnFirst = value;
    }

    public ArrayList<SearchRegion> getRegions()
    {
        return this.regions;
    }

    public void setRegions(ArrayList<SearchRegion> value)
    {
        this.regions = value;
    }

    public boolean hasNoRegions()
    {
        return this.regions == null || this.regions.size() == 0;
    }

    public boolean getFullSearch()
    {
        return this.fullSearch;
    }

    public void setFullSearch(boolean value)
    {
        this.fullSearch = value;
    }
}
