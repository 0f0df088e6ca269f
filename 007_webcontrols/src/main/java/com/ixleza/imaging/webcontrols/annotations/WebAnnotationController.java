/*
 * Renders one annotation into a standalone image whose size is its bounds times a scale factor.
 * The public entry looks up a rendering engine for the annotation's class and hands it to the
 * protected overload. That overload prepares two derived annotations and draws them in turn. A
 * clone may get a half-transparent brush, and a slightly smaller copy may carry the outline, so
 * the stroke is drawn on top of the fill. Property names for reflective access come from a string
 * table filled once in the static initializer.
 */
package com.ixleza.imaging.webcontrols.annotations;

import com.ixleza.annotate.AnnotationBrush;
import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.AnnotationPen;
import com.ixleza.annotate.renderer.AnnotationRenderingEngine;
import com.ixleza.annotate.renderer.BufferedImageRenderEnvironment;
import com.ixleza.annotate.renderer.RenderingEngineRegistrar;
import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.InvalidOperationException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.internals.reflection.PropertyDescriptor;
import com.ixleza.products.AtalaInternal;

import java.awt.Dimension;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

public class WebAnnotationController {
	
/**
 * Multiplier from annotation bounds to output pixels; at 1.0 a 120 by 80 bounds gives a 120 by 80
 * image.
 */
private double scale = 1.000000;
/**
 * Decoded property names and message parts, read by index in the helpers below.
 */
private static final String[] STRINGS;

static {
	String[] encoded = { "", "", "", "", "", "", "", "", "" };
	STRINGS = new String[encoded.length];
	for (int i = 0; i < encoded.length; i++) {
		STRINGS[i] = decode(encoded[i]);
	}
}

// XORs each character with a repeating five-value key.
private static String decode(String s) {
	char[] chars = s.toCharArray();
	for (int i = 0; i < chars.length; i++) {
		int key;
		switch (i % 5) {
			case 0:
				key = 104;
				break;
			case 1:
				key = 74;
				break;
			case 2:
				key = 121;
				break;
			case 3:
				key = 90;
				break;
			default:
				key = 109;
				break;
		}
		chars[i] = (char) (chars[i] ^ key);
	}
	// Interning makes equal decoded strings share one instance.
	return new String(chars).intern();
}

// Clones the annotation; when its tint flag is set, the copy gets a half-transparent brush and the flag cleared.
private static AnnotationData cloneWithTintedBrush(AnnotationData fx) {
	AnnotationData newfx = (AnnotationData) fx.clone();
	// Either descriptor may be null when the class lacks that property, which the checks below
	// allow for.
	PropertyDescriptor brushProp = PropertyDescriptor.fromName(fx.getClass(), STRINGS[7]);
	PropertyDescriptor tintProp = PropertyDescriptor.fromName(fx.getClass(), STRINGS[8]);
	boolean tint = false;
	if (tintProp != null) {
		// The flag is read from the source and cleared only on the copy.
		tint = ((Boolean) tintProp.getValue(fx)).booleanValue();
	}
	if (tint && (brushProp != null)) {
	AnnotationBrush brush = (AnnotationBrush) brushProp.getValue(newfx);
	Color c = brush.getColor();
	// Alpha comes first in this constructor, so 128 keeps the colour's R, G and B at about half
	// opacity.
	brush.setColor(new Color(128, c.getR(), c.getG(), c.getB()));
	tintProp.setValue(newfx, false);
	brushProp.setValue(newfx, brush);
	}
	return newfx;
}
// Makes the source's pen transparent and returns a shrunken copy that carries only the outline, or null.
private static AnnotationData createTrimmedCopy(AnnotationData fx, float x, float y) {
	Class cls = fx.getClass();
	AnnotationData newfx = null;
	PropertyDescriptor penProp = PropertyDescriptor.fromName(cls, STRINGS[6]);
	AnnotationPen pen = null;
	if (penProp != null) {
		pen = (AnnotationPen) penProp.getValue(fx);
	}
	boolean nullSize = false;
	// Zero width and zero height mark a point-like annotation, which gets no outline copy.
	if ((fx.getWidth() == 0) && (fx.getHeight() == 0)) {
		nullSize = true;
	}
	// Only a visible pen is split out; a transparent pen or no pen yields null, and the caller
	// draws the annotation alone.
	if ((pen != null) && (pen.getColor().getA() != 0) && !nullSize) {
	// The copy shrinks by the whole units that one output pixel spans. At x = 1 it loses 1, at x =
	// 0.5 it loses 2, and at x = 2 floor(0.5) is 0, so the size stays.
	double x1 = fx.getWidth() - Math.floor(1 / x);
	double y1 = fx.getHeight() - ((float)Math.floor(1 / y));
	Point2D.Float newSize = new Point2D.Float((float)x1, (float)y1);
	// If shrinking leaves no positive size, there is no room for a separate outline and null is
	// returned.
	if ((newSize.getX() > 0) && (newSize.getY() > 0)) {
		PropertyDescriptor brushProp = PropertyDescriptor.fromName(cls, STRINGS[5]);
		PropertyDescriptor pointsProp = PropertyDescriptor.fromName(cls, STRINGS[4]);
		PropertyDescriptor bProp = PropertyDescriptor.fromName(cls, STRINGS[3]);
		PropertyDescriptor cProp = PropertyDescriptor.fromName(cls, STRINGS[0]);
		AnnotationPen newpen = (AnnotationPen) pen.clone();
		newpen.setColor(new Color(0, 0, 0, 0));
		// This pen change is made on the annotation passed in, so its fill is later drawn without
		// a stroke.
		penProp.setValue(fx, newpen);
		try {
			// The class needs a public no-argument constructor; any failure becomes an
			// InvalidOperationException naming the class.
			newfx = (AnnotationData) cls.getConstructor().newInstance();
		} catch (Throwable e) {
			throw new InvalidOperationException(STRINGS[1] + cls.getName() + STRINGS[2] + e.getMessage());
		}
		newfx.setRotation(fx.getRotation());
		newfx.setTransform(fx.getTransform());
		if (fx.isMirroredHorizontally()) {
		newfx.mirror(com.ixleza.annotate.MirrorDirection.HORIZONTAL, true);
		}
		if (fx.isMirroredVertically()) {
		newfx.mirror(com.ixleza.annotate.MirrorDirection.VERTICAL, true);
		}
		if (pointsProp != null) {
		((java.util.Collection) pointsProp.getValue(newfx)).addAll((java.util.Collection) pointsProp.getValue(fx));
		}
		if (bProp != null) {
		bProp.setValue(newfx, bProp.getValue(fx));
		}
		if (cProp != null) {
		cProp.setValue(newfx, cProp.getValue(fx));
		}
		newfx.setWidth(newSize.getX());
		newfx.setHeight(newSize.getY());
		newfx.setLocation(fx.getLocation());
		if (brushProp != null) {
		// A transparent brush stops the copy from painting over the fill, so it shows only the
		// original pen.
		brushProp.setValue(newfx, new AnnotationBrush(new Color(0, 0, 0, 0)));
		}
		penProp.setValue(newfx, pen);
	} else {
		return null;
	}
	} else {
	return null;
	}
	return newfx;
}
@AtalaInternal
public AtalaImage createAnnotationImage(AnnotationData fx) throws IOException {
	// The engine is chosen by the annotation's runtime class through the shared registrar.
	AnnotationRenderingEngine engine = RenderingEngineRegistrar.getInstance().getRenderingEngine(fx.getClass());
	return this.createAnnotationImage(fx, engine);
}
protected AtalaImage createAnnotationImage(AnnotationData fx, AnnotationRenderingEngine engine) throws IOException {
	Dimension2D imageSize = new Dimension((int) Math.round(fx.getBounds().getWidth() * this.scale), (int) Math.round(fx.getBounds().getHeight() * this.scale));
	float scaleX = (float)(imageSize.getWidth() / fx.getBounds().getWidth());
	float scaleY = (float)(imageSize.getHeight() / fx.getBounds().getHeight());
	// A 64 by 64 canvas replaces the size only when both sides round to zero.
	if ((imageSize.getWidth() == 0) && (imageSize.getHeight() == 0)) {
		imageSize = new Dimension(64, 64);
	}
	AnnotationData coloredFx = cloneWithTintedBrush(fx);
	// Built from the tinted clone, so the pen change lands on the clone rather than on the
	// caller's annotation.
	AnnotationData fatD = createTrimmedCopy(coloredFx, scaleX, scaleY);
	Object bi = new AtalaImage((int) imageSize.getWidth(), (int) imageSize.getHeight(), PixelFormat.PIXEL_32BPP_BGRA).toBufferedImage();
	AffineTransform t = new AffineTransform();
	t.scale(scaleX, scaleY);
	t.translate(-coloredFx.getBounds().getX(), -coloredFx.getBounds().getY());
	java.awt.image.BufferedImage bufferedImage = (BufferedImage) bi;
	BufferedImageRenderEnvironment env = new BufferedImageRenderEnvironment(bufferedImage);
	// Antialiasing is set before either render, so both passes use it.
	env.getGraphics().setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	// The fill pass comes first; the outline copy, if any, is drawn over it.
	engine.renderAnnotation(coloredFx, env);
	if (fatD != null) {
	engine.renderAnnotation(fatD, env);
	}
	return AtalaImage.fromBufferedImage(bufferedImage);
}
}
