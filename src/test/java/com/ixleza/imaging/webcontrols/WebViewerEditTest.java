/*
 * Starts a web viewer server over a temporary folder holding a two-page TIFF, an XMP annotation
 * file, an empty saved folder and a generated PDF form. The tests then drive it over HTTP, with
 * GET queries through get and POST bodies through post. They cover annotation layers in DocInfo
 * JSON, DocSave with a page move and a rotation, the listing and saving of form fields, refusal to
 * save a PNG, and importing border radii and thickness. A Listener attached to the request handler
 * records event names in order into the shared events list, supplies an image for frame 0 and
 * layers for an annotation file that does not exist, and takes the overwrite choice from a static
 * flag. Tests that read events or change overwrite therefore share state with one another. Each
 * test grants the licence itself, and some revoke it to check the empty error answer.
 */
package com.ixleza.imaging.webcontrols;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.annotate.EllipseData;
import com.ixleza.annotate.LayerData;
import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.webcontrols.formfields.BorderHashtable;
import com.ixleza.licensing.TestLicense;
import com.ixleza.pdfdoc.generating.annotations.AnnotationBorder;
import com.ixleza.pdfdoc.generating.annotations.BorderStyle;

import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.common.PDStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDComboBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WebViewerEditTest {
	/**
	 * Two rectangle annotations in one layer; the second sits at 50,5 with size 20,10. The save
	 * test posts the same text and expects it back unchanged in saved/doc.xmp.
	 */
	static final String XMP = "<x:xmpmeta xmlns:x='adobe:ns:meta/'><rdf:RDF xmlns:rdf='http://www.w3.org/1999/02/22-rdf-syntax-ns#'>"
			+ "<rdf:Description rdf:about=''><Annotations><rdf:Seq>"
			+ "<rdf:li type='Ixleza.Annotate.RectangleData'><Location>10,20</Location><Size>30,40</Size></rdf:li>"
			+ "<rdf:li type='Ixleza.Annotate.RectangleData'><Location>50,5</Location><Size>20,10</Size></rdf:li>"
			+ "</rdf:Seq></Annotations></rdf:Description></rdf:RDF></x:xmpmeta>";
	/**
	 * Static, so one folder serves every test in the class and is already in place when start
	 * runs.
	 */
	@TempDir
	static Path folder;
	static Server server;
	/**
	 * The listener adds to this list from server request threads while the test thread reads it,
	 * which is why a copy-on-write list is used.
	 */
	static List<String> events = new CopyOnWriteArrayList<>();
	/**
	 * Read by the listener each time a document is saved; the save test sets it to false to make a
	 * second save fail.
	 */
	static boolean overwrite = true;
	/**
	 * An 8 by 6 image that the listener hands out in place of frame 0.
	 */
	static BufferedImage first = WebViewerTest.pattern(8, 6);

	@BeforeAll
	static void start() throws Exception {
		// Writes each of WebViewerTest.pages as one frame of doc.tif; the sequence calls must run
		// in prepare, write, end order.
		ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
		try (ImageOutputStream out = ImageIO.createImageOutputStream(folder.resolve("doc.tif").toFile())) {
			writer.setOutput(out);
			writer.prepareWriteSequence(null);
			for (BufferedImage page : WebViewerTest.pages)
				writer.writeToSequence(new IIOImage(page, null, null), null);
			writer.endWriteSequence();
		}
		Files.writeString(folder.resolve("doc.xmp"), XMP);
		Files.createDirectory(folder.resolve("saved"));
		Files.write(folder.resolve("form.pdf"), formPdf());
		// Port 0 lets the server pick a free port, which get and post read back through
		// server.getURI. The cast chain then reaches the first servlet of the context handler and
		// attaches the listener to it.
		server = WebViewerServer.start(folder.toString(), 0);
		((WebDocumentRequestHandler) ((ServletContextHandler) server.getHandler()).getServletHandler().getServlets()[0]
				.getServlet()).addWebDocumentViewerEventListener(new Listener());
	}

	@AfterAll
	static void stop() throws Exception {
		// Stops the server and revokes the licence once all tests have run.
		server.stop();
		TestLicense.revoke();
	}

	@Test
	void annotationsJson() throws Exception {
		TestLicense.grant();
		JSONObject info = WebViewerTest.json(get("action=DocInfo&file=doc.tif&annotationFile=doc.xmp"));
		// Two pages, one for each frame written in start.
		assertEquals(2L, info.get("pageCount"));
		// The items of the first layer, in the order the XMP lists them.
		JSONArray items = (JSONArray) ((JSONObject) ((JSONArray) info.get("layers")).get(0)).get("items");
		assertEquals(2, items.size());
		assertEquals("RectangleData", ((JSONObject) items.get(0)).get("type"));
		assertEquals(List.of(50.0, 5.0, 20.0, 10.0), List.of(((JSONObject) items.get(1)).get("x"),
				((JSONObject) items.get(1)).get("y"), ((JSONObject) items.get(1)).get("width"), ((JSONObject) items.get(1)).get("height")));
		// a listener supplies the layers of a file that is not there
		JSONObject supplied = WebViewerTest.json(get("action=DocInfo&file=doc.tif&annotationFile=fromListener.xmp"));
		// The listener supplies these layers because the requested path ends in fromListener.xmp;
		// the ellipse it builds is 7 wide.
		JSONObject ellipse = (JSONObject) ((JSONArray) ((JSONObject) ((JSONArray) supplied.get("layers")).get(0)).get("items")).get(0);
		assertEquals("EllipseData", ellipse.get("type"));
		assertEquals(7.0, ellipse.get("width"));
	}

	@Test
	void save() throws Exception {
		TestLicense.grant();
		events.clear();
		// The assertions below expect the old page 1 to come first, turned 90 degrees, and the old
		// page 0 to follow unchanged. The annotations are posted URL-encoded.
		String request = "action=DocSave&file=doc.tif&saveFolder=saved&move=1:0&rotate=0:90&annotations="
				+ URLEncoder.encode(XMP, StandardCharsets.UTF_8);
		assertEquals(true, post(request).get("saved"));
		// The listener must see the save announced first, then the document stream written, then
		// the annotation stream.
		assertEquals(List.of("documentSaving", "documentStreamWritten", "annotationStreamWritten"), events);
		try (ImageInputStream in = ImageIO.createImageInputStream(folder.resolve("saved/doc.tif").toFile())) {
			ImageReader reader = ImageIO.getImageReaders(in).next();
			reader.setInput(in);
			assertEquals(2, reader.getNumImages(true));
			BufferedImage rotated = reader.read(0), moved = WebViewerTest.pages[1], kept = reader.read(1);
			// The rotated page is 40 wide and 60 high, so the page it came from was 60 wide and 40
			// high.
			assertEquals(40, rotated.getWidth());
			assertEquals(60, rotated.getHeight());
			// Rotated (x,y) must equal the source at (y, 39-x), a clockwise quarter turn. For
			// example, rotated (0,0) comes from the source's bottom-left pixel (0,39).
			for (int y = 0; y < 60; y++)
				for (int x = 0; x < 40; x++)
					assertEquals(moved.getRGB(y, 39 - x), rotated.getRGB(x, y));
			// A single pixel spot-checks that the page after the moved one was copied unrotated.
			assertEquals(WebViewerTest.pages[0].getRGB(77, 33), kept.getRGB(77, 33));
		}
		assertEquals(XMP, Files.readString(folder.resolve("saved/doc.xmp")));
		JSONObject info = WebViewerTest.json(get("action=DocInfo&file=saved/doc.tif&annotationFile=saved/doc.xmp"));
		// The page size reported for the saved file is that of the rotated first page, 40 wide.
		assertEquals(40L, ((JSONObject) info.get("pageSize")).get("width"));
		assertEquals(2, ((JSONArray) ((JSONObject) ((JSONArray) info.get("layers")).get(0)).get("items")).size());
		// the listener's image stands for page 1
		BufferedImage page = ImageIO.read(new ByteArrayInputStream(
				get("action=DocPage&file=saved/doc.tif&page=0").getInputStream().readAllBytes()));
		// The pixel and the 8-pixel width match first, not the 40-pixel-wide saved page.
		assertEquals(first.getRGB(5, 4), page.getRGB(5, 4));
		assertEquals(8, page.getWidth());
		// the listener keeps the saved file: saving again is refused
		overwrite = false;
		// With overwrite turned off by the listener, saving onto the existing file answers with an
		// error that names FileAlreadyExists.
		assertTrue(((String) post(request).get("error")).contains("FileAlreadyExists"));
		overwrite = true;
		TestLicense.revoke();
		// Without a licence the same request answers with an empty error string.
		assertEquals("", post(request).get("error"));
	}

	@Test
	void formFieldsJson() throws Exception {
		TestLicense.grant();
		JSONObject answer = WebViewerTest.json(get("action=PdfForm&file=form.pdf&token=f1"));
		// The token sent in the query is echoed back in the answer.
		assertEquals("f1", answer.get("token"));
		JSONArray fields = (JSONArray) answer.get("fields");
		assertEquals(3, fields.size());
		assertEquals(List.of("customer", "text", "Jane Doe"), List.of(((JSONObject) fields.get(0)).get("name"),
				((JSONObject) fields.get(0)).get("type"), ((JSONObject) fields.get(0)).get("value")));
		assertEquals(List.of("agreed", "checkbox", "Yes"), List.of(((JSONObject) fields.get(1)).get("name"),
				((JSONObject) fields.get(1)).get("type"), ((JSONObject) fields.get(1)).get("value")));
		// the combo box with its widget: its rectangle in the 96 dpi page image, from the top of the 792 pt page
		JSONObject colour = (JSONObject) fields.get(2);
		assertEquals(List.of("colour", "choice", "green"), List.of(colour.get("name"), colour.get("type"), colour.get("value")));
		// The combo box widget in points. Top is 792 - (600 + 20) = 172, and scaling by 96/72
		// turns it into 229.33 pixels; left 50 becomes 66.67.
		double[] pixels = { 50, 172, 200, 20 };
		String[] keys = { "left", "top", "width", "height" };
		for (int i = 0; i < 4; i++)
			assertEquals(pixels[i] * 96 / 72, (Double) colour.get(keys[i]), 1e-9);
		JSONArray items = (JSONArray) colour.get("items");
		assertEquals(List.of("red", "green", "blue"), items.stream().map(i -> ((JSONObject) i).get("text")).toList());
		// Only the selected option, green, is marked checked.
		assertEquals(List.of(false, true, false), items.stream().map(i -> ((JSONObject) i).get("checked")).toList());
		// The form request must be the last event the listener recorded.
		assertEquals(List.of("pdfFormRequested"), events.subList(events.size() - 1, events.size()));
		TestLicense.revoke();
		// Without a licence the form request answers with an empty error string.
		assertEquals("", WebViewerTest.json(get("action=PdfForm&file=form.pdf")).get("error"));
	}

	@Test
	void saveFormValue() throws Exception {
		TestLicense.grant();
		// A JSON array of name/value pairs: new text, Off to untick the check box, and another
		// option of the combo box.
		String fields = "[{\"name\":\"customer\",\"value\":\"Paid\"},{\"name\":\"agreed\",\"value\":\"Off\"},"
				+ "{\"name\":\"colour\",\"value\":\"blue\"}]";
		assertEquals(true, post("action=DocSave&file=form.pdf&saveFolder=saved&formFields="
				+ URLEncoder.encode(fields, StandardCharsets.UTF_8)).get("saved"));
		// The saved copy is read back with PDFBox to confirm each value landed in its field.
		try (PDDocument pdf = PDDocument.load(folder.resolve("saved/form.pdf").toFile())) {
			PDAcroForm form = pdf.getDocumentCatalog().getAcroForm();
			assertEquals("Paid", form.getField("customer").getValueAsString());
			assertFalse(((PDCheckBox) form.getField("agreed")).isChecked());
			assertEquals(List.of("blue"), ((PDComboBox) form.getField("colour")).getValue());
		}
	}

	@Test
	void saveOtherFormatWritesNothing() throws Exception {
		TestLicense.grant();
		ImageIO.write(first, "png", folder.resolve("pic.png").toFile());
		byte[] png = Files.readAllBytes(folder.resolve("pic.png"));
		// Saving a PNG is refused with an error naming NotSupported.
		assertTrue(((String) post("action=DocSave&file=pic.png").get("error")).contains("NotSupported"));
		// The original file must be byte for byte unchanged after the refused save.
		assertArrayEquals(png, Files.readAllBytes(folder.resolve("pic.png")));
	}

	@Test
	void untickedCheckboxIsOff() throws Exception {
		TestLicense.grant();
		try (PDDocument pdf = PDDocument.load(formPdf())) {
			PDCheckBox box = (PDCheckBox) pdf.getDocumentCatalog().getAcroForm().getField("agreed");
			// Dropping the field's V value and setting the widget state to Off leaves the widget
			// as the only sign of the box's state; the listing must still report Off.
			box.getCOSObject().removeItem(COSName.V);
			box.getWidgets().get(0).setAppearanceState("Off");
			pdf.save(folder.resolve("unticked.pdf").toFile());
		}
		JSONArray fields = (JSONArray) WebViewerTest.json(get("action=PdfForm&file=unticked.pdf")).get("fields");
		assertEquals("agreed", ((JSONObject) fields.get(1)).get("name"));
		assertEquals("Off", ((JSONObject) fields.get(1)).get("value"));
	}

	@Test
	void choiceWithAFieldValueChangeLinkIsListed() throws Exception {
		TestLicense.grant();
		try (PDDocument pdf = PDDocument.load(formPdf())) {
			PDActionURI link = new PDActionURI();
			link.setURI("https://example.com/");
			COSDictionary actions = new COSDictionary();
			// A URI action is placed under the K key of the field's additional-actions (AA)
			// dictionary.
			actions.setItem(COSName.K, link);
			pdf.getDocumentCatalog().getAcroForm().getField("colour").getCOSObject().setItem(COSName.AA, actions);
			pdf.save(folder.resolve("link.pdf").toFile());
		}
		JSONObject answer = WebViewerTest.json(get("action=PdfForm&file=link.pdf"));
		// The fields must still come back as an array; the whole answer is the failure message so
		// an error text shows up.
		assertTrue(answer.get("fields") instanceof JSONArray, answer.toString());
		assertEquals("green", ((JSONObject) ((JSONArray) answer.get("fields")).get(2)).get("value"));
	}

	@Test
	void borderCornerRadiiAreImportedIntoTheGivenBorder() {
		HashMap<String, Object> table = new HashMap<>();
		table.put(BorderHashtable.HorizCornerField, 3.0);
		table.put(BorderHashtable.VertCornerField, 4.0);
		AnnotationBorder border = new AnnotationBorder();
		// The border passed in through the reference gets the two corner radii from the table.
		new BorderHashtable(table).ImportInto(null, new AtomicReference<BorderStyle>(), new AtomicReference<AnnotationBorder>(border));
		assertEquals(3.0, border.getHorizontalCornerRadius());
		assertEquals(4.0, border.getVerticalCornerRadius());

		// without a border or style given, new ones are handed back
		table.put(BorderHashtable.ThicknessField, 2.0);
		AtomicReference<BorderStyle> newStyle = new AtomicReference<BorderStyle>();
		AtomicReference<AnnotationBorder> newBorder = new AtomicReference<AnnotationBorder>();
		// With empty references, the import hands back a new style whose width is the table's
		// thickness and a new border with the radii.
		new BorderHashtable(table).ImportInto(null, newStyle, newBorder);
		assertEquals(2.0, newStyle.get().getWidth());
		assertEquals(4.0, newBorder.get().getVerticalCornerRadius());
	}

	/** A page with a text field reading "Jane Doe", a ticked check box and a combo box on "green", made with PDFBox. */
	static byte[] formPdf() throws Exception {
		// One letter-size page holds the three fields, each with a single widget placed on the
		// page and listed in the form.
		try (PDDocument pdf = new PDDocument()) {
			PDPage page = new PDPage();
			pdf.addPage(page);
			PDAcroForm form = new PDAcroForm(pdf);
			pdf.getDocumentCatalog().setAcroForm(form);
			PDResources resources = new PDResources();
			// The default appearance names the font /Helv, so it is registered under that name in
			// the form's default resources.
			resources.put(COSName.getPDFName("Helv"), PDType1Font.HELVETICA);
			form.setDefaultResources(resources);
			form.setDefaultAppearance("/Helv 0 Tf 0 g");
			PDTextField text = new PDTextField(form);
			text.setPartialName("customer");
			PDCheckBox box = new PDCheckBox(form);
			box.setPartialName("agreed");
			COSDictionary states = new COSDictionary();
			// The check box's normal appearance has a Yes state and an Off state, each an empty
			// stream. The listing later reports the ticked box as Yes.
			states.setItem(COSName.getPDFName("Yes"), new PDStream(pdf).getCOSObject());
			states.setItem(COSName.Off, new PDStream(pdf).getCOSObject());
			PDAppearanceDictionary appearance = new PDAppearanceDictionary();
			appearance.getCOSObject().setItem(COSName.N, states);
			box.getWidgets().get(0).setAppearance(appearance);
			for (PDField field : List.of(text, box)) {
				PDAnnotationWidget widget = field.getWidgets().get(0);
				// The text field widget sits at (50,700) and is 200 by 20; the check box sits at
				// (50,650) and is 20 by 20.
				widget.setRectangle(new PDRectangle(50, field == text ? 700 : 650, field == text ? 200 : 20, 20));
				widget.setPage(page);
				page.getAnnotations().add(widget);
				form.getFields().add(field);
			}
			PDComboBox colour = new PDComboBox(form);
			colour.setPartialName("colour");
			PDAnnotationWidget colourWidget = colour.getWidgets().get(0);
			colourWidget.setRectangle(new PDRectangle(50, 600, 200, 20));
			colourWidget.setPage(page);
			page.getAnnotations().add(colourWidget);
			form.getFields().add(colour);
			// Options are set once the combo box is in the form, and the three values are set
			// after that.
			colour.setOptions(List.of("red", "green", "blue"));
			text.setValue("Jane Doe");
			box.check();
			colour.setValue("green");
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// Returned as bytes, so each caller loads or writes its own copy.
			pdf.save(bytes);
			return bytes.toByteArray();
		}
	}

	static HttpURLConnection get(String query) throws Exception {
		// Only builds the connection; the request goes out when a caller reads from it.
		return (HttpURLConnection) new URL(server.getURI().resolve("viewer?" + query).toString()).openConnection();
	}

	static JSONObject post(String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(server.getURI().resolve("viewer").toString()).openConnection();
		// Turning on output makes HttpURLConnection send a POST with the body written below.
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		// Parses the response as JSON through the helper in WebViewerTest.
		return WebViewerTest.json(connection);
	}

	static class Listener implements WebDocumentViewerEventListener {
		public void imageRequested(ImageRequestedEvent e) {
			// Only frame 0 is given a replacement image; for other frames the event is left as it
			// is.
			if (e.getFrameIndex() == 0)
				e.setImage(AtalaImage.fromBufferedImage(first));
		}

		public void documentInfoRequested(DocumentInfoRequestedEvent e) {
		}

		public void annotationDataRequested(AnnotationDataRequestedEvent e) {
			// Layers are supplied only for paths ending in fromListener.xmp, a file not present in
			// the folder.
			if (e.getFilePath().endsWith("fromListener.xmp")) {
				LayerData layer = new LayerData();
				EllipseData ellipse = new EllipseData();
				ellipse.setLocation(new Point2D.Double(1, 2));
				ellipse.setWidth(7);
				layer.getItems().add(ellipse);
				e.setLayers(new LayerData[] { layer });
			}
		}

		public void documentStreamWritten(DocumentStreamWrittenEvent e) {
			events.add("documentStreamWritten");
		}

		public void annotationStreamWritten(AnnotationStreamWrittenEvent e) {
			events.add("annotationStreamWritten");
		}

		public void documentSaving(DocumentSavingEvent e) {
			events.add("documentSaving");
			// The flag is read at each save, so a change to overwrite takes effect on the next
			// request.
			e.setOverwrite(overwrite);
		}

		public void pdfFormRequested(PdfFormRequestedEvent e) {
			events.add("pdfFormRequested");
		}
	}
}
