/*
 * Passes the fields table from returnPdfFormJson to writeJsonResponse, which adds the token. An
 * exception at any step, including the writing, becomes an error JSON instead.
 */
package com.ixleza.imaging.webcontrols;

/**
 * Answers a PDF form request, behind the licence check, with the document's form fields as JSON.
 */
final class PdfFormHandler extends LicenseGuard
{
    @Override
    protected void licensedInvocation(WebDocumentRequestHandler handler,
                                      BufferedResponse bufferedResponse,
                                      String fileName,
                                      String userToken)
    {
        try
        {
            // Listeners are told of the request before the fields are read.
            WebDocumentRequestHandler.writeJsonResponse(handler, bufferedResponse,
                    handler.returnPdfFormJson(bufferedResponse, fileName, userToken), userToken);
        }
        catch (Exception e)
        {
            String messageString = e.getClass().toString() + WebDocumentRequestHandler.describeException(handler, e);
            handler.writeExceptionMessageResponse(bufferedResponse, messageString, userToken);
        }
    }
}
