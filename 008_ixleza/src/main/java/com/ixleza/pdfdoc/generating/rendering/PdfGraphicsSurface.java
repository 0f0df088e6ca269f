/*
 * Provides a drawing surface that writes path, painting, clipping, image, template and
 * marked-content operators into one page's content stream through a ContentPageRenderer. Callers
 * bracket work with begin and end, which may nest, and most drawing calls throw unless at least
 * one begin is still open. Each placement or path call that takes a transform concatenates it onto
 * the current matrix, emits its operators, then concatenates the inverse, so the matrix returns to
 * its prior value. Line-style and matrix changes are mirrored into the renderer's tracked graphics
 * state, which lets repeated style settings be skipped.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageResource;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfTemplateResource;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;

import java.util.Arrays;

class PdfGraphicsSurface extends PdfDrawingSurface {
	
	/**
	 * Page renderer that owns the graphics operator writer, the tracked graphics state and the
	 * resource lookups this surface uses.
	 */
	ContentPageRenderer context;
	/**
	 * Count of begin calls not yet matched by end; zero means no drawing is allowed.
	 */
	int nestingDepth;
    /**
     * Creates a light-weight wrapper around the page content stream and
     * allows callers to generate content
     * @param ctx the render context for the target page
     */
    public PdfGraphicsSurface(ContentPageRenderer ctx) {
        context = ctx;
    }

    private boolean isActive() {
    	return nestingDepth > 0;
    }
    
    /**
     * Only the outermost begin notifies the renderer; for begin, begin, end, end the renderer sees
     * one drawingSurfaceBegun and one drawingSurfaceEnded.
     */
    @Override
    public void begin() {
    	if (!isActive()) context.drawingSurfaceBegun();
    	nestingDepth++;
    }
    
    private void requireActive() {
    	if (!isActive()) {
    		throw new PdfException(messages[2]);
    	}
    }
        
    @Override
    public void addPath(Iterable<PdfPathOperation> path) {
    	if (path == null) throw new IllegalArgumentException(messages[18]);
    	requireActive();
        addPath(path, PdfTransform.identity());
    }
    
    @Override
    public void addPath(Iterable<PdfPathOperation> path, PdfPoint offset) {
    	if (path == null) throw new IllegalArgumentException(messages[6]);
    	requireActive();
        addPath(path, PdfTransform.translate(offset.getX(), offset.getY()));
    }
    
    /**
     * A transform that cannot be inverted makes the call return without emitting anything, because
     * the inverse is needed to restore the matrix afterwards.
     */
    @Override
    public void addPath(Iterable<PdfPathOperation> path, PdfTransform transform) {
    	if (path == null) throw new IllegalArgumentException(messages[7]);
    	if (transform == null) throw new IllegalArgumentException(messages[8]);
    	requireActive();
    	if (!transform.isInvertable()) return;
    	PdfTransform undo = transform.getInverse();
    	applyTransformation(transform);
    	
        // Point coordinates are written untransformed; the matrix concatenated above maps them
        // onto the page.
        for (PdfPathOperation o : path) {	        	    
		 	switch(o.getAction()) {
		 	case MOVE:
		 		context.getGraphics().moveTo(o.getPoints().get(0).getX(), o.getPoints().get(0).getY());
		 		break;
		 	case LINE:
		 		context.getGraphics().lineTo(o.getPoints().get(0).getX(), o.getPoints().get(0).getY());
		 		break;	        		
		 	case CURVE:
		 		// A curve reads three points in order: two control points followed by the end
		 		// point.
		 		context.getGraphics().curveTo(o.getPoints().get(0).getX(), o.getPoints().get(0).getY(), o.getPoints().get(1).getX(), o.getPoints().get(1).getY(), o.getPoints().get(2).getX(), o.getPoints().get(2).getY());
		 		break;
		 	case CLOSE:
		 		context.getGraphics().closePath();
		 		break;
		 	default:
		 		throw new PdfException(messages[9]);	        	
		 	}
        }
        // Concatenating the inverse rather than saving and restoring the state leaves the path
        // just built in place for a later stroke, fill or clip call.
        applyTransformation(undo);
    }
    
    @Override
    public void addRect(PdfBounds rect) {
    	requireActive();
    	addRect(rect, PdfTransform.identity());
    }

    @Override
    public void addRect(PdfBounds rect, PdfPoint offset) {
    	requireActive();
    	addRect(rect, PdfTransform.translate(offset.getX(), offset.getY()));
    }
    
    /**
     * Emits a rectangle from the bounds' lower-left corner, width and height under the given
     * transform, with the same skip-on-non-invertible and undo rules as addPath.
     */
    @Override
    public void addRect(PdfBounds rect, PdfTransform transform) {
    	if (transform == null) throw new IllegalArgumentException(messages[10]);
    	requireActive();
    	if (!transform.isInvertable()) return;
    	PdfTransform undo = transform.getInverse();
    	applyTransformation(transform);
    	context.getGraphics().rectangle(rect.getLeft(), rect.getBottom(), rect.getWidth(), rect.getHeight());
    	applyTransformation(undo);
    }
    
    /**
     * The line style is applied first so the tracked state and operators match before the stroke
     * operator is written.
     */
    @Override
    public void stroke(PdfLineStyle lineStyle, PdfColor color) {
    	if (lineStyle == null) throw new IllegalArgumentException(messages[12]);
    	if (color == null) throw new IllegalArgumentException(messages[11]);
    	requireActive();
    	applyLineStyle(lineStyle);
    	context.applyStrokeColorToGraphics(color);
        context.getGraphics().stroke(false);        
    }

    
    @Override
    public void fill(PdfFillMethod method, PdfColor fillColor) { 
    	if (fillColor == null) throw new IllegalArgumentException(messages[21]);
    	requireActive();
		context.applyFillColorToGraphics(fillColor);
    	// Any method other than EVEN_ODD, including null, selects the nonzero winding rule.
    	context.getGraphics().fill(method == PdfFillMethod.EVEN_ODD);
    }
    
    @Override
    public void fillAndStroke(PdfFillMethod fillMethod, PdfColor fillColor, PdfLineStyle lineStyle, PdfColor strokeColor) {
    	if (lineStyle == null) throw new IllegalArgumentException(messages[17]);
    	if (fillColor == null) throw new IllegalArgumentException(messages[16]);
    	if (strokeColor == null) throw new IllegalArgumentException(messages[15]);
    	requireActive();
		context.applyFillColorToGraphics(fillColor);
    	applyLineStyle(lineStyle);
    	context.applyStrokeColorToGraphics(strokeColor);
    	context.getGraphics().fillStroke(false, fillMethod == PdfFillMethod.EVEN_ODD);
    }
    
    @Override
    public void clip(PdfFillMethod kind) {
    	clip(kind, false);
    }
    
    /**
     * The wipePath flag is passed straight to the graphics writer; the single-argument overload
     * passes false.
     */
    @Override
    public void clip(PdfFillMethod kind, boolean wipePath) {
    	requireActive();
    	context.getGraphics().clip(kind == PdfFillMethod.EVEN_ODD, wipePath);
    }
    
    @Override
    public void end() {
    	// Calling end more often than begin throws instead of letting the depth go negative; only
    	// the call that brings the depth back to zero notifies the renderer.
    	if (!isActive()) throw new PdfException(messages[19]);
    	nestingDepth--;
    	if (!isActive()) context.drawingSurfaceEnded();
    }
    
    /**
     * Compares each attribute with the renderer's tracked line style and writes an operator only
     * for attributes that differ, updating the tracked value at the same time so later calls
     * compare against what the stream now holds.
     */
    private void applyLineStyle(PdfLineStyle pdfLineStyle) {
    	if (pdfLineStyle == null) throw new IllegalArgumentException(messages[13]);
        //add any attributes not already specified to the gstate
    	if (context.getGState().getLineStyle().getCapStyle() != pdfLineStyle.getCapStyle()) {
    		context.getGState().getLineStyle().setCapStyle(pdfLineStyle.getCapStyle());
    		context.getGraphics().setLineCap(pdfLineStyle.getCapStyle().toMLLineCapStyle());
    	}
    	if (context.getGState().getLineStyle().getJoinStyle() != pdfLineStyle.getJoinStyle()) {
    		context.getGState().getLineStyle().setJoinStyle(pdfLineStyle.getJoinStyle());
    		context.getGraphics().setLineJoin(pdfLineStyle.getJoinStyle().toMLLineJoinStyle());
    	}
    	if (context.getGState().getLineStyle().getMiterLimit() != pdfLineStyle.getMiterLimit()) {
    		context.getGState().getLineStyle().setMiterLimit(pdfLineStyle.getMiterLimit());
        	context.getGraphics().setMiterLimit(pdfLineStyle.getMiterLimit());
    	}
    	if (context.getGState().getLineStyle().getWidth() != pdfLineStyle.getWidth()) {
    		context.getGState().getLineStyle().setWidth(pdfLineStyle.getWidth());
    		context.getGraphics().setLineWidth(pdfLineStyle.getWidth());
    	}
    	applyDashPattern(pdfLineStyle.getDashPattern(), pdfLineStyle.getDashPhase());   
    }

    private void applyDashPattern(double[] dashPatternVector, int dashPhase) {
    	// Nothing is written when both the phase and every array element already match the tracked
    	// state.
    	if (context.getGState().getLineStyle().getDashPhase() == dashPhase && !dashPatternDiffers(dashPatternVector, context.getGState().getLineStyle().getDashPattern())) return;
        // The tracked state keeps its own copy, so later changes to the caller's array cannot make
        // it disagree with what was written to the stream.
        double[] newPattern = Arrays.copyOf(dashPatternVector, dashPatternVector.length);
        context.getGraphics().setDashPattern(newPattern, dashPhase);
        context.getGState().getLineStyle().setDashPhase(dashPhase);
        context.getGState().getLineStyle().setDashPattern(newPattern);
    }
    
    // returns true if dash pattern arrays are different
    private boolean dashPatternDiffers(double[] dp1, double[] dp2) {
    	// Arrays of different length always differ; otherwise elements are compared one by one
    	// with exact equality.
    	if (dp1.length != dp2.length) return true;
    	for (int i = 0; i < dp2.length; i++)
    		if (dp1[i] != dp2[i]) return true;
    	return false;
    }
    
    @Override
    public void applyTransformation(PdfTransform transform) {
    	// Identity transforms are skipped, so no operator is written and the tracked matrix is
    	// left alone.
    	if (transform.isIdentity()) return;
    	context.getGraphics().transform(transform);						
    	// The tracked current transformation matrix is updated alongside the stream so later
    	// matrix-dependent logic sees the same value the viewer will.
    	context.getGState().getCTM().concat(transform);    	
    }

    @Override
    public void placeImage(String imageName, String colorSpaceName, PdfPoint location) {
    	PdfImageResource image = context.getGlobalResources().getImages().get(imageName);
    	if (image == null) throw new PdfException(messages[4] + imageName);
		// Without a size, the image is drawn at its native width and height from the image info,
		// with its lower-left corner at the given point.
		placeImage(imageName, colorSpaceName, new PdfBounds(location.getX(), location.getY(), image.getImageInfo().getWidth(), image.getImageInfo().getHeight()));
	}
    
	@Override
	public void placeImage(String imageName, String colorSpaceName, PdfBounds rect) {
    	PdfImageResource image = context.getGlobalResources().getImages().get(imageName);
    	if (image == null) throw new PdfException(messages[14] + imageName);
    	// Images occupy the unit square in their own space, so scaling by the rectangle size and
    	// moving to its corner fills it exactly; for bounds 10, 20, 100 by 50 the matrix becomes
    	// 100, 0, 0, 50, 10, 20 and maps the unit square to 10,20 through 110,70.
    	PdfTransform transform = PdfTransform.scale(rect.getWidth(), rect.getHeight());
    	// Entries 4 and 5 of the matrix are the translation part.
    	transform.getMatrix()[4] = rect.getLeft();
    	transform.getMatrix()[5] = rect.getBottom();
    	drawImage(imageName, image, colorSpaceName, transform);
    }
    
    @Override
    public void placeImage(String imageName, String colorSpaceName, PdfTransform transform) {
    	PdfImageResource image = context.getGlobalResources().getImages().get(imageName);
    	if (image == null) throw new PdfException(messages[0] + imageName);
    	drawImage(imageName, image, colorSpaceName, transform);
    }
        
    /**
     * Registers the colour space and the image with the page resources before the XObject is
     * drawn, using the resource name the renderer returns rather than the caller's image name.
     */
    private void drawImage(String imageName, PdfImageResource image, String colorSpaceName, PdfTransform transform) {
    	if (!transform.isInvertable()) return;     
    	PdfTransform undo = transform.getInverse();
    	applyTransformation(transform);
    	
    	context.referToColorSpace(colorSpaceName);    	
    	String imageResource = context.referToImage(imageName);
    	
    	context.getGraphics().xObject(imageResource);
    	
    	applyTransformation(undo);
    }
    
    @Override
    public void placeTemplate(String templateName, PdfPoint location) {
    	PdfTemplateResource template = context.getGlobalResources().getTemplates().get(templateName);
    	if (template == null) throw new PdfException(messages[3] + templateName);
    	// Without a size, the template keeps the width and height of its own bounds.
    	placeTemplate(templateName, new PdfBounds(location.getX(), location.getY(), template.getTemplate().getBounds().getWidth(),template.getTemplate().getBounds().getHeight()));
    }
    
    @Override
    public void placeTemplate(String templateName, PdfBounds rect) {
    	PdfTemplateResource template = context.getGlobalResources().getTemplates().get(templateName);
    	if (template == null) throw new PdfException(messages[5] + templateName);
    	PdfBounds tr = template.getTemplate().getBounds();
      	// Templates are scaled relative to their own bounds; a 200 by 100 template placed in a 100
      	// by 100 rectangle gets factors 0.5 and 1.
      	PdfTransform transform = PdfTransform.scale(rect.getWidth() / tr.getWidth(), rect.getHeight() / tr.getHeight());
    	transform.getMatrix()[4] = rect.getLeft();
    	transform.getMatrix()[5] = rect.getBottom();
    	drawTemplate(templateName, template, transform);
    }
    
    @Override
    public void placeTemplate(String templateName, PdfTransform transform) {
    	PdfTemplateResource template = context.getGlobalResources().getTemplates().get(templateName);
    	if (template == null) throw new PdfException(messages[1] + templateName);
    	drawTemplate(templateName, template, transform);
    }
    
    /**
     * Same transform, draw, undo sequence as drawImage, with the template registered as a page
     * resource first.
     */
    private void drawTemplate(String templateName, PdfTemplateResource template, PdfTransform transform) {
    	if (!transform.isInvertable()) return;     
    	PdfTransform undo = transform.getInverse();
    	applyTransformation(transform);
    	
    	String templateResource = context.referToTemplate(templateName);
    	
    	context.getGraphics().xObject(templateResource);
    	
    	applyTransformation(undo);
    }

	/**
	 * Writes the begin marker with the given tag; pairing it with endMarkedContent is left to the
	 * caller, and neither method checks that a begin is open.
	 */
	@Override
	public void beginMarkedContent(String markedContentTag) {
		if (markedContentTag == null) throw new IllegalArgumentException(messages[20]);
		context.getGraphics().BMC(markedContentTag);
	}

	@Override
	public void endMarkedContent() {
		context.getGraphics().EMC();
	}

	// messages are stored XOR-masked and unmasked once at class load
	private static String[] unmask(String[] masked) {
		String[] result = new String[masked.length];
		for (int n = 0; n < masked.length; n++) {
			char[] chars = masked[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 5) {
				case 0:
					mask = 52;
					break;
				case 1:
					mask = 113;
					break;
				case 2:
					mask = 102;
					break;
				case 3:
					mask = 53;
					break;
				default:
					mask = 79;
					break;
				}
				chars[i] = (char) (chars[i] ^ mask);
			}
			result[n] = new String(chars).intern();
		}
		return result;
	}

	/**
	 * Built once when the class is initialised; the methods above pick their exception texts from
	 * this array by index, and some append the missing resource name.
	 */
	private static final String[] messages = unmask(new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" });
}
