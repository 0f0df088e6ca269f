package com.ixleza.imaging.webcontrols;

import com.ixleza.products.imaging.ImagingProduct;
import com.ixleza.products.webcapture.WebCaptureProduct;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletContext;

/**
 * This is a template class that always verifies the license before perfoming an action.
 *
 */
abstract class LicenseGuard
{

    LicenseGuard()
    {

    }

    /**
     * Dispatches the action after verification that the license is available for the 
     * product that is being requsested.
     *
     * @param handler The handler for the current actionrequested.
     * @param bufferedResponse The pending outstanding response.
     * @param fileName The file name of the document to be worked with.
     * @param userToken an extra request argument that is passed on to the handler.
     */
    void dispatch(WebDocumentRequestHandler handler,
                  BufferedResponse bufferedResponse,
                  String fileName,
                  String userToken)
    {
        if (ImagingProduct.isLicensed())
        {
            //head right into the core functinoality
            licensedInvocation(handler, bufferedResponse, fileName, userToken);
        }
        else if (WebCaptureProduct.isLicensed())
        {
            //if somehow the file has been tampered with, don't even do
            //the work to establish our license - just issue an exception message
            if (!isDeploymentValid(handler, fileName))
            {
                handler.writeExceptionMessageResponse(bufferedResponse,
                                                         strings[3], userToken);
                return;
            }

            LicenseHolder licenseHolder = null;
            try
            {
                licenseHolder = new LicenseHolder(handler);
                licensedInvocation(handler, bufferedResponse, fileName, userToken);
            }
            finally
            {
                if (licenseHolder != null)
                    licenseHolder.expire();
            }
        }
        else
        {
            handler.writeExceptionMessageResponse(bufferedResponse,
                                                     strings[4], userToken);

        }
    }

    /**
     * Performs the work of the action specific subclass under a valid license.
     *
     * @param handler The handler for the current actionrequested.
     * @param bufferedResponse The pending outstanding response.
     * @param fileName The file name of the document to be worked with.
     * @param userToken an extra request argument that is passed on to the handler.
     */
    protected abstract void licensedInvocation(WebDocumentRequestHandler handler,
                                               BufferedResponse bufferedResponse,
                                               String fileName,
                                               String userToken);

    private boolean isDeploymentValid(WebDocumentRequestHandler handler, String fileName)
    {
        String manifestMetaData = WebCaptureProduct.getMetadata(new WebCaptureToken(this), strings[1]);
        if (manifestMetaData == null || !manifestMetaData.equals(strings[2]))
            return false;

        String deployedTo = WebCaptureProduct.getMetadata(new WebCaptureToken(this), strings[0]);

        if (deployedTo == null)
            return false;

        ServletContext servletContext = handler.getServletContext();
        if (servletContext == null)
            return false;

        String filePathUnix = servletContext.getRealPath(fileName);
        String filePathWindows = servletContext.getRealPath("" + fileName);
        String resolvedFilePath = null;
        if (filePathUnix != null)
            resolvedFilePath = filePathUnix;
        else if (filePathWindows != null)
            resolvedFilePath = filePathWindows;

        if (resolvedFilePath == null)
            return false;

        try
        {
            String installPath = new File(deployedTo).getCanonicalPath();
            String documentPath = new File(resolvedFilePath).getCanonicalPath();
            String documentName = new File(resolvedFilePath).getName();

            String lastBitOfDocumentPath = installPath + File.separatorChar + documentName;
            return lastBitOfDocumentPath.equals(documentPath);
        }
        catch (IOException e)
        {
            return false;
        }                
    }
    private static final String[] strings;
    static
    {
        String[] fabric = { "", "", "", "", "" };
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
            stanchions[beam] = (char) (stanchions[beam] ^ (beam % 5 == 0 ? '=' : beam % 5 == 1 ? 27 : beam % 5 == 2 ? '#' : beam % 5 == 3 ? '(' : 'O'));
        }
        while (++beam < length);

        String livery = new String(stanchions).intern();
        return livery;
    }
}
