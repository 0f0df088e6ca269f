/*
 * Tests the read-only viewer actions DocInfo and DocPage against a Jetty server over a temporary
 * folder that holds a two-page 150 dpi TIFF and a PNG. Each test grants or revokes the licence
 * itself, and the last test checks that both actions are refused without one. get, json and
 * pattern are also used by WebViewerEditTest, and so is the pages array.
 */
package com.ixleza.imaging.webcontrols;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.licensing.TestLicense;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import org.eclipse.jetty.server.Server;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WebViewerTest {
	@TempDir
	static Path folder;
	static Server server;
	/**
	 * Two pages of different sizes, 120x80 and 60x40, so a wrong page index shows up as a size
	 * mismatch.
	 */
	static BufferedImage[] pages = { pattern(120, 80), pattern(60, 40) };

	@BeforeAll
	static void start() throws Exception {
		ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
		try (ImageOutputStream out = ImageIO.createImageOutputStream(folder.resolve("doc.tif").toFile())) {
			writer.setOutput(out);
			writer.prepareWriteSequence(null);
			for (BufferedImage page : pages)
				writer.writeToSequence(new IIOImage(page, null, dpi150(writer, page)), null);
			writer.endWriteSequence();
		}
		ImageIO.write(pattern(30, 20), "png", folder.resolve("pic.png").toFile());
		// Port 0 lets the system pick a free port.
		server = WebViewerServer.start(folder.toString(), 0);
	}

	@AfterAll
	static void stop() throws Exception {
		server.stop();
		TestLicense.revoke();
	}

	@Test
	void documentInfoIsJson() throws Exception {
		TestLicense.grant();
		JSONObject info = json(get("action=DocInfo&file=doc.tif&token=t1"));
		assertEquals(2L, info.get("pageCount"));
		assertEquals(120L, ((JSONObject) info.get("pageSize")).get("width"));
		assertEquals(80L, ((JSONObject) info.get("pageSize")).get("height"));
		JSONObject resolution = (JSONObject) info.get("resolution"); // ImageIO writes it per centimetre
		// 150 dots per inch divided by 2.54 gives about 59.06 dots per centimetre.
		assertEquals(150 / 2.54, (Double) resolution.get("x"), 0.01);
		assertEquals(150 / 2.54, (Double) resolution.get("y"), 0.01);
		assertEquals("DOTS_PER_CENTIMETERS", resolution.get("unit"));
		// TYPE_INT_RGB pages are read back as 24-bit colour.
		assertEquals(24L, info.get("colorDepth"));
		assertEquals("t1", info.get("token"));
		JSONObject png = json(get("action=DocInfo&file=pic.png"));
		assertEquals(1L, png.get("pageCount"));
		assertEquals(30L, ((JSONObject) png.get("pageSize")).get("width"));
		assertTrue(((String) json(get("action=DocInfo&file=missing.tif")).get("error")).contains("FileNotFound"));
	}

	@Test
	void documentPageIsPng() throws Exception {
		TestLicense.grant();
		HttpURLConnection page = get("action=DocPage&file=doc.tif&page=1");
		assertEquals("image/png", page.getContentType());
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(page.getInputStream().readAllBytes()));
		assertEquals(60, image.getWidth());
		assertEquals(40, image.getHeight());
		for (int y = 0; y < 40; y++)
			for (int x = 0; x < 60; x++)
				assertEquals(pages[1].getRGB(x, y), image.getRGB(x, y));
		// Page 5 is past the two pages, "x" is not a number, and the file does not exist; each
		// case must produce a non-empty error.
		for (String bad : new String[] { "file=doc.tif&page=5", "file=doc.tif&page=x", "file=missing.tif&page=0" })
			assertTrue(((String) json(get("action=DocPage&" + bad)).get("error")).length() > 0, bad);
	}

	@Test
	void bothActionsAreRefusedWithoutALicence() throws Exception {
		TestLicense.revoke();
		for (String query : new String[] { "action=DocInfo&file=doc.tif", "action=DocPage&file=doc.tif&page=0" }) {
			HttpURLConnection answer = get(query);
			// Even a DocPage request is answered with JSON rather than PNG when the licence is
			// missing.
			assertTrue(answer.getContentType().startsWith("application/json"), query);
			JSONObject refusal = json(answer);
			// The refusal carries an empty error string and none of the document fields.
			assertEquals("", refusal.get("error"), query);
			assertEquals(null, refusal.get("pageCount"), query);
		}
	}

	static HttpURLConnection get(String query) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(server.getURI().resolve("viewer?" + query).toString())
				.openConnection();
		// Asserting 200 here means errors are expected as JSON bodies with status 200, not as HTTP
		// error codes.
		assertEquals(200, connection.getResponseCode());
		return connection;
	}

	static JSONObject json(HttpURLConnection connection) throws Exception {
		try (InputStream in = connection.getInputStream()) {
			// The body is decoded as UTF-8 and must be a JSON object, or the cast fails.
			return (JSONObject) new JSONParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	static BufferedImage pattern(int width, int height) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				image.setRGB(x, y, (x * 4) << 16 | (y * 5) << 8 | (x + y) & 0xff);
		return image;
	}

	static IIOMetadata dpi150(ImageWriter writer, BufferedImage page) throws Exception {
		// The page's default metadata is the starting point, and the standard-format tree is
		// merged into it.
		IIOMetadata metadata = writer.getDefaultImageMetadata(new ImageTypeSpecifier(page), writer.getDefaultWriteParam());
		IIOMetadataNode dimension = new IIOMetadataNode("Dimension");
		for (String name : new String[] { "HorizontalPixelSize", "VerticalPixelSize" }) {
			IIOMetadataNode size = new IIOMetadataNode(name);
			// 25.4 / 150, about 0.1693 mm per pixel, is 150 dpi expressed as the millimetre pixel
			// size that the standard metadata format uses.
			size.setAttribute("value", Double.toString(25.4 / 150));
			dimension.appendChild(size);
		}
		IIOMetadataNode root = new IIOMetadataNode("javax_imageio_1.0");
		root.appendChild(dimension);
		metadata.mergeTree("javax_imageio_1.0", root);
		return metadata;
	}
}
