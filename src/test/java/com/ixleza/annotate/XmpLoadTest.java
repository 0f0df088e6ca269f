/*
 * Builds small XMP packets holding annotations in two layouts, one with .NET type names and one
 * with Java type names, parses them with the DOM parser and deserializes each rdf:li element
 * through the formatter that XmpFormatterFactory picks for the document. The parameterized test
 * expects both layouts to load into the same rectangle, lines and text annotations with the same
 * values. The other tests check that a loaded layer clones deeply and compares equal, that equals
 * and hashCode agree for brushes, pens, fonts and annotations, and that an unknown annotation type
 * is refused.
 */
package com.ixleza.annotate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.imaging.Color;
import com.ixleza.licensing.TestLicense;

import java.awt.geom.Point2D;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

class XmpLoadTest {
	// the same three annotations as DotImage (.NET type names) and Jolt (Java type names) write them
	private static final String DOTIMAGE = "<rdf:li type='Ixleza.Annotate.RectangleData'>"
			+ "<Location>10,20</Location><Size>30,40</Size>"
			+ "<Fill type='Ixleza.Annotate.AnnotationBrush'><Color>-65536</Color></Fill>"
			+ "<Outline type='Ixleza.Annotate.AnnotationPen'><Color>-16776961</Color><Width>2</Width></Outline>"
			+ "</rdf:li>\n<rdf:li type='Ixleza.Annotate.LinesData'>"
			+ "<Location>5,6</Location><Size>50,60</Size>"
			+ "<Points type='System.Drawing.PointF[]'><Value>0,0 50,60 0,60</Value></Points>"
			+ "<Outline type='Ixleza.Annotate.AnnotationPen'><Color>-16744448</Color><Width>3</Width></Outline>"
			+ "</rdf:li>\n<rdf:li type='Ixleza.Annotate.TextData'>"
			+ "<Location>1,2</Location><Size>80,20</Size><Text type='System.String'>Hello</Text>"
			+ "<Rotation type='System.Single'>90</Rotation><CreationTime>2020-01-02T03:04:05Z</CreationTime>"
			+ "<Font type='Ixleza.Annotate.AnnotationFont'><Name>Serif</Name><Size>14</Size><CharSet>0</CharSet>"
			+ "<Bold>true</Bold><Italic>false</Italic><Underline>false</Underline><Strikeout>false</Strikeout></Font>"
			+ "<FontBrush type='Ixleza.Annotate.AnnotationBrush'><Color>-16777216</Color></FontBrush>"
			+ "</rdf:li>";
	/**
	 * Colours here are written in braces; since {255,255,0,0} must load as opaque red, the first
	 * value is alpha, then red, green and blue. The size comes as separate Width and Height
	 * elements instead of one Size pair.
	 */
	private static final String JOLT = "<rdf:li type='com.ixleza.annotate.RectangleData'>"
			+ "<Location type='java.awt.geom.Point2D.Double'>10,20</Location>"
			+ "<Width type='java.lang.Double'>30</Width><Height type='java.lang.Double'>40</Height>"
			+ "<Fill type='com.ixleza.annotate.AnnotationBrush'>{255,255,0,0}</Fill>"
			+ "<Outline type='com.ixleza.annotate.AnnotationPen'><Color>{255,0,0,255}</Color><Width>2</Width></Outline>"
			+ "</rdf:li>\n<rdf:li type='com.ixleza.annotate.LinesData'>"
			+ "<Location type='java.awt.geom.Point2D.Double'>5,6</Location>"
			+ "<Width type='java.lang.Double'>50</Width><Height type='java.lang.Double'>60</Height>"
			+ "<Points type='java.util.ArrayList'><Point type='java.awt.geom.Point2D.Double'>0,0</Point>"
			+ "<Point type='java.awt.geom.Point2D.Double'>50,60</Point><Point type='java.awt.geom.Point2D.Double'>0,60</Point></Points>"
			+ "<Outline type='com.ixleza.annotate.AnnotationPen'><Color>{255,0,128,0}</Color><Width>3</Width></Outline>"
			+ "</rdf:li>\n<rdf:li type='com.ixleza.annotate.TextData'>"
			+ "<Location type='java.awt.geom.Point2D.Double'>1,2</Location>"
			+ "<Width type='java.lang.Double'>80</Width><Height type='java.lang.Double'>20</Height>"
			+ "<Text type='java.lang.String'>Hello</Text><Rotation type='java.lang.Float'>90</Rotation>"
			+ "<CreationTime type='java.util.Date'>2020-01-02T03:04:05Z</CreationTime>"
			+ "<Font type='com.ixleza.annotate.AnnotationFont'><Name>Serif</Name><Size>14</Size><CharSet>0</CharSet>"
			+ "<Bold>true</Bold><Italic>false</Italic><Underline>false</Underline><Strikeout>false</Strikeout></Font>"
			+ "<FontBrush type='com.ixleza.annotate.AnnotationBrush'>{255,0,0,0}</FontBrush>"
			+ "</rdf:li>";

