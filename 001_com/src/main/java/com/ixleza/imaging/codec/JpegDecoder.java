/*
 * Decodes JPEG streams through one libjpeg-style decompressor that each instance keeps for all its
 * calls. isValidFormat probes with an ImageIO reader. getImageInfo parses the header into size,
 * depth, resolution and pixel format. read installs an ICC profile collector, reuses getImageInfo
 * for the header, then copies decoded scanlines into a new AtalaImage. The reading flag ties these
 * together: during read, getImageInfo leaves the decompressor mid-decode, and read's finally block
 * resets it.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.lib.imaging.codec.libjpeg.JpegColorSpace;
import com.ixleza.lib.imaging.codec.libjpeg.classic.DensityUnit;
import com.ixleza.lib.imaging.codec.libjpeg.classic.JpegMarker;
import com.ixleza.lib.imaging.codec.libjpeg.classic.jpeg_common_struct.JpegState;
import com.ixleza.lib.imaging.codec.libjpeg.classic.jpeg_decompress_struct;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Dimension;
import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * The JpegDecoder is used to decode JPEG images using a libjpeg decompressor.
 */
public class JpegDecoder extends ImageDecoder {
	/**
	 * There is one decompressor per decoder, so header state parsed by getImageInfo carries into
	 * read on the same instance.
	 */
	private final jpeg_decompress_struct decompressor;
	private boolean reading;

	/**
	 * Constructs a new JPEG decoder using default settings.
	 */
	public JpegDecoder() {
		this(null);
	}

	/**
	 * The constructor
	 * @param jpegErrorListener  This listener will listen for events from the JPEG decoder.
	 */
	public JpegDecoder(CodecErrorEventListener jpegErrorListener) {
        ImagingProduct.checkLicense();
        // Without a listener the decompressor gets no error handler; otherwise the listener is
        // wrapped together with this decoder.
        if (jpegErrorListener == null) {
			decompressor = new jpeg_decompress_struct(null);
		} else {
			decompressor = new jpeg_decompress_struct(new JpegDecoderErrorHandler(this, jpegErrorListener));
		}
	}

	@Override
	public boolean isValidFormat(ImageInputStream iis) throws IOException {
		//testing with the imageio decoder
		Iterator<ImageReader> irs = ImageIO.getImageReadersByFormatName(formatName);
		// Only the first registered ImageIO reader for the format name is tried; with none, the
		// stream is reported as not matching.
		if (irs.hasNext()) {
			ImageReader ir = irs.next();
			iis.seek(0);
			ir.setInput(iis);
			try { //reads the first image of the imagereader to check for format match
				// Asking for the first image's width makes the reader parse the header; any
				// exception means no match, and the finally block rewinds the stream either way.
				ir.getWidth(0);
			} catch (Exception e) {
				return false;
			} finally {
				iis.seek(0);
			}
			return true;
		}
		return false;
	}

