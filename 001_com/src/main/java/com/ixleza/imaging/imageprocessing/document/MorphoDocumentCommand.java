package com.ixleza.imaging.imageprocessing.document;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.BinaryPaletteEnforcer;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PaletteType;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.imageprocessing.ImageRegionCommand;
import com.ixleza.imaging.imageprocessing.ImageResults;
import com.ixleza.imaging.imageprocessing.filters.IntegerMatrix;
import com.ixleza.imaging.internals.CachedPixelReader;
import com.ixleza.imaging.internals.ColorConversions;
import com.ixleza.imaging.internals.MorphoHelpers;
import com.ixleza.imaging.internals.MorphoHelpers.MatrixRec;
import com.ixleza.imaging.internals.ProgressHelper;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The MorphoDocumentCommand implements binary morphological operations on an
 * image using a structuring element (i.e. mask).  The masks are always
 * considered to be centered; the center is at (columns / 2, rows / 2).
 * Currently, only 1bpp indexed images can be processed.  The supported
 * operations are Erode, Dilate, Open, Close, Gradient.
 */
public class MorphoDocumentCommand extends ImageRegionCommand {
	MorphoHelpers helpers = new MorphoHelpers();
	MorphoDocumentMode mode;
	IntegerMatrix mask;
	
	private static final String[] messages5 = { decode(""), decode(""), decode("") };

	/** XOR-decodes an obfuscated message */
	private static String decode(String s) {
		char[] c = s.toCharArray();
		for (int i = 0; i < c.length; i++)
			c[i] = (char) (c[i] ^ ((i%5)==0?0x1b:((i%5)==1?0x0b:((i%5)==2?0x1c:((i%5)==3?0x1b:0x21)))));
		return new String(c).intern();
	}

	/**
	 * Construct a MorphoDocumentCommand with the supplied mode and mask
	 */
	public MorphoDocumentCommand(MorphoDocumentMode mode, IntegerMatrix mask) {
		ImagingProduct.checkLicense();
		this.mask = MorphoHelpers.checkMask(mask, messages5[1]);
		this.mode = mode;
	}
	
	/**
	 * Construct an MorphoDocumentCommand with the supplied mode and a default mask
	 * (3x3)
	 * 
	 * @param mode
	 */
	public MorphoDocumentCommand(MorphoDocumentMode mode) {
		this(mode, new IntegerMatrix(3, 3));
		initMask();
	}

	/**
	 * Construct an MorphoDocumentCommand with the default mode and a default mask
	 */
	public MorphoDocumentCommand() {
		this(MorphoDocumentMode.OPEN, new IntegerMatrix(3, 3));
		initMask();
	}
	
	private void initMask() {
		mask.setRow(0, 1, 1, 1);
		mask.setRow(1, 1, 2, 1);
		mask.setRow(2, 1, 1, 1);		
	}
	
	/**
	 * Get the mode.
	 * 
	 * @return the mode
	 */
	public final MorphoDocumentMode getMode() {
		return mode;
	}

	/**
	 * Set the mode to either ERODE, DILATE, OPEN, CLOSE or GRADIENT
	 * 
	 * @param value
	 *            mode to set
	 * @see MorphoDocumentMode
	 */
	public final void setMode(MorphoDocumentMode value) {
		mode = value;
	}
	
	/**
	 * Get the mask.
	 * 
	 * @return the mask
	 */
	public final IntegerMatrix getMask() { return mask; }
	
	/**
	 * Set the mask.
	 *  
	 * @param value
	 *            mask to set
	 */
	public final void setMask(IntegerMatrix value) {
		mask = MorphoHelpers.checkMask(value, messages5[2]);
	}
	
	/**
	 * Returns the pixel formats that can be processed
	 */
	@Override
	public PixelFormat[] getSupportedPixelFormats() {
		return supportedFormats;
	}
	
	/** These are the supported pixel formats */
	private static final PixelFormat [] supportedFormats = {
		PixelFormat.PIXEL_1BPP_INDEXED // 0
		};

