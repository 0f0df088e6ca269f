/*
 * Gives each listed RequestType and DocumentAction constant a fixed number starting at 1, stored
 * at the index of that constant's ordinal; every other slot keeps the default 0.
 */
package com.ixleza.imaging.webcontrols;

class RequestOrdinalMap
{
    /**
     * Sized from values(), so every ordinal of the enum is a valid index.
     */
    static final int[] requestTypeOrdinals = new int[RequestType.values().length];
    static final int[] pageTypeOrdinals;

    static 
    {
        try
        {
            // A NoSuchFieldError, which is raised if the enum has no such constant at run time, is
            // ignored so the remaining entries still get filled.
            requestTypeOrdinals[RequestType.AnnoDataReq.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try
        {
            requestTypeOrdinals[RequestType.DocInfoReq.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try
        {
            requestTypeOrdinals[RequestType.DocSave.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try
        {
            requestTypeOrdinals[RequestType.ImgReq.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try
        {
            requestTypeOrdinals[RequestType.DocWritten.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try
        {
            requestTypeOrdinals[RequestType.AnnosWritten.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try
        {
            requestTypeOrdinals[RequestType.PdfFormRequested.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }

        // DocPage's slot holds 2 whatever its position in the enum.
        pageTypeOrdinals = new int[DocumentAction.values().length];
        try
        {
            pageTypeOrdinals[DocumentAction.DocInfo.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try
        {
            pageTypeOrdinals[DocumentAction.DocPage.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
