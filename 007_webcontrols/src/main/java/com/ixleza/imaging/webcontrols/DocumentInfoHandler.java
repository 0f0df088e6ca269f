package com.ixleza.imaging.webcontrols;

import java.util.Hashtable;
import java.util.Set;

final class DocumentInfoHandler extends LicenseGuard
{
    DocumentInfoHandler()
    {
        super();
    }

    @Override
    protected void licensedInvocation(WebDocumentRequestHandler handler,
                                      BufferedResponse bufferedResponse,
                                      String fileName,
                                      String userToken)
    {
        try
        {
            Hashtable jsonData = handler.returnDocumentInfoJson(bufferedResponse, fileName, userToken);
            String annoFileName = bufferedResponse.getRequest().getParameter(strings[2]);
            if (annoFileName != null && annoFileName.length() > 0)
            {
                Hashtable annoJsonData;
                if ((annoJsonData = handler.returnAnnotationDataJson(bufferedResponse, annoFileName, userToken)) != null)
                {
                    Set keys = annoJsonData.keySet();
                    for (Object key : keys)
                    {
                        jsonData.put(key, annoJsonData.get(key));
                    }
                }
            }
            WebDocumentRequestHandler.writeJsonResponse(handler, bufferedResponse, jsonData, userToken);
        }
        catch (Exception e)
        {
            String messageString = strings[0] + e.getClass().toString() + strings[1] +
                                   WebDocumentRequestHandler.describeException(handler, e);
            handler.writeExceptionMessageResponse(bufferedResponse, messageString, userToken);
        }
    }

    private static final String[] strings;
    static
    {
        String[] fabric = { "", "", "\u0016(8F\u0003\u00162?F\u00191/:L" }; // strings[2]: annotationFile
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
            stanchions[beam] = (char) (stanchions[beam] ^ (beam % 5 == 0 ? 'w' : beam % 5 == 1 ? 70 : beam % 5 == 2 ? 'V' : beam % 5 == 3 ? ')' : 'w'));
        }
        while (++beam < length);

        String livery = new String(stanchions).intern();
        return livery;
    }
}