	/** Verifies input (none) */
	@Override
	protected void verifyProperties(AtalaImage image) {
		// do nothing
	}

	/** The result is written 1 where black, whichever the palette of the source */
	@Override
	protected AtalaImage constructFinalImage(AtalaImage source) {
		AtalaImage result = super.constructFinalImage(source);
		result.setPalette(new Palette(PaletteType.BLACK_AND_WHITE));
		return result;
	}
	
	private void erodeRegion(MatrixRec matrix, CachedPixelReader input,  
				PixelAccessor output, int countX, int countY) {
		boolean nzce = MorphoHelpers.nonZeroMaskCenter(matrix);
		MorphoHelpers.MorphoErodeMorphor morphor = 
			helpers.new MorphoErodeMorphor(nzce, countX - 1, countY - 1);
		
		MorphoHelpers.morphoTopLevel(countY, countX, input, output, morphor, 
				matrix, getProgress(), this);
	}
	
	private void dilateRegion(MatrixRec matrix, CachedPixelReader input,  
			PixelAccessor output, int countX, int countY) {
		MorphoHelpers.MorphoDilateMorphor morphor = 
			helpers.new MorphoDilateMorphor(countX - 1, countY - 1);
		
		MorphoHelpers.morphoTopLevel(countY, countX, input, output, morphor, 
				matrix, getProgress(), this);
	}
	
	private void openRegion(MatrixRec matrix, CachedPixelReader input,  
			PixelAccessor output, int countX, int countY) {
		// erode then dilate
		AtalaImage tmp = null;
		// we have to cache progress here since the call to erodeRegion would 
		// report 0 - 100% on its own; the dilate pass reports progress instead
		ProgressEventHandler peh = getProgress(); 		
		try {
			// erode, returning to a temp image
			tmp = new AtalaImage(countX, countY, PixelFormat.PIXEL_1BPP_INDEXED);
			try {
				setProgress(null);
				PixelAccessor tmpAcc = null;
				try {
					tmpAcc = tmp.getPixelMemory().acquirePixelAccessor();
					erodeRegion(matrix, input, tmpAcc, countX, countY);
				} finally {
					if (tmpAcc != null) tmpAcc.dispose();
				}
			} finally {
				setProgress(peh);
			}

			PixelAccessor tmpAcc = null;
			try {
				tmpAcc = tmp.getPixelMemory().acquirePixelAccessor();
				// dilate back
				dilateRegion(matrix, 
						new CachedPixelReader(tmpAcc, 0, 0, 1, 1, matrix.ny + 1), 
						output, countX, countY);
			} finally {
				if (tmpAcc != null) tmpAcc.dispose();
			}
		} finally {
			if (tmp != null) tmp.dispose();
		}
	}
	
	private void closeRegion(MatrixRec matrix, CachedPixelReader input,  
			PixelAccessor output, int countX, int countY) {
		// dilate then erode
		AtalaImage tmp = null;
		ProgressEventHandler peh = getProgress();
		try {
			// dilate, returning to a temp image
			tmp = new AtalaImage(countX, countY, PixelFormat.PIXEL_1BPP_INDEXED);
			try {
				setProgress(null);
				PixelAccessor tmpAcc = null;
				try {
					tmpAcc = tmp.getPixelMemory().acquirePixelAccessor();
					dilateRegion(matrix, input, tmpAcc, countX, countY);
				} finally {
					if (tmpAcc != null) tmpAcc.dispose();
				}
			} finally {
				setProgress(peh);
			}

			PixelAccessor tmpAcc = null;
			try {
				tmpAcc = tmp.getPixelMemory().acquirePixelAccessor();
				// erode back
				erodeRegion(matrix, new CachedPixelReader(tmpAcc, 
					0, 0, 1, 1, matrix.ny + 1), output, countX, countY);
			} finally {
				if (tmpAcc != null) tmpAcc.dispose();
			}
		} finally {
			if (tmp != null) tmp.dispose();
		}
	}
	
