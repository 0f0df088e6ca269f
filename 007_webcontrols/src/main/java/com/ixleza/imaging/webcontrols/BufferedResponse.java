/*
 * Holds a request, its response and an in-memory byte buffer so a handler can write the whole body
 * first and send it later. flushResponse copies the buffer into the servlet output stream, closes
 * both streams and flushes the response.
 */
package com.ixleza.imaging.webcontrols;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

class BufferedResponse
{
    HttpServletRequest request = null;
    HttpServletResponse response = null;
    /**
     * Collects the entire response body; nothing reaches the client until flushResponse runs.
     */
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    final WebDocumentRequestHandler handler;

    BufferedResponse(WebDocumentRequestHandler handler, HttpServletRequest request, HttpServletResponse response)
    {
        this.handler = handler;
        this.request = request;
        this.response = response;
    }

    HttpServletRequest getRequest() { return request; }
    HttpServletResponse getResponse() { return response; }
    ByteArrayOutputStream getBuffer() { return buffer; }

    void flushResponse()
    {
        // An IOException from any step is rethrown unchecked, so callers get a RuntimeException.
        try
        {
            // stream output buffer
            ServletOutputStream responseStream = response.getOutputStream();
            // The copy must happen before the servlet stream is closed below.
            buffer.writeTo(responseStream);
            buffer.flush();
            buffer.close();

            // make sure the stream is complete and close it
            responseStream.flush();
            responseStream.close();

            // flush any leftover in the response buffer.
            response.flushBuffer();
        }
        catch (IOException ex)
        {
            // not much we can do here
            throw new RuntimeException(ex);
        }
    }
}
