package com.ixleza.imaging.webcontrols;

/**
 * The requests a {@link WebDocumentViewerEventListener} is told about, one per callback.
 */
enum RequestType
{
    AnnoDataReq,
    DocInfoReq,
    DocSave,
    ImgReq,
    DocWritten,
    AnnosWritten,
    PdfFormRequested
}
