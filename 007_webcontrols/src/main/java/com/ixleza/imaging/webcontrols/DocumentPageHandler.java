/*
 * Serves one page of a document as a licensed action. LicenseGuard.dispatch calls
 * licensedInvocation, which reads the page number from userToken and has the handler write that
 * page into the buffered response. Any failure, including a token that is not a number, becomes an
 * exception message response instead.
 */
package com.ixleza.imaging.webcontrols;

final class DocumentPageHandler extends LicenseGuard
{
    @Override
    protected void licensedInvocation(WebDocumentRequestHandler handler,
                              BufferedResponse bufferedResponse,
                              String fileName,
                              String userToken)
    {
        try
        {
            // With a null token page 0 is requested; a token of "3" requests page 3, and "x"
            // throws NumberFormatException, which is caught below.
            int pageNum = 0;
            if (userToken != null)
                pageNum = Integer.parseInt(userToken);

            // return the image data from the file that was requested
            handler.returnDocumentPage(bufferedResponse, fileName, pageNum);
        }
        catch (Exception e)
        {
            // The message puts two fixed pieces around the exception's class and the handler's
            // description of it.
            String messageString = strings[0] + e.getClass().toString() + strings[1] +
                                   WebDocumentRequestHandler.describeException(handler, e);
            handler.writeExceptionMessageResponse(bufferedResponse, messageString, userToken);
        }
    }

    private static final String[] strings;
    static
    {
        String[] fabric = { "", "" };
        for (int stringIndex = 0; stringIndex < fabric.length; stringIndex++)
        {
            fabric[stringIndex] = decode(fabric[stringIndex]);
        }
        strings = fabric;
    }

    private static String decode(String build)
    {
        char[] stanchions = build.toCharArray();
        int length = stanchions.length;
        int beam = 0;
        // the first position is always run through the key, even for strings of one character or less
        if (length > 0)
        do
        {
            // Each character is XORed with a key that repeats every five positions, so position 5
            // uses the same key as position 0.
            stanchions[beam] = (char) (stanchions[beam] ^ (beam % 5 == 0 ? 14 : beam % 5 == 1 ? 127 : beam % 5 == 2 ? '-' : beam % 5 == 3 ? 'b' : 'R'));
        }
        while (++beam < length);

        // intern returns the shared copy of equal text, so every lookup sees the same String
        // instance.
        String livery = new String(stanchions).intern();
        return livery;
    }
}
