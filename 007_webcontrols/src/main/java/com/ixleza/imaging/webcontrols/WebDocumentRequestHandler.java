package com.ixleza.imaging.webcontrols;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.codec.ImageInfo;
import com.ixleza.imaging.codec.PngEncoder;
import com.ixleza.imaging.codec.RegisteredDecoders;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.simple.JSONObject;

/**
 * The servlet behind the web document viewer: answers a document info request with JSON
 * and a document page request with the page as a PNG image. Both go through the licence check.
 *
 * Request parameters: action (DocInfo or DocPage), file (path under the servlet context),
 * page (DocPage: the page index), token (DocInfo: passed back in the answer),
 * annotationFile (DocInfo: optional annotation file).
 */
public class WebDocumentRequestHandler extends HttpServlet
{
    static final long serialVersionUID = 1l;

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        DocumentAction action = DocumentAction.valueOf(request.getParameter("action"));
        String fileName = request.getParameter("file");
        BufferedResponse bufferedResponse = new BufferedResponse(this, request, response);

        switch (action)
        {
            case DocInfo:
                new DocumentInfoHandler().dispatch(this, bufferedResponse, fileName, request.getParameter("token"));
                break;
            case DocPage:
                new DocumentPageHandler().dispatch(this, bufferedResponse, fileName, request.getParameter("page"));
                break;
        }
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        doGet(request, response);
    }

    void returnDocumentPage(BufferedResponse response, String file, int page) throws Exception
    {
        AtalaImage image = new AtalaImage(resolvePath(file), page);
        try
        {
            ImageOutputStream output = new MemoryCacheImageOutputStream(response.getBuffer());
            image.save(output, new PngEncoder(), null);
            output.close();
        }
        finally
        {
            image.dispose();
        }
        response.getResponse().setContentType("image/png");
        response.flushResponse();
    }

    Hashtable returnDocumentInfoJson(BufferedResponse response, String file, String token) throws Exception
    {
        ImageInfo info = RegisteredDecoders.getImageInfo(resolvePath(file), 0);

        Hashtable<String, Object> pageSize = new Hashtable<String, Object>();
        pageSize.put("width", info.getSize().width);
        pageSize.put("height", info.getSize().height);

        Dpi dpi = info.getResolution();
        Hashtable<String, Object> resolution = new Hashtable<String, Object>();
        resolution.put("x", dpi.getX());
        resolution.put("y", dpi.getY());
        resolution.put("unit", dpi.getUnits().toString());

        Hashtable<String, Object> jsonData = new Hashtable<String, Object>();
        jsonData.put("pageCount", info.getFrameCount());
        jsonData.put("pageSize", pageSize);
        jsonData.put("resolution", resolution);
        jsonData.put("colorDepth", info.getColorDepth());
        return jsonData;
    }

    /**
     * Annotation data is not served yet: there is none to merge into the document info.
     */
    Hashtable returnAnnotationDataJson(BufferedResponse response, String annoFile, String token)
    {
        return null;
    }

    static void writeJsonResponse(WebDocumentRequestHandler handler, BufferedResponse response, Hashtable jsonData, String token)
    {
        if (token != null)
            jsonData.put("token", token);
        try
        {
            Writer writer = new OutputStreamWriter(response.getBuffer(), StandardCharsets.UTF_8);
            JSONObject.writeJSONString(jsonData, writer);
            writer.flush();
        }
        catch (IOException ex)
        {
            throw new RuntimeException(ex);
        }
        response.getResponse().setContentType("application/json;charset=UTF-8");
        response.flushResponse();
    }

    static String describeException(WebDocumentRequestHandler handler, Exception e)
    {
        return e.getMessage() == null ? "" : e.getMessage();
    }

    void writeExceptionMessageResponse(BufferedResponse response, String msg, String token)
    {
        Hashtable<String, Object> jsonData = new Hashtable<String, Object>();
        jsonData.put("error", msg);
        writeJsonResponse(this, response, jsonData, token);
    }

    private String resolvePath(String file) throws FileNotFoundException
    {
        String path = file == null ? null : getServletContext().getRealPath(file);
        if (path == null)
            throw new FileNotFoundException(file);
        return path;
    }
}
