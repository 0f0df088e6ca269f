/*
 * Checks that an annotation's colour list follows its brush and pen setters, and that a text
 * annotation built from a string alone has neither fill nor outline.
 */
package com.ixleza.annotate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ixleza.imaging.Color;
import com.ixleza.licensing.TestLicense;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ColorTrackingTest {
	@BeforeAll
	static void licence() {
		TestLicense.grant();
	}

	@Test
	void settingABrushOrPenReplacesTheColorItHeld() {
		Color red = new Color(255, 0, 0), green = new Color(0, 255, 0), blue = new Color(0, 0, 255);
		Color gray = new Color(128, 128, 128);
		EllipseData ellipse = new EllipseData();
		ellipse.setFill(new AnnotationBrush(red));
		ellipse.setOutline(new AnnotationPen(green, 1));
		ellipse.setShadow(new AnnotationBrush(gray));
		ellipse.setFill(new AnnotationBrush(blue));
		ellipse.setShadow(new AnnotationBrush(red));
		// Replacing drops the old colour and appends the new one: after red fill, green outline
		// and gray shadow the list becomes green, gray, blue once the fill turns blue, then green,
		// blue, red once the shadow turns red.
		assertEquals(List.of(green, blue, red), ellipse.getColors());

		LineData line = new LineData();
		line.setOutline(new AnnotationPen(red, 1));
		line.setOutline(new AnnotationPen(green, 1));
		assertEquals(List.of(green), line.getColors());

		// a text made from its text alone has no fill or outline
		TextData text = new TextData("Note");
		assertNull(text.getFill());
		assertNull(text.getOutline());
	}
}
