/*
 * Handles a DocSave request. saveDocument writes the edited document, and then a JSON answer
 * {"saved": true} goes back with the token. Any exception becomes an error answer instead.
 */
package com.ixleza.imaging.webcontrols;

import java.util.Hashtable;

final class DocumentSaveHandler extends LicenseGuard
{
    @Override
    protected void licensedInvocation(WebDocumentRequestHandler handler,
                                      BufferedResponse bufferedResponse,
                                      String fileName,
                                      String userToken)
    {
        try
        {
            handler.saveDocument(bufferedResponse, fileName);
            Hashtable<String, Object> jsonData = new Hashtable<String, Object>();
            jsonData.put("saved", Boolean.TRUE);
            WebDocumentRequestHandler.writeJsonResponse(handler, bufferedResponse, jsonData, userToken);
        }
        catch (Exception e)
        {
            // The class text runs straight into the message, for example "class
            // java.io.FileNotFoundException" followed directly by the missing file's name.
            String messageString = e.getClass().toString() + WebDocumentRequestHandler.describeException(handler, e);
            handler.writeExceptionMessageResponse(bufferedResponse, messageString, userToken);
        }
    }
}
