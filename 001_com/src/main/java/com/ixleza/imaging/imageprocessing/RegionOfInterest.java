package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.AlphaMergeType;
import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.IncompatiblePixelFormatException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.imageprocessing.channels.SetAlphaFromMaskCommand;
import com.ixleza.imaging.imageprocessing.document.OverlayMaskedDocumentCommand;
import com.ixleza.imaging.imageprocessing.filters.BlurGaussianCommand;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;

public class RegionOfInterest
{
	private double smoothingLevel=0.0;
	private Shape region;
    private static final String[] messages;

	static {
		// the message strings are stored XOR-obfuscated with a five-character repeating key
		String[] encoded = { "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int keyChar;
				switch (j % 5) {
					case 0:
						keyChar = 91;
						break;
					case 1:
						keyChar = 105;
						break;
					case 2:
						keyChar = 76;
						break;
					case 3:
						keyChar = 96;
						break;
					default:
						keyChar = 83;
						break;
				}
				chars[j] = (char) (chars[j] ^ keyChar);
			}
			decoded[i] = new String(chars).intern();
		}
		messages = decoded;
	}

//----------------------------------------------------------------------------------------------------
// constructor
//
	public RegionOfInterest(final Shape region) {
	
		ImagingProduct.checkLicense();
		setRegion(region);
	}

	public RegionOfInterest(final Rectangle region) {
	
		ImagingProduct.checkLicense();
		setRegion(region);
	}
	
	/**
	 * The method overlays the source image onto the destination within the region.
	 * @param destination 
	 * @param source 
	 * @param location 
	 */
	@AtalaInternal
	public final void overlayRegion(AtalaImage destination, AtalaImage source, Point location) {
	
		if (destination.getPixelFormat() == PixelFormat.PIXEL_4BPP_INDEXED)
			throw new IncompatiblePixelFormatException(messages[ 1 ]); 
		
		Rectangle bounds = region.getBounds();
		
		if (isSimpleRegion()) {
			if ((int)bounds.getWidth() == source.getWidth() && (int)bounds.getHeight() == source.getHeight()) {
				// If we have a rectangular region whose dimensions are the same as the source overlay the source directly
				ImageCommand overlay = createOverlayCommand(source, location);
				overlay.apply(destination);			
			} else {						
				// If we have a rectangular region of other dimensions use cropping to minimize the size of the source
				CropCommand cc = new CropCommand(bounds);
				ImageResults npr = cc.apply(source);
				ImageCommand overlay = createOverlayCommand(npr.getImage(), location);
				
				overlay.apply(destination);
				if (!npr.getIsImageSourceImage())
					npr.getImage().dispose();				
			}
			return;
		}

		if (destination.getPixelFormat() == PixelFormat.PIXEL_8BPP_INDEXED)
			throw new IncompatiblePixelFormatException(messages[ 0 ]); 

		AtalaImage mask = renderRegionMask(destination);

		if (destination.getPixelFormat() == PixelFormat.PIXEL_1BPP_INDEXED) {
			// For bitonal images - Rendered mask image is 8 bit and need to be applied to 1 bit image 
			ImageCommand overlay = createIndexedMaskCommand(source, mask, location);
			overlay.apply(destination);
		} else {				

			if (smoothingLevel > 0) {
				ImageCommand blur = createBlurCommand(((smoothingLevel / 100.0) * 2.0) + 0.5);
				ImageResults blurred = blur.apply(mask);
				mask.dispose();
				mask = blurred.getImage();
			}

			ImageCommand overlay = createMaskCommand(source,mask,location);
			overlay.apply(destination);
		}
		mask.dispose();
	}

	/**
	 * The method determines if the region is simple, that is a non-empty rectangle.
	 * @return Returns - true if the region is simple, else false.
	 */
	public final boolean isSimpleRegion() { 
		
		return region instanceof Rectangle && !((Rectangle)region).isEmpty();
    }

	
	private ImageCommand createBlurCommand(double smooth) {
	
		return new BlurGaussianCommand(smooth);
	}

	private ImageCommand createMaskCommand(AtalaImage source, AtalaImage mask, Point location) {
	
		// the mask covers the destination: it gives the source its alpha from the location on
		return new OverlayCommand(new SetAlphaFromMaskCommand(mask, false, AlphaMergeType.REPLACE,
				new Point(-location.x, -location.y)).apply(source).getImage(), location);
	}

	private ImageCommand createIndexedMaskCommand(AtalaImage source, AtalaImage mask, Point location) {

		// the part of the mask under the source, made bitonal
		AtalaImage part = new CropCommand(new Rectangle(location, source.getSize())).apply(mask).getImage();
		return new OverlayMaskedDocumentCommand(source, part.getChangedPixelFormat(PixelFormat.PIXEL_1BPP_INDEXED), location);
	}

	private ImageCommand createOverlayCommand(AtalaImage source, Point location) {
	
		return (new OverlayCommand(source, location));
	}

	private final void setRegion(Shape value) { 
		 
		region = value;
	}

	/**
	 * The method returns shape that is region of interest.
	 * @return Returns - <code>Shape value</code>
	 */
	public final Shape getRegion() { 
	
		return region;
	}
	
	/**
	 * The method returns the smoothing level applied to the region mask.
	 * @return Returns - <code>double value</code>
	 */
	public final double getSmoothingLevel() { 
	
		return smoothingLevel;
	}
	
	/**
	 * The method sets the smoothing level applied to the region mask; it must not be negative.
	 */
	public final void setSmoothingLevel(double value) { 
		if(value < 0) 
			throw new IllegalArgumentException(messages[ 2 ]); 
		
		smoothingLevel = value;
	}
	
	private AtalaImage renderRegionMask(AtalaImage source) {

		BufferedImage image = new BufferedImage(source.getWidth(), source.getHeight(),
				BufferedImage.TYPE_BYTE_GRAY);
		Graphics2D g2d = null;
		try {

			g2d = image.createGraphics();
			g2d.setPaint(Color.white);
			g2d.fill(region);
			return AtalaImage.fromBufferedImage(image);
		} finally {
			g2d.dispose();
		}
	}
}
