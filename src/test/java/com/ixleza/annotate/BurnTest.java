/*
 * Burns each kind of annotation onto a 100 by 100 white image with AnnotationController.burn, both
 * directly and inside a LayerData, and checks both results. For each kind, kinds gives a few
 * pixels with the exact colour expected, an area outside which every pixel must stay white, and
 * whether any black pixel must appear inside it. The licence is granted once, before any burn.
 */
package com.ixleza.annotate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.annotate.renderer.AnnotationController;
import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.licensing.TestLicense;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

class BurnTest {
	/**
	 * Opaque ARGB values. The TYPE_3BYTE_BGR images have no alpha, so getRGB reports 0xFF alpha
	 * and these constants compare directly.
	 */
	private static final int WHITE = 0xFFFFFFFF, BLACK = 0xFF000000, RED = 0xFFFF0000, BLUE = 0xFF0000FF,
			GREEN = 0xFF00FF00, MAGENTA = 0xFFFF00FF;

	/**
	 * kinds writes a BMP into this directory, so the directory must be set before the arguments
	 * are built.
	 */
	@TempDir
	static Path dir;

	@BeforeAll
	static void licence() {
		TestLicense.grant();
	}

	/**
	 * setRGB on a 3-byte BGR image stores only the colour, so every pixel reads back as the given
	 * opaque colour.
	 */
	private static BufferedImage filled(int size, int argb) {
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_3BYTE_BGR);
		for (int y = 0; y < size; y++)
			for (int x = 0; x < size; x++)
				image.setRGB(x, y, argb);
		return image;
	}

	private static AnnotationBrush brush(int argb) {
		return new AnnotationBrush(Color.FromARGB(argb));
	}

	private static AnnotationPen pen(int argb) {
		return new AnnotationPen(Color.FromARGB(argb), 4);
	}

	private static ArrayList<Point2D.Double> points(double... xy) {
		ArrayList<Point2D.Double> points = new ArrayList<Point2D.Double>();
		for (int i = 0; i < xy.length; i += 2)
			points.add(new Point2D.Double(xy[i], xy[i + 1]));
		return points;
	}

	/**
	 * Sets the location, width and height in one call and returns the same object, so data can be
	 * built inline.
	 */
	private static <T extends AnnotationData> T at(T data, double x, double y, double width, double height) {
		data.setLocation(new Point2D.Double(x, y));
		data.setWidth(width);
		data.setHeight(height);
		return data;
	}

	// each kind, the area outside which the image stays white, the pixels {x, y, argb} it paints,
	// and whether it draws black text
	static Stream<Arguments> kinds() throws Exception {
		// Rectangle covers 10..50 by 10..40 and the shadow, offset by 6, covers 16..56 by 16..46.
		// The 4-pixel pen reaches 2 pixels outside, to 8. Pixel (54,42) lies in the shadow only,
		// and the allowed area is 8..58 by 8..48.
		RectangleData rectangle = at(new RectangleData(), 10, 10, 40, 30);
		rectangle.setFill(brush(RED));
		rectangle.setOutline(pen(BLUE));
		rectangle.setShadow(brush(GREEN));
		rectangle.setShadowOffset(new Point2D.Double(6, 6));
		EllipseData ellipse = new EllipseData(new Rectangle2D.Double(10, 10, 60, 40), brush(RED));
		ellipse.setOutline(pen(BLUE));
		// Start (0,0) and end (80,0) relative to location (10,50) put the line at y = 50 from x 10
		// to 90. The expected area 8..92 by 48..52 allows for the pen width.
		LineData line = at(new LineData(), 10, 50, 0, 0);
		line.setStartPoint(new Point2D.Double(0, 0));
		line.setEndPoint(new Point2D.Double(80, 0));
		line.setOutline(pen(BLUE));
		// Points are relative to (10,10), so the path runs (10,10) to (70,10) to (70,50); pixels
		// (40,10) and (70,30) lie on it.
		LinesData lines = at(new LinesData(points(0, 0, 60, 0, 60, 40), pen(BLUE)), 10, 10, 60, 40);
		PolygonData polygon = new PolygonData();
		polygon.setPoints(points(10, 10, 70, 10, 70, 60, 10, 60));
		polygon.setFill(brush(RED));
		polygon.setOutline(pen(BLUE));
		// The triangle (10,10), (80,10), (10,80) is checked against the wider area 4..88 on both
		// axes. Point (25,25) is inside it and (40,10) is on its top edge.
		FreehandData freehand = new FreehandData();
		freehand.setPoints(points(10, 10, 80, 10, 10, 80));
		freehand.setFill(brush(RED));
		freehand.setOutline(pen(BLUE));
		// Fill and outline are white like the background, so only the black text can change pixels
		// inside 10..90 by 10..40.
		TextData text = new TextData(new Rectangle2D.Double(10, 10, 80, 30), "Hello world",
				new AnnotationFont("Arial", 14), brush(BLACK), brush(WHITE), new AnnotationPen(Color.FromARGB(WHITE), 1));
		RubberStampData stamp = at(new RubberStampData(), 10, 10, 80, 40);
		stamp.setText("OK");
		stamp.setFont(new AnnotationFont("Arial", 12));
		stamp.setFill(brush(RED));
		stamp.setOutline(pen(BLUE));
		// Both image kinds draw a 20 by 20 magenta square at (30,30). One holds the image in
		// memory; the other names a file that was written just before.
		EmbeddedImageData embedded = at(new EmbeddedImageData(new AnnotationImage(AtalaImage.fromBufferedImage(filled(20, MAGENTA)))), 30, 30, 20, 20);
		File file = dir.resolve("referenced.bmp").toFile();
		ImageIO.write(filled(20, MAGENTA), "bmp", file);
		ReferencedImageData referenced = at(new ReferencedImageData(file.getPath(), new Point2D.Double(30, 30)), 30, 30, 20, 20);

		// For each kind: the annotation, the allowed area, the pixels {x, y, argb} that must match
		// exactly, and whether black pixels must appear.
		return Stream.of(
				Arguments.of(rectangle, new Rectangle(8, 8, 50, 40), new int[][] { { 30, 25, RED }, { 10, 25, BLUE }, { 54, 42, GREEN } }, false),
				Arguments.of(ellipse, new Rectangle(8, 8, 64, 44), new int[][] { { 40, 30, RED }, { 10, 30, BLUE } }, false),
				Arguments.of(line, new Rectangle(8, 48, 84, 4), new int[][] { { 50, 50, BLUE } }, false),
				Arguments.of(lines, new Rectangle(8, 8, 64, 44), new int[][] { { 40, 10, BLUE }, { 70, 30, BLUE } }, false),
				Arguments.of(polygon, new Rectangle(8, 8, 64, 54), new int[][] { { 40, 35, RED }, { 10, 35, BLUE } }, false),
				Arguments.of(freehand, new Rectangle(4, 4, 84, 84), new int[][] { { 25, 25, RED }, { 40, 10, BLUE } }, false),
				Arguments.of(text, new Rectangle(10, 10, 80, 30), new int[][] {}, true),
				Arguments.of(stamp, new Rectangle(8, 8, 84, 44), new int[][] { { 85, 45, RED }, { 10, 30, BLUE } }, true),
				Arguments.of(embedded, new Rectangle(30, 30, 20, 20), new int[][] { { 40, 40, MAGENTA } }, false),
				Arguments.of(referenced, new Rectangle(30, 30, 20, 20), new int[][] { { 40, 40, MAGENTA } }, false));
	}

	@ParameterizedTest
	@MethodSource("kinds")
	void burnsEachKindOntoAWhiteImage(AnnotationData data, Rectangle area, int[][] painted, boolean text) throws Exception {
		// The same data object is also added to a layer, so both burn overloads are exercised with
		// identical input.
		LayerData layer = new LayerData();
		layer.getItems().add(data);
		AnnotationController controller = new AnnotationController();
		// Each burn starts from a fresh white image, so the two results are independent of each
		// other.
		List<AtalaImage> burnt = List.of(controller.burn(AtalaImage.fromBufferedImage(filled(100, WHITE)), data),
				controller.burn(AtalaImage.fromBufferedImage(filled(100, WHITE)), layer));
		for (AtalaImage result : burnt) {
			BufferedImage image = result.toBufferedImage();
			for (int[] pixel : painted)
				assertEquals(pixel[2], image.getRGB(pixel[0], pixel[1]), "pixel " + pixel[0] + "," + pixel[1]);
			// Pixels outside the area must stay white, while black pixels inside it are counted.
			int black = 0;
			for (int y = 0; y < 100; y++)
				for (int x = 0; x < 100; x++) {
					if (!area.contains(x, y))
						assertEquals(WHITE, image.getRGB(x, y), "pixel " + x + "," + y);
					else if (image.getRGB(x, y) == BLACK)
						black++;
				}
			// Kinds without text must draw no pure black pixel, and text kinds must draw at least
			// one.
			assertEquals(text, black > 0);
		}
	}
}
