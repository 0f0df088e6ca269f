/*
 * doGet turns the action parameter into a DocumentAction and hands a BufferedResponse, the file
 * and one more parameter to a new handler object for each request; those handlers call back into
 * the package-private methods here. Each method resolves the file under the servlet context and
 * fires its event to the listeners before doing the default work. A listener can therefore supply
 * the image, page info, layers or save streams, or change the PDF or the save target. JSON answers
 * go through writeJsonResponse, which adds the token and flushes the buffer. The listener list is
 * the only state shared between requests.
 */
package com.ixleza.imaging.webcontrols;

import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.LayerData;
import com.ixleza.annotate.NodeDeserializer;
import com.ixleza.annotate.XmpFormatterFactory;
import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.codec.ImageInfo;
import com.ixleza.imaging.codec.PngEncoder;
import com.ixleza.imaging.codec.RegisteredDecoders;
import com.ixleza.imaging.webcontrols.formfields.PdfJsonUtilities;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;

import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.simple.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * The servlet behind the web document viewer: answers a document info request with JSON
 * (with the layers of an XMP annotation file when one is named), a document page request with
 * the page as a PNG image, a PDF form request with the form's fields as JSON, and saves an edited
 * TIFF or PDF document. All go through the licence check;
 * the registered listeners are told of each request where it is answered.
 *
 * Request parameters: action (DocInfo, DocPage, DocSave or PdfForm), file (path under the servlet context),
 * page (DocPage: the page index), token (DocInfo, DocSave, PdfForm: passed back in the answer),
 * annotationFile (DocInfo: optional annotation file), and for DocSave: saveFolder (folder under the
 * servlet context, default the document's), move (from:to), delete (index) and rotate (index:degrees),
 * each repeatable and applied in that order, formFields (a PDF's field values as the PdfForm
 * answer's JSON: a list of fields with name and value), and annotations (XMP text saved beside the document).
 */
public class WebDocumentRequestHandler extends HttpServlet
{
    static final long serialVersionUID = 1l;
    /**
     * Shared by all requests this servlet instance serves. Copy-on-write lets listeners be added
     * while fireEvent iterates, and each loop sees a snapshot.
     */
    private final CopyOnWriteArrayList<WebDocumentViewerEventListener> listeners = new CopyOnWriteArrayList<WebDocumentViewerEventListener>();

    public void addWebDocumentViewerEventListener(WebDocumentViewerEventListener listener)
    {
        listeners.add(listener);
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        // Enum.valueOf needs the exact constant name, such as "DocPage". An unknown action throws
        // IllegalArgumentException and a missing one NullPointerException, both before any
        // response is written.
        DocumentAction action = DocumentAction.valueOf(request.getParameter("action"));
        String fileName = request.getParameter("file");
        BufferedResponse bufferedResponse = new BufferedResponse(this, request, response);

        // Every DocumentAction constant has a case, so no default is needed.
        switch (action)
        {
            case DocInfo:
                new DocumentInfoHandler().dispatch(this, bufferedResponse, fileName, request.getParameter("token"));
                break;
            case DocPage:
                // Here the fourth argument is the page index text rather than a token.
                new DocumentPageHandler().dispatch(this, bufferedResponse, fileName, request.getParameter("page"));
                break;
            case DocSave:
                new DocumentSaveHandler().dispatch(this, bufferedResponse, fileName, request.getParameter("token"));
                break;
            case PdfForm:
                new PdfFormHandler().dispatch(this, bufferedResponse, fileName, request.getParameter("token"));
                break;
        }
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        // POST is answered like GET, so parameters may come from the query or from a form body.
        doGet(request, response);
    }

    void returnDocumentPage(BufferedResponse response, String file, int page) throws Exception
    {
        // resolvePath throws FileNotFoundException before any listener hears of the request.
        ImageRequestedArgs args = new ImageRequestedArgs(resolvePath(file), page);
        fireEvent(RequestType.ImgReq, args);
        // A listener's image wins. Otherwise the file's frame at the page index is decoded, so
        // listeners may also change the path or the frame index.
        AtalaImage image = args.getImage() != null ? args.getImage() : new AtalaImage(args.getFilePath(), args.getFrameIndex());
        try
        {
            // close flushes the cached PNG into the response buffer; the content type is set only
            // after the image is written.
            ImageOutputStream output = new MemoryCacheImageOutputStream(response.getBuffer());
            image.save(output, new PngEncoder(), null);
            output.close();
        }
        finally
        {
            // Disposes the image whether it was decoded here or supplied by a listener.
            image.dispose();
        }
        response.getResponse().setContentType("image/png");
        response.flushResponse();
    }

    Hashtable returnDocumentInfoJson(BufferedResponse response, String file, String token) throws Exception
    {
        DocumentInfoRequestedEventArgs info = new DocumentInfoRequestedEventArgs(resolvePath(file));
        fireEvent(RequestType.DocInfoReq, info);
        // A page count of 0 means no listener filled the info, so all four values come from the
        // file's frame 0. A listener that sets a nonzero count must also set size, resolution and
        // colour depth, because they are read below.
        if (info.getPageCount() == 0)
        {
            // Frame 0's size and resolution stand for every page.
            ImageInfo fileInfo = RegisteredDecoders.getImageInfo(info.getFilePath(), 0);
            info.setPageCount(fileInfo.getFrameCount());
            info.setPageSize(fileInfo.getSize());
            info.setResolution(fileInfo.getResolution());
            info.setColorDepth(fileInfo.getColorDepth());
        }

        Hashtable<String, Object> pageSize = new Hashtable<String, Object>();
        pageSize.put("width", info.getPageSize().width);
        pageSize.put("height", info.getPageSize().height);

        Dpi dpi = info.getResolution();
        Hashtable<String, Object> resolution = new Hashtable<String, Object>();
        resolution.put("x", dpi.getX());
        resolution.put("y", dpi.getY());
        resolution.put("unit", dpi.getUnits().toString());

        Hashtable<String, Object> jsonData = new Hashtable<String, Object>();
        jsonData.put("pageCount", info.getPageCount());
        jsonData.put("pageSize", pageSize);
        jsonData.put("resolution", resolution);
        jsonData.put("colorDepth", info.getColorDepth());
        return jsonData;
    }

    /**
     * The annotation layers as JSON ("layers", each with its "items": type and bounds): those a
     * listener supplies, or else the annotations of the XMP file, all in one layer.
     */
    Hashtable returnAnnotationDataJson(BufferedResponse response, String annoFile, String token) throws Exception
    {
        String path = resolvePath(annoFile);
        // File.length() is 0 for a missing file, so such a file only fails at the parse below.
        AnnotationDataArgs args = new AnnotationDataArgs(path, 0, (int) new File(path).length());
        fireEvent(RequestType.AnnoDataReq, args);
        // Layers from a listener are used as they are; the file is parsed only when none were set.
        if (args.getLayers() == null)
        {
            // The default factory is not namespace aware, so the lookup below matches the literal
            // tag name rdf:li. A file that uses another prefix yields an empty layer.
            Document xmp = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(args.getFilePath()));
            NodeDeserializer formatter = XmpFormatterFactory.getFormatterForDocument(xmp);
            LayerData layer = new LayerData();
            NodeList items = xmp.getElementsByTagName("rdf:li");
            // Every rdf:li anywhere in the document becomes one item of the single layer, in
            // document order.
            for (int i = 0; i < items.getLength(); i++)
                layer.getItems().add(formatter.DeserializeNode(items.item(i)));
            args.setLayers(new LayerData[] { layer });
        }

        ArrayList<Hashtable> layers = new ArrayList<Hashtable>();
        for (LayerData layer : args.getLayers())
        {
            ArrayList<Hashtable> items = new ArrayList<Hashtable>();
            for (AnnotationData item : layer.getItems())
            {
                Rectangle2D.Double bounds = item.getBounds();
                Hashtable<String, Object> itemData = new Hashtable<String, Object>();
                itemData.put("type", item.getClass().getSimpleName());
                itemData.put("x", bounds.getX());
                itemData.put("y", bounds.getY());
                itemData.put("width", bounds.getWidth());
                itemData.put("height", bounds.getHeight());
                items.add(itemData);
            }
            Hashtable<String, Object> layerData = new Hashtable<String, Object>();
            layerData.put("items", items);
            layers.add(layerData);
        }
        Hashtable<String, Object> jsonData = new Hashtable<String, Object>();
        jsonData.put("layers", layers);
        return jsonData;
    }

    /**
     * The form fields of a PDF as JSON ("fields": each with its name, type and value), read after the
     * listeners were told of the request with the opened document, which they may change.
     */
    Hashtable returnPdfFormJson(BufferedResponse response, String file, String token) throws Exception
    {
        String path = resolvePath(file);
        // The whole file is read into memory first, so the document does not hold the file open.
        PdfGeneratedDocument document = new PdfGeneratedDocument(new MemoryCacheImageInputStream(new ByteArrayInputStream(Files.readAllBytes(new File(path).toPath()))));
        PdfFormRequestedArgs args = new PdfFormRequestedArgs(path, document);
        // Fields are exported from args.getPdfDocument() after the listeners ran, so changes they
        // make to the document show in the answer.
        fireEvent(RequestType.PdfFormRequested, args);
        Hashtable<String, Object> jsonData = new Hashtable<String, Object>();
        jsonData.put("fields", PdfJsonUtilities.exportFormFields(args.getPdfDocument()));
        return jsonData;
    }

    /**
     * Saves the document edited as the request asks into the save folder, and the posted
     * annotations beside it (the document's name with .xmp).
     */
    void saveDocument(BufferedResponse response, String file) throws Exception
    {
        HttpServletRequest request = response.getRequest();
        File source = new File(resolvePath(file));
        ImageDocumentEditor editor = new ImageDocumentEditor(new MemoryCacheImageInputStream(new ByteArrayInputStream(Files.readAllBytes(source.toPath()))));
        // Each move is "from:to", so "3:0" passes 3 and 0 to movePage. A value without a colon
        // throws ArrayIndexOutOfBoundsException and a non-number throws NumberFormatException; the
        // handler reports both as errors. All moves run before any delete, and all deletes before
        // any rotate.
        for (String move : parameterValues(request, "move"))
            editor.movePage(Integer.parseInt(move.split(":")[0]), Integer.parseInt(move.split(":")[1]));
        for (String delete : parameterValues(request, "delete"))
            editor.deletePage(Integer.parseInt(delete));
        // Each rotate is "index:degrees", for example "1:90".
        for (String rotate : parameterValues(request, "rotate"))
            editor.RotatePage(Integer.parseInt(rotate.split(":")[0]), Integer.parseInt(rotate.split(":")[1]));
        String formFields = request.getParameter("formFields");
        // Form fields are imported only when posted.
        if (formFields != null)
            editor.importFormFields(formFields);

        String saveFolder = request.getParameter("saveFolder");
        // Without saveFolder the document goes to its source folder under its own name, where the
        // file already exists. openSaveFile then succeeds only if getOverwrite is true, unless a
        // listener supplies a stream.
        SaveArgs args = new SaveArgs(saveFolder == null ? source.getParent() : resolvePath(saveFolder), source.getName());
        // DocSave fires before any file is opened, so a listener can change the target or supply
        // the document and annotation streams.
        fireEvent(RequestType.DocSave, args);
        if (args.getDocumentStream() == null)
            args.setDocumentStream(openSaveFile(args, args.getFileName()));
        ImageOutputStream output = new MemoryCacheImageOutputStream(args.getDocumentStream());
        editor.save(output);
        // MemoryCacheImageOutputStream.close flushes into the document stream but does not close
        // it, so DocWritten listeners still get an open stream. The stream is closed right after,
        // including one a listener supplied.
        output.close();
        fireEvent(RequestType.DocWritten, args);
        args.getDocumentStream().close();

        String annotations = request.getParameter("annotations");
        if (annotations != null)
        {
            if (args.getAnnotationStream() == null)
                args.setAnnotationStream(openSaveFile(args, args.getFileName().replaceFirst("\\.[^.]*$", "") + ".xmp"));
            args.getAnnotationStream().write(annotations.getBytes(StandardCharsets.UTF_8));
            // AnnosWritten fires after the bytes are written but before the stream is closed.
            fireEvent(RequestType.AnnosWritten, args);
            args.getAnnotationStream().close();
        }
    }

    private static String[] parameterValues(HttpServletRequest request, String name)
    {
        String[] values = request.getParameterValues(name);
        // Absent parameters give an empty array, so the edit loops run zero times.
        return values == null ? new String[0] : values;
    }

    private static OutputStream openSaveFile(SaveArgs args, String fileName) throws IOException
    {
        File target = new File(args.getSavePath(), fileName);
        // The overwrite choice comes from the SaveArgs the listeners saw. The exists check and the
        // open are separate steps.
        if (target.exists() && !args.getOverwrite())
            throw new FileAlreadyExistsException(target.getPath());
        return new FileOutputStream(target);
    }

    /**
     * Tells each registered listener of a request, through the callback of its type.
     */
    void fireEvent(RequestType type, Object args)
    {
        // Listeners are called in the order they were added. An exception from one skips the rest
        // and propagates to the caller.
        for (WebDocumentViewerEventListener listener : listeners)
        {
            // The case number comes from mapping the type's ordinal through RequestOrdinalMap.
            // Each case casts args to its callback's argument class, so the caller must pass the
            // args class that matches the type, or a ClassCastException follows.
            switch (RequestOrdinalMap.requestTypeOrdinals[type.ordinal()])
            {
                case 1:
                    listener.annotationDataRequested(new AnnotationDataRequestedEvent(this, (AnnotationDataArgs) args));
                    break;
                case 2:
                    listener.documentInfoRequested(new DocumentInfoRequestedEvent(this, (DocumentInfoRequestedEventArgs) args));
                    break;
                case 3:
                    listener.documentSaving(new DocumentSavingEvent(this, (SaveArgs) args));
                    break;
                case 4:
                    listener.imageRequested(new ImageRequestedEvent(this, (ImageRequestedArgs) args));
                    break;
                case 5:
                    listener.documentStreamWritten(new DocumentStreamWrittenEvent(this, (SaveArgs) args));
                    break;
                case 6:
                    listener.annotationStreamWritten(new AnnotationStreamWrittenEvent(this, (SaveArgs) args));
                    break;
                case 7:
                    listener.pdfFormRequested(new PdfFormRequestedEvent(this, (PdfFormRequestedArgs) args));
                    break;
            }
        }
    }

    static void writeJsonResponse(WebDocumentRequestHandler handler, BufferedResponse response, Hashtable jsonData, String token)
    {
        // The token goes into the caller's table, replacing any "token" entry.
        if (token != null)
            jsonData.put("token", token);
        try
        {
            // The writer is only flushed, not closed, so the buffer stays open for flushResponse.
            Writer writer = new OutputStreamWriter(response.getBuffer(), StandardCharsets.UTF_8);
            JSONObject.writeJSONString(jsonData, writer);
            writer.flush();
        }
        catch (IOException ex)
        {
            // Wrapped as unchecked so callers need not declare IOException.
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
        // Errors take the same JSON path, so the client's token still comes back.
        jsonData.put("error", msg);
        writeJsonResponse(this, response, jsonData, token);
    }

    private String resolvePath(String file) throws FileNotFoundException
    {
        // A null file and a path getRealPath cannot map both end as FileNotFoundException.
        String path = file == null ? null : getServletContext().getRealPath(file);
        if (path == null)
            throw new FileNotFoundException(file);
        return path;
    }
}