	private void subtractMasks(CachedPixelReader input, CachedPixelReader erodedVersion,  
			PixelAccessor output, int countX, int countY) {
		for (int j = 0; j < countY; j++) {
			// get row
			final byte [] rowData = output.acquireNextScanline();
			// over x pixels
			for (int i = 0; i < countX; i++) {
				// unpack
				boolean bpix = (input.getPixel1Bit(i, j) != 0);
				boolean bcor = (erodedVersion.getPixel1Bit(i, j) == 0);
				// set pixel - set means black
				ColorConversions.setBitInRow(rowData, i, bpix && bcor);
			}
			if (ProgressHelper.makeProgress(getProgress(), this, j, countY)) {
				break;
			} 
		}
	}

	// GRADIENT mode: input minus its erosion
	private void gradientRegion(MatrixRec matrix, CachedPixelReader input,  
			PixelAccessor output, int countX, int countY) {
		// erode, storing in temp
		AtalaImage tmp = null; 
		try {
			tmp = new AtalaImage(countX, countY, PixelFormat.PIXEL_1BPP_INDEXED);
			ProgressEventHandler peh = getProgress();
			try {
				setProgress(null);
				PixelAccessor tmpAcc = null;
				try {
					tmpAcc = tmp.getPixelMemory().acquirePixelAccessor();
					erodeRegion(matrix, input, tmpAcc, countX, countY);
				} finally {
					if (tmpAcc != null) tmpAcc.dispose();
				}
			} finally {
				setProgress(peh);
			}

			PixelAccessor tmpAcc = null;
			try {
				tmpAcc = tmp.getPixelMemory().acquirePixelAccessor();
				// subtract that image from original
				subtractMasks(input, new CachedPixelReader(tmpAcc,
						0, 0, 1, 1, matrix.ny + 1), output, countX, countY);
			} finally {
				if (tmpAcc != null) tmpAcc.dispose();
			}
		} finally {
			if (tmp != null) tmp.dispose();
		}
	}

	/** Perform the operation (override of ImageRegionCommand) */
	@Override
	protected AtalaImage performActualCommand(AtalaImage inputImage, 
			AtalaImage outputImage, Rectangle bounds, AtomicReference<ImageResults> outRes) {
		// no results to pass back
		int my = mask.getRows();
		int mx = mask.getColumns();
		
		// pack the computational matrix here
		MatrixRec matrix = helpers.new MatrixRec(mask, mx, my, mx / 2, my / 2);
		
		// these are really getting a lock on the buffer
		PixelAccessor inPx = null;
	    PixelAccessor outPx = null;
	    BinaryPaletteEnforcer bpal = null;
		try {			
			inPx = inputImage.getPixelMemory().acquirePixelAccessor();
			outPx = outputImage.getPixelMemory().acquirePixelAccessor();
			
			// assume bounds check done
			// unpack defined bounds 
			int left = (int) bounds.getMinX();
			int top = (int) bounds.getMinY();
			int width = (int) bounds.getWidth();
			int height = (int) bounds.getHeight();
			
			// cached reader over the input region
			CachedPixelReader cpr = new CachedPixelReader(inPx, 
				left, top, 1, 1, matrix.ny + 1);
			
			// force white is zero here
			bpal = BinaryPaletteEnforcer.enforceMinIsWhite(inputImage);
			switch (mode) {
			case ERODE:
				erodeRegion(matrix, cpr, outPx, width, height);
				break;
			case DILATE:
				dilateRegion(matrix, cpr, outPx, width, height);
				break;
			case OPEN:
				openRegion(matrix, cpr, outPx, width, height);
				break;
			case CLOSE:
				closeRegion(matrix, cpr, outPx, width, height);
				break;
			case GRADIENT:
				gradientRegion(matrix, cpr, outPx, width, height);
				break;
			default:
				throw new IllegalArgumentException(messages5[0]);
			}
		} finally {
			if (bpal != null)
				bpal.dispose();
			// now free our locks on the pixel data
			if (inPx != null)
				inPx.dispose();
			if (outPx != null)
				outPx.dispose();
		}
	    
	    // the result has been written into outputImage
		return null;
	}
}