	@BeforeAll
	static void licence() {
		TestLicense.grant();
	}

	/**
	 * The default factory is not namespace aware, so getElementsByTagName in load matches the tag
	 * name rdf:li literally and the prefix must be exactly rdf.
	 */
	private static Document xmp(String annotations) throws Exception {
		String xml = "<x:xmpmeta xmlns:x='adobe:ns:meta/'><rdf:RDF xmlns:rdf='http://www.w3.org/1999/02/22-rdf-syntax-ns#'>"
				+ "<rdf:Description rdf:about=''><Annotations><rdf:Seq>\n" + annotations
				+ "\n</rdf:Seq></Annotations></rdf:Description></rdf:RDF></x:xmpmeta>";
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	// deserializes each annotation of the document into a layer
	private static LayerData load(Document document) throws Exception {
		// The formatter is chosen once from the whole document and then applied to each item in
		// document order, so the items land in the layer in the order written.
		NodeDeserializer formatter = XmpFormatterFactory.getFormatterForDocument(document);
		LayerData layer = new LayerData();
		NodeList items = document.getElementsByTagName("rdf:li");
		for (int i = 0; i < items.getLength(); i++)
			layer.getItems().add(formatter.DeserializeNode(items.item(i)));
		return layer;
	}

	@ParameterizedTest
	@ValueSource(booleans = { true, false })
	void loadsTheSameAnnotationsFromEitherLayout(boolean dotImage) throws Exception {
		Document document = xmp(dotImage ? DOTIMAGE : JOLT);
		// The choice of deserializer is checked too: the layout with .NET type names must map to
		// DotImageDeserializer and the other to JoltImageDeserializer.
		assertEquals(dotImage ? DotImageDeserializer.class : JoltImageDeserializer.class,
				XmpFormatterFactory.getFormatterForDocument(document).getClass());

		Iterator<AnnotationData> loaded = new DFAnnotationDataIterator(load(document)).iterator();
		RectangleData rectangle = (RectangleData) loaded.next();
		assertEquals(new Point2D.Double(10, 20), rectangle.getLocation());
		assertEquals(30, rectangle.getWidth());
		assertEquals(40, rectangle.getHeight());
		// The two colour encodings differ, yet both must give the same Color, compared by all four
		// components.
		assertEquals(new Color(255, 0, 0), rectangle.getFill().getColor());
		assertEquals(new Color(0, 0, 255), rectangle.getOutline().getColor());
		assertEquals(2f, rectangle.getOutline().getWidth());

		LinesData lines = (LinesData) loaded.next();
		assertEquals(new Point2D.Double(5, 6), lines.getLocation());
		assertEquals(50, lines.getWidth());
		// The points are copied into an ArrayList so the comparison uses List equality whatever
		// collection getPoints returns.
		assertEquals(List.of(new Point2D.Double(0, 0), new Point2D.Double(50, 60), new Point2D.Double(0, 60)),
				new ArrayList<>(lines.getPoints()));
		assertEquals(new Color(0, 128, 0), lines.getOutline().getColor());

		TextData text = (TextData) loaded.next();
		assertEquals("Hello", text.getText());
		assertEquals(new Point2D.Double(1, 2), text.getLocation());
		assertEquals(80, text.getWidth());
		assertEquals(90f, text.getRotation());
		// The expected count is the written time read as UTC, as its trailing Z requires, so the
		// result must not depend on the default time zone.
		assertEquals(1577934245000L, text.getCreationTime().getTime());
		assertEquals("Serif", text.getFont().getName());
		assertEquals(14f, text.getFont().getSize());
		assertTrue(text.getFont().getBold());
		assertEquals(new Color(0, 0, 0), text.getFontBrush().getColor());
		// Exactly three items were written, so nothing further may come out.
		assertTrue(!loaded.hasNext());
	}

	@Test
	void aLoadedLayerClonesIntoAnEqualLayerOfItsOwn() throws Exception {
		LayerData layer = load(xmp(JOLT));
		// nothing set: no brush, pen, points or shadow offset
		layer.getItems().add(new EllipseData());
		layer.getItems().add(new LineData());
		// Cloning must cope with the unset members of the two added items and still give a layer
		// equal to the original.
		LayerData copy = (LayerData) layer.clone();
		assertEquals(layer, copy);
		((RectangleData) copy.getItems().get(0)).setFill(new AnnotationBrush(new Color(0, 0, 255)));
		// The original keeps its red fill after the copy's fill is replaced, so the clone holds
		// copies of the items rather than sharing them.
		assertEquals(new Color(255, 0, 0), ((RectangleData) layer.getItems().get(0)).getFill().getColor());
		// items of other types at the same place differ
		Collections.swap(copy.getItems(), 0, 1);
		// Swapping the rectangle and the lines item makes the lists differ position by position,
		// so layer equality depends on item order.
		assertFalse(layer.equals(copy));

		// equal brushes, pens and fonts are one key in a set; anything else is not equal to them
		RectangleData first = (RectangleData) layer.getItems().get(0);
		// A set of size one needs the clone to be equal and to have the same hashCode; equal
		// objects with different hash codes would give two entries.
		assertEquals(1, new HashSet<Object>(List.of(first.getFill(), first.getFill().clone())).size());
		assertEquals(1, new HashSet<Object>(List.of(first.getOutline(), first.getOutline().clone())).size());
		assertEquals(1, new HashSet<Object>(List.of(new AnnotationFont("Arial", 12), new AnnotationFont("Arial", 12))).size());
		// Comparing with an object of another type must return false without throwing.
		assertFalse(first.getFill().equals(first.getFill().getColor()));
		assertFalse(new AnnotationFont().equals(first));
		// an annotation with a place differs from one without
		assertFalse(first.equals(new RectangleData()));
	}

	@ParameterizedTest
	@ValueSource(strings = { "<rdf:li type='Ixleza.Annotate.SquiggleData'><Location>1,2</Location></rdf:li>",
			"<rdf:li type='com.ixleza.annotate.SquiggleData'><Width type='java.lang.Double'>3</Width></rdf:li>" })
	void anAnnotationOfNoKnownTypeIsRefused(String annotation) throws Exception {
		// Both entries name SquiggleData, one per layout; loading must fail with
		// ClassNotFoundException rather than skip the item.
		assertThrows(ClassNotFoundException.class, () -> load(xmp(annotation)));
	}

	@Test
	void equalAnnotationsAndClonedFontsAreOneKeyInASet() throws Exception {
		LayerData layer = load(xmp(JOLT));
		LayerData copy = (LayerData) layer.clone();
		// Each item and its clone must be equal with matching hash codes, or the set would hold
		// two entries.
		for (int i = 0; i < layer.getItems().size(); i++)
			assertEquals(1, new HashSet<Object>(List.of(layer.getItems().get(i), copy.getItems().get(i))).size());
		// a font keeps its char set when cloned
		AnnotationFont font = new AnnotationFont("Arial", 12);
		// The char set is changed after construction, so equality here needs the clone to carry
		// that change over as well.
		font.setCharSet(2);
		assertEquals(font, font.clone());
	}
}