	@Override
	public ImageInfo getImageInfo(ImageInputStream iis) throws IOException {
		iis.seek(0);
		try {
			decompressor.jpeg_stdio_src(iis);

			decompressor.jpeg_read_header(reading);
			Dimension s = new Dimension(decompressor.getImage_width(), decompressor.getImage_height());
			// This assumes 8 bits per sample, so three components give 24 and four give 32.
			int depth = decompressor.getNum_components() * 8; //*bits per sample
			float jpegResX = decompressor.getX_density();
			float jpegResY = decompressor.getY_density();
			ResolutionUnit resUnit;
			DensityUnit jpegUnit = decompressor.getDensity_unit();
			// Density units without a matching ResolutionUnit leave the unit null.
			if (jpegUnit == DensityUnit.DotsInch) { resUnit = ResolutionUnit.DOTS_PER_INCH; }
			else if (jpegUnit == DensityUnit.DotsCm) { resUnit = ResolutionUnit.DOTS_PER_CENTIMETERS; }
			else if (jpegUnit == DensityUnit.Unknown) { resUnit = ResolutionUnit.UNDEFINED; }
			else { resUnit = null; }
			Dpi resolution = new Dpi(jpegResX, jpegResY, resUnit);
			
			PixelFormat fmt;
			// RGB and YCbCr both map to 24-bit BGR, and YCCK and CMYK to 32-bit CMYK; any other
			// color space yields a null format.
			JpegColorSpace enumVal = decompressor.getJpeg_color_space();
			if (enumVal == JpegColorSpace.RGB) { fmt = PixelFormat.PIXEL_24BPP_BGR; } // the channel swapping is done in the reader
			else if (enumVal == JpegColorSpace.YCbCr) { fmt = PixelFormat.PIXEL_24BPP_BGR; }
			else if (enumVal == JpegColorSpace.YCCK) { fmt = PixelFormat.PIXEL_32BPP_CMYK; }
			else if (enumVal == JpegColorSpace.CMYK) { fmt = PixelFormat.PIXEL_32BPP_CMYK; }
			else if (enumVal == JpegColorSpace.Grayscale) { fmt = PixelFormat.PIXEL_8BPP_GRAYSCALE; }
			else { fmt = null; }
			int pageCount = 1;
			return new ImageInfo(s, depth, resolution, fmt, pageCount);
		} finally {
			// A standalone call undoes the header read by resetting the state to start and
			// rewinding, so the next call begins fresh; during read the header state must survive
			// for jpeg_start_decompress.
			if (!reading) {
				decompressor.m_global_state = JpegState.DSTATE_START;
				iis.seek(0);
			}
		}
	}

	@Override
	public AtalaImage read(ImageInputStream iis, ProgressEventHandler seeder) throws IOException {
		reading = true;
		try {
			AtomicReference<ColorProfile> cpmHolder = new AtomicReference<ColorProfile>();
			IccProfileMarkerReader cpmReader = new IccProfileMarkerReader(this, cpmHolder);
			// The APP2 processor must be installed before getImageInfo reads the header, since
			// that pass is what delivers ICC markers into cpmHolder.
			decompressor.jpeg_set_marker_processor(JpegMarker.APP2.value(), cpmReader);

			ImageInfo info = getImageInfo(iis);
			AtalaImage ai = new AtalaImage(info.getSize().width, info.getSize().height, info.getPixelFormat());
			ai.setColorProfile(cpmHolder.get());
			ai.setResolution(info.getResolution());
			decompressor.jpeg_start_decompress();

			PixelAccessor acc = ai.getPixelMemory().acquirePixelAccessor();
			byte[][] srcBuf;
			// Scanlines are decoded in batches of up to eight rows, each row the image's row
			// stride long.
			int bufHeight = 8; 
			srcBuf = new byte[bufHeight][ai.getRowStride()];
			int y = 0;
			while (decompressor.getOutput_scanline() < decompressor.getOutput_height()) {
				// lines may be fewer than eight; y counts destination rows across batches, so each
				// decoded row lands on the next scanline.
				int lines = decompressor.jpeg_read_scanlines(srcBuf, srcBuf.length);
				for (int i = 0; i < lines; i++) {
					//the BGR to RGB / RGB to BGR switch
					for (int idx = 0; ai.getPixelFormat() == PixelFormat.PIXEL_24BPP_BGR && idx < acc.getRowStride() - 2; idx += 3) {
						srcBuf[i][idx    ] ^= srcBuf[i][idx + 2];
						srcBuf[i][idx + 2] ^= srcBuf[i][idx    ];
						srcBuf[i][idx    ] ^= srcBuf[i][idx + 2];
					}
					acc.writeToScanline(y++, 0, srcBuf[i], 0, srcBuf[i].length);
				}
			}
			decompressor.jpeg_finish_decompress();
			acc.dispose();
			return ai;
		} finally {
			// a read that failed leaves the decompressor ready for the next one
			decompressor.m_global_state = JpegState.DSTATE_START;
			// Clearing the flag makes later standalone getImageInfo calls reset and rewind again.
			reading = false;
		}
	}

	private static final String formatName;
	static
	{
		formatName = decode("JzC<"); /* "jpeg" */
	}
	
	// Strings are stored XOR-masked with a repeating five-value key.
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 32;
				break;
			case 1:
				key = 10;
				break;
			case 2:
				key = 38;
				break;
			case 3:
				key = 91;
				break;
			default:
				key = 102;
				break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
	
}
