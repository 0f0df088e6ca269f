/*
 * Turns a java.awt BufferedImage into PDF image stream data. Each public entry first narrows the
 * object to a BufferedImage and runs classifyPixelFormat, which sorts its color model into one
 * PixelLayout. canCompress then offers codecs for that layout, getImageInformation describes the
 * output, and compress picks a conversion and a write routine. Every write path ends in
 * writeImageRows, which reads the image one scanline at a time, turns each row into bytes and
 * pushes them through a ChannelWriter into a PushStage coder that feeds a StoredStream. The
 * layouts routed through compressSplitAlpha are written as two streams: the color data and an
 * 8-bit gray mask built from the alpha channel.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.CcittWriteStream;
import com.ixleza.pdfdoc.midlevel.FlateWriteStream;
import com.ixleza.pdfdoc.midlevel.ImageOutputStreamAdapter;
import com.ixleza.pdfdoc.midlevel.LzwWriteStream;
import com.ixleza.pdfdoc.midlevel.MLPushWriteStreamDCT;
import com.ixleza.pdfdoc.midlevel.PushStage;

import java.awt.Graphics;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.PackedColorModel;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.stream.ImageOutputStream;

/**
 * Has no instance fields; each call classifies the image afresh instead of caching the layout, and
 * only the static message table and bit masks are shared.
 */
public class BufferedImageCompressor implements PdfImageCompressor {

	/**
	 * The pixel layouts recognised by classifyPixelFormat.
	 */
	private static enum PixelLayout { 
		/**
		 * Several of these layouts are classified but get no support: INDEX_4BPP, PACKED_RGB_BYTE,
		 * PACKED_RGB_SHORT, the PACKED_RGBA values, COM_SHORT_BGR and COM_SHORT_BGRA reach the
		 * default null in getColorCodecs, getImageInformation and compress alike.
		 */
		PACKED_RGB_8, PACKED_RGB_INT, PACKED_RGB_BYTE, PACKED_RGB_SHORT, PACKED_RGBA_8, PACKED_RGBA_INT, PACKED_RGBA_BYTE, PACKED_RGBA_SHORT, PACKED_CMYK_8, INDEX_1BPP, INDEX_4BPP, INDEX_8BPP, COM_BYTE_GRAY, COM_SHORT_GRAY, COM_BYTE_BGR, COM_SHORT_BGR, COM_BYTE_BGRA, COM_SHORT_BGRA, COM_BYTE_GRAY_ALPHA, COM_BYTE_CMYK;
	}
	
	public BufferedImageCompressor()
	{
		
	}
	
	//Lists the codecs usable for the given skill, or null if the image cannot be handled.
	@Override
	public List<PdfImageCodec> canCompress(Object image, ImageHandlingSkill skill)
	{
		// A null from the cast helper makes canCompress return null instead of throwing, unlike
		// getImageInformation and compress, which throw PdfException for the same input.
		BufferedImage bi = (BufferedImage) ReflectionCaster.as(image, BufferedImage.class);
		
		if(bi == null)
			return null;
		
		// Each skill maps to one list builder; BlackAndWhiteCompression and any skill not listed
		// give null, which is how no available codec is signalled.
		switch(skill)
		{
			case ColorCompression:
			{
				return getColorCodecs(bi);
			}
			case BlackAndWhiteCompression:
			{
				return noCodecs(bi);
			}
			case GrayscaleCompression:
			{
				return getShortGrayCodecs(bi);
			}
			default:
			{
				return null;
			}
		}
		
	}
		
	/**
	 * Only a 16-bit single-component gray layout gets a list, which holds FLATE, NONE and LZW in
	 * that order and no DCT.
	 */
	private List<PdfImageCodec> getShortGrayCodecs(BufferedImage bi) {
		
		// One-element array used as an out parameter: classifyPixelFormat writes slot 0 only when
		// it returns true, so the slot is read only after a true result.
		PixelLayout pl[] = new PixelLayout[1];
		
		if(!classifyPixelFormat(bi, pl))
		{
			return null;
		}
		
		//if it isn't a 16-bit grayscale format, this skill can't compress it.
		if(pl[0] != PixelLayout.COM_SHORT_GRAY)
		{
			return null;
		}
		
		ArrayList<PdfImageCodec> pic = new ArrayList<PdfImageCodec>();
		
		pic.add(PdfImageCodec.FLATE);
		pic.add(PdfImageCodec.NONE);
		pic.add(PdfImageCodec.LZW);
		
		return pic;
		
	}

	/**
	 * Returns null whatever the image is, so BlackAndWhiteCompression never gets a codec list
	 * here.
	 */
	private List<PdfImageCodec> noCodecs(BufferedImage bi) {
		return null;
	}

	/**
	 * A palette of at most two entries gets CCITT Group 4 first; 8-bit gray, RGB and palette
	 * layouts up to 256 entries get DCT first; CMYK gets no DCT. Layouts with no case, such as
	 * INDEX_4BPP, give null.
	 */
	private List<PdfImageCodec> getColorCodecs(BufferedImage bi) {
		
		PixelLayout pl[] = new PixelLayout[1];
		
		if(!classifyPixelFormat(bi, pl))
		{
			return null;
		}
		
		ArrayList<PdfImageCodec> pic = new ArrayList<PdfImageCodec>();
		switch(pl[0])
		{
			case INDEX_1BPP:
			{
				pic.add(PdfImageCodec.CCITT_GROUP_4);
				pic.add(PdfImageCodec.FLATE);
				pic.add(PdfImageCodec.NONE);
				pic.add(PdfImageCodec.LZW);
				return pic;
			}
			case COM_BYTE_GRAY:
			case PACKED_RGB_8:
			case COM_BYTE_BGR:
			case PACKED_RGB_INT:
			case COM_BYTE_BGRA:
			case COM_BYTE_GRAY_ALPHA:
			case INDEX_8BPP:
			{
				pic.add(PdfImageCodec.DCT);
				pic.add(PdfImageCodec.FLATE);
				pic.add(PdfImageCodec.NONE);
				pic.add(PdfImageCodec.LZW);
				
				return pic;				
			}
			case COM_BYTE_CMYK:
			case PACKED_CMYK_8:
			{
				pic.add(PdfImageCodec.FLATE);
				pic.add(PdfImageCodec.NONE);
				pic.add(PdfImageCodec.LZW);
				return pic;
			}
			default:
			{
				return null;
			}
		}
	}
	
	//This function will identify the pixel layouts that can be dealt with easily enough here.
	private static boolean classifyPixelFormat(BufferedImage bi, PixelLayout[] returnLayout)
	{
		// The color space family chooses the branch; any family other than gray, RGB and CMYK, for
		// example TYPE_Lab or TYPE_YCbCr, ends in false.
		ColorModel cm = bi.getColorModel();
		int colorspaceFamily = cm.getColorSpace().getType();
		
		if(colorspaceFamily == ColorSpace.TYPE_GRAY)
		{
			// Gray is accepted only from component models, and the number of slots in
			// getComponentSize separates plain gray from gray with alpha.
			if(!(cm instanceof ComponentColorModel))
				return false;
			
			ComponentColorModel ccm = (ComponentColorModel)cm;
			
			int []bits = ccm.getComponentSize();
			
			if(bits.length == 1)
			{
				if(bits[0] == 8)
				{
					returnLayout[0] = PixelLayout.COM_BYTE_GRAY;
					return true;
				}
				else if(bits[0] == 16)
				{
					returnLayout[0] = PixelLayout.COM_SHORT_GRAY;
					return true;
				}
				else
				{
					return false;
				}
			}
			else if(bits.length == 2)
			{
				// Gray with alpha needs two 8-bit samples and straight, non-premultiplied alpha;
				// premultiplied data falls through to false.
				if(bits[0] == 8 && bits[1] == 8 && ccm.hasAlpha() && !ccm.isAlphaPremultiplied())
				{
					returnLayout[0] = PixelLayout.COM_BYTE_GRAY_ALPHA;
					return true;
				}
			}
			
			return false;
		}
		else if(colorspaceFamily == ColorSpace.TYPE_RGB)
		{
			if(cm instanceof ComponentColorModel)
			{
				int []bits = cm.getComponentSize();

				if(bits.length == 3)
				{
					if(cm.hasAlpha())
						return false;
						
					if(bits[0] == 8 && bits[1] == 8 && bits[2] == 8)
					{
						// Any three-component 8-bit RGB component model lands here whatever its
						// band order; TYPE_3BYTE_BGR, for example, reports sizes {8,8,8}.
						returnLayout[0] = PixelLayout.COM_BYTE_BGR;
						return true;
					}
					else if(bits[0] == 16 && bits[1] == 16 && bits[2] == 16)
					{
						returnLayout[0] = PixelLayout.COM_SHORT_BGR;
						return true;
					}
				}
				else if(bits.length == 4 && cm.hasAlpha())
				{
					if(bits[0] == 8 && bits[1] == 8 && bits[2] == 8 && bits[3] == 8)
					{
						// TYPE_4BYTE_ABGR is classified here, since getComponentSize counts alpha
						// as the fourth slot.
						returnLayout[0] = PixelLayout.COM_BYTE_BGRA;
						return true;
					}
					else if(bits[0] == 16 && bits[1] == 16 && bits[2] == 16 && bits[3] == 16)
					{
						returnLayout[0] = PixelLayout.COM_SHORT_BGRA;
						return true;
					}
				}
				
				return false;
			}
			else if(cm instanceof PackedColorModel)
			{
				int []bits = cm.getComponentSize();
				
				if(bits.length == 3)
				{
					if(cm.hasAlpha())
					{
						return false;
					}
					
					// For packed models the transfer type splits the cases; an int-packed 8/8/8
					// model such as TYPE_INT_RGB becomes PACKED_RGB_8, while any other int-packed
					// sizes become PACKED_RGB_INT.
					if(cm.getTransferType() == DataBuffer.TYPE_INT)
					{
						if(bits[0] == 8 && bits[1] == 8 && bits[2] == 8)
						{
							returnLayout[0] = PixelLayout.PACKED_RGB_8;
							return true;
						}
						
						returnLayout[0] = PixelLayout.PACKED_RGB_INT;
						return true;
					}
					
					// USHORT and BYTE packed models are classified without checking sizes, so
					// TYPE_USHORT_565_RGB, for example, gives PACKED_RGB_SHORT.
					if(cm.getTransferType() == DataBuffer.TYPE_USHORT)
					{
						returnLayout[0] = PixelLayout.PACKED_RGB_SHORT;
						return true;
					}
					
					if(cm.getTransferType() == DataBuffer.TYPE_BYTE)
					{
						returnLayout[0] = PixelLayout.PACKED_RGB_BYTE;
						return true;
					}
				}
				else if(bits.length == 4 && cm.hasAlpha())
				{
					// TYPE_INT_ARGB, with four 8-bit components in an int, gives PACKED_RGBA_8.
					if(cm.getTransferType() == DataBuffer.TYPE_INT)
					{
						if(bits[0] == 8 && bits[1] == 8 && bits[2] == 8 && bits[3] == 8)
						{
							returnLayout[0] = PixelLayout.PACKED_RGBA_8;
							return true;
						}
						
						returnLayout[0] = PixelLayout.PACKED_RGBA_INT;
						return true;
					}
					
					if(cm.getTransferType() == DataBuffer.TYPE_USHORT)
					{
						
						returnLayout[0] = PixelLayout.PACKED_RGBA_SHORT;
						return true;
					}
					
					if(cm.getTransferType() == DataBuffer.TYPE_BYTE)
					{
						returnLayout[0] = PixelLayout.PACKED_RGBA_BYTE;
						return true;
					}
				}
				
				return false;
			}
			else if(cm instanceof IndexColorModel)
			{
				// IndexColorModel reports an sRGB color space, which is why palettes are handled
				// in this branch. The layout follows the palette size, not the raster depth: a
				// 2-entry map gives INDEX_1BPP, a 16-entry map gives INDEX_4BPP, and maps above
				// 256 entries are rejected.
				IndexColorModel icm = (IndexColorModel)cm;
				
				if(icm.getMapSize() <= 2)
				{
					returnLayout[0] = PixelLayout.INDEX_1BPP;
					return true;
				}
				else if(icm.getMapSize() <= 16)
				{
					returnLayout[0] = PixelLayout.INDEX_4BPP;
					return true;
				}
				else if(icm.getMapSize() <= 256)
				{
					returnLayout[0] = PixelLayout.INDEX_8BPP;
					return true;
				}
				
				return false;
			}
			else
			{
				return false;
			}
		}
		else if(colorspaceFamily == ColorSpace.TYPE_CMYK)
		{
			//CMYK with alpha is not handled.
			if(cm.hasAlpha())
				return false;
			
			// CMYK needs exactly four 8-bit components, whether the model is component or packed;
			// any other model type or size gives false.
			if(cm instanceof ComponentColorModel)
			{
				int []bits = cm.getComponentSize();
				
				if(bits.length == 4)
				{
					if(bits[0] == 8 && bits[1] == 8 && bits[2] == 8 && bits[3] == 8)
					{
						returnLayout[0] = PixelLayout.COM_BYTE_CMYK;
						return true;
					}
				}
				
				return false;
			}
			else if(cm instanceof PackedColorModel)
			{
				int []bits = cm.getComponentSize();
				
				if(bits.length == 4)
				{
					if(bits[0] == 8 && bits[1] == 8 && bits[2] == 8 && bits[3] == 8)
					{
						returnLayout[0] = PixelLayout.PACKED_CMYK_8;
						return true;
					}
				}
				
				return false;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
		
	}

	//Describes the image as compress writes it, or returns null if the layout is not handled.
	@Override
	public PdfImageInformation getImageInformation(Object image, String pdfBpc)
	{
		// A non-BufferedImage throws PdfException with message 3 here, while an unclassifiable
		// layout returns null.
		BufferedImage bi = (BufferedImage) ReflectionCaster.as(image, BufferedImage.class);
		
		if(bi == null)
			throw new PdfException(messages[3]);
		
		PixelLayout pl[] = new PixelLayout[1];
		
		if(!classifyPixelFormat(bi, pl))
		{
			return null;
		}
	
		// The grouping mirrors compress: 16-bit gray shares the 8-bit gray description because
		// compress first converts it to TYPE_BYTE_GRAY. pdfBpc is passed unchanged into the color
		// space info in every case.
		switch(pl[0])
		{
			case INDEX_1BPP:
			{
				// A palette of at most two entries is described with the numbers 1 and 1 and the
				// GRAY color space, the only case here that does not pass 8.
				return new PdfImageInformation(bi.getWidth(), bi.getHeight(), 1, 1, null, new PdfImageColorSpaceInfo(PdfImageColorSpace.GRAY, pdfBpc));
			}
			case COM_BYTE_GRAY:
			case COM_SHORT_GRAY:
			{
				return new PdfImageInformation(bi.getWidth(), bi.getHeight(), 1, 8, null, new PdfImageColorSpaceInfo(PdfImageColorSpace.GRAY, pdfBpc));
			}
			case PACKED_RGB_8:
			case COM_BYTE_BGR:
			case PACKED_RGB_INT:
			case COM_BYTE_BGRA:
			case COM_BYTE_GRAY_ALPHA:
			case INDEX_8BPP:
			{
				return new PdfImageInformation(bi.getWidth(), bi.getHeight(), 3, 8, null, new PdfImageColorSpaceInfo(PdfImageColorSpace.RGB, pdfBpc));
			}
			case COM_BYTE_CMYK:
			case PACKED_CMYK_8:
			{
				return new PdfImageInformation(bi.getWidth(), bi.getHeight(), 4, 8, null, new PdfImageColorSpaceInfo(PdfImageColorSpace.CMYK, pdfBpc));
			}
			default:
			{
				return null;
			}
		}
	}
	
	//This returns null if the pixel layout cannot be handled here.
	@Override
	public PdfCompressedImageStreamProvider compress(Object image, StoredStreamProvider ssp, PdfImageCompression compressionType)
	{
		// Message 2 is used when the object cannot be treated as a BufferedImage.
		BufferedImage bi = (BufferedImage) ReflectionCaster.as(image, BufferedImage.class);
		
		if(bi == null)
			throw new PdfException(messages[2]);
		
		PixelLayout pl[] = new PixelLayout[1];
		
		if(!classifyPixelFormat(bi, pl))
		{
			return null;
		}

		// Layouts without a case here return null, matching the null codec lists from
		// getColorCodecs for the same layouts.
		switch(pl[0])
		{
			case INDEX_1BPP:
			{
				// This is the only route to CCITT Group 4, the codec that getColorCodecs lists
				// first for two-entry palettes.
				return compressWithCodec(bi, ssp, compressionType);
			}
			
			case COM_BYTE_GRAY:
			{
				return compressRgbPlanes(bi, ssp, compressionType);
			}
			
			case COM_SHORT_GRAY:
			{
				//just convert to byte gray.
				BufferedImage gray = copyWithType(bi, BufferedImage.TYPE_BYTE_GRAY);
				// The 8-bit copy is what gets written, so each sample is reduced from 16 to 8
				// bits.
				return compressRgbPlanes(gray, ssp, compressionType);
			}
			
			case PACKED_RGB_8:
			case PACKED_RGB_INT:
			case INDEX_8BPP:
			{
				// Packed int and 8-bit palette images are redrawn as TYPE_3BYTE_BGR so that
				// compressDefault receives the same byte rows as COM_BYTE_BGR.
				BufferedImage bgr = copyWithType(bi, BufferedImage.TYPE_3BYTE_BGR);
				return compressDefault(bgr, ssp, compressionType);
			}
			
			case COM_BYTE_BGR:
			{
				return compressDefault(bi, ssp, compressionType);
			}
			
			case COM_BYTE_BGRA:
			{
				return compressSplitAlpha(bi, ssp, compressionType);
			}
				
			case COM_BYTE_GRAY_ALPHA:
			{
				// Redrawing as TYPE_4BYTE_ABGR keeps the alpha in a layout that compressSplitAlpha
				// and the getRGB calls in extractAlphaAsGray can read.
				BufferedImage flagAlpha = copyWithType(bi, BufferedImage.TYPE_4BYTE_ABGR);
				return compressSplitAlpha(flagAlpha, ssp, compressionType);
			}
			
			case COM_BYTE_CMYK:
			case PACKED_CMYK_8:
			{
				// CMYK data is written from the source image without conversion.
				return compressAlternate(bi, ssp, compressionType);
			}
				
			default:
			{
				return null;
			}
		}
	}

	/**
	 * Sets or clears one bit, with index 0 as the most significant bit: input 0x00, index 2, true
	 * gives 0x20, and input 0xFF, index 2, false gives 0xDF. The index must be 0 to 7 to stay
	 * inside the mask tables.
	 */
	static private byte maskBit(byte input, int index, boolean value)
	{
		int mod = (int)input & 0x00FF;
		
		if(value)
			return (byte)(mod | orMasks[index]);
		else
			return (byte)(mod & andMasks[index]);
	}
	
	/**
	 * Treats the array as a bitstream: offset 10 lands in byte 1 at index 2, mask 0x20. Offsets
	 * must be non-negative and below image.length * 8, or the array access throws.
	 */
	static private void setBitInArray(byte[] image, int offset, boolean value)
	{
		
		int byteOffset = offset / 8;
		image[byteOffset] = maskBit(image[byteOffset], offset & 0x07, value);
	}
	
	/**
	 * Package-visible entry to setBitInArray, with the same arguments and bounds.
	 */
	static void setBit(byte[] image, int offset, boolean value)
	{
		setBitInArray(image, offset, value);
	}
	
	/**
	 * CCITT needs the width and height set on its stream before any row arrives. FLATE, NONE and
	 * LZW take rows through a CodecOption built from the image's color model, and only CCITT
	 * passes false. DCT and any other codec throw PdfException with message 1.
	 */
	private PdfCompressedImageStreamProvider compressWithCodec(BufferedImage bi,
			StoredStreamProvider coreStreamStorage, 
			PdfImageCompression compressionType)
	{
		StoredStream mainString = coreStreamStorage.makeStream();
		
		switch(compressionType.getCodec())
		{
			case CCITT_GROUP_4:
			{
				CcittWriteStream ccitt = new CcittWriteStream();
				ccitt.setWidth(bi.getWidth());
				ccitt.setHeight(bi.getHeight());
				return writeImageRows(bi, mainString, compressionType, new CodecOption(false, bi.getColorModel()), ccitt);
			}
			case FLATE:
			{
				return writeImageRows(bi, mainString, compressionType, new CodecOption(true, bi.getColorModel()), new FlateWriteStream());
			}
			case NONE:
			case LZW:
			{
				return compressWithRunLength(bi, mainString, compressionType, new CodecOption(true, bi.getColorModel()));
			}
			default:
			{
				throw new PdfException(messages[1]);
			}
		}
	}

	/**
	 * Used for 8-bit gray, whether native or converted from 16-bit, so DCT runs with one channel
	 * per pixel. Each codec writes one stream through a SplitChannelWriter, and unknown codecs
	 * throw with message 6.
	 */
	private PdfCompressedImageStreamProvider compressRgbPlanes(BufferedImage bi, StoredStreamProvider coreStreamStorage, PdfImageCompression compressionType) 
	{
		
		StoredStream mainString = coreStreamStorage.makeStream();
		
		switch(compressionType.getCodec())
		{
			case FLATE:
			{
				return compressFlate(bi, mainString, compressionType, new SplitChannelWriter(null));
			}
			case NONE:
			case LZW:
			{
				return compressWithRunLength(bi, mainString, compressionType, new SplitChannelWriter(null));
			}
			case DCT:
			{
				return compressDct(bi, mainString, compressionType, new SplitChannelWriter(null), 1);
			}
			default:
			{
				throw new PdfException(messages[6]);
			}
		}
	}

	/**
	 * Used for both CMYK layouts; only FLATE, NONE and LZW are accepted, matching getColorCodecs,
	 * and DCT or any other codec throws with message 7.
	 */
	private PdfCompressedImageStreamProvider compressAlternate(BufferedImage bi, StoredStreamProvider coreStreamStorage,
		PdfImageCompression compressionType)
	{
		
		StoredStream mainString = coreStreamStorage.makeStream();
		
		switch(compressionType.getCodec())
		{
			case FLATE:
			{
				return compressFlate(bi, mainString, compressionType, new SplitChannelWriter(null));
			}
			case NONE:
			case LZW:
			{
				return compressWithRunLength(bi, mainString, compressionType, new SplitChannelWriter(null));
			}
			default:
			{
				throw new PdfException(messages[7]);
			}
		}
	}

	/**
	 * Every branch writes two streams, and the alpha mask goes through flate whatever codec the
	 * color data uses. An unknown codec throws IllegalArgumentException, not PdfException as in
	 * the other dispatchers.
	 */
	private PdfCompressedImageStreamProvider compressSplitAlpha(BufferedImage bi,
			StoredStreamProvider coreStreamStorage,
			PdfImageCompression compressionType) 
	{
		switch(compressionType.getCodec())
		{
			case FLATE:
			{
				return compressWithAlphaFlate(bi, coreStreamStorage, compressionType);
			}
			case NONE:
			case LZW:
			{
				return compressWithBothStreams(bi, coreStreamStorage, compressionType);
			}
			case DCT:
			{
				return compressAlphaSeparately(bi, coreStreamStorage, compressionType);
			}
			default:
			{
				throw new IllegalArgumentException();
			}
		}
	
	}

	/**
	 * Used for byte BGR rows; DCT runs with three channels per pixel, every codec writes through
	 * an AlphaChannelWriter, and unknown codecs throw with message 0.
	 */
	private PdfCompressedImageStreamProvider compressDefault(BufferedImage bi,
			StoredStreamProvider coreStreamStorage, 
			PdfImageCompression compressionType)
	{
		
		StoredStream mainString = coreStreamStorage.makeStream();
		
		switch(compressionType.getCodec())
		{
			case FLATE:
			{
				return compressFlate(bi, mainString, compressionType, new AlphaChannelWriter(null));
			}
			case NONE:
			case LZW:
			{
				return compressWithRunLength(bi, mainString, compressionType, new AlphaChannelWriter(null));
			}
			case DCT:
			{
				return compressDct(bi, mainString, compressionType, new AlphaChannelWriter(null), 3);
			}
			default:
			{
				throw new PdfException(messages[0]);
			}
		}
	}

	private PdfCompressedImageStreamProvider compressDct(BufferedImage bi, StoredStream mainString,
			PdfImageCompression compressionType, ChannelWriter mlWriter, int depth) {
		// DCT requires PdfDctImageCodecDetails for its quality setting; details of any other type
		// throw PdfException, with the class name appended to message 5.
		PdfDctImageCodecDetails detailData = (PdfDctImageCodecDetails) ReflectionCaster.as(compressionType.getDetails(), PdfDctImageCodecDetails.class);

		if(detailData == null)
			throw new PdfException(messages[5] + compressionType.getDetails().getClass().getName());
		
		// Channel count, quality and dimensions are set before writeImageRows calls begin on the
		// coder.
		MLPushWriteStreamDCT coder = new MLPushWriteStreamDCT();
		coder.setChannelsPerPixel(depth);
		coder.setQuality(detailData.getQuality());
		coder.setWidth(bi.getWidth());
		coder.setHeight(bi.getHeight());
		return writeImageRows(bi, mainString, compressionType, mlWriter, coder);
	}

	private PdfCompressedImageStreamProvider compressFlate(BufferedImage bi, StoredStream mainString,
			PdfImageCompression compressionType, ChannelWriter channelWriter) 
	{
		// A new FlateWriteStream is made for each call, so the color stream and the mask stream
		// never share a coder.
		return writeImageRows(bi, mainString, compressionType, channelWriter, new FlateWriteStream());
	}

	private PdfCompressedImageStreamProvider compressAlphaSeparately(BufferedImage bi,
			StoredStreamProvider coreStreamStorage, PdfImageCompression compressionType) {
		
		StoredStream imageData = coreStreamStorage.makeStream();
		
		//the color data goes out as DCT, the alpha as a flate compressed gray mask.
		compressDct(bi, imageData, compressionType, new AlphaChannelWriter(null), 3);

		//extract the alpha data
		BufferedImage alphaGray = extractAlphaAsGray(bi);
		
		StoredStream mainString = coreStreamStorage.makeStream();
		compressFlate(alphaGray, mainString, compressionType, new SplitChannelWriter(null));
		
		// The providers returned by the two inner calls are discarded; only their streams are
		// kept, with the color stream first and the mask stream second.
		return new PdfCompressedImageStreamProvider(imageData, mainString, true);
	}

	private PdfCompressedImageStreamProvider compressWithAlphaFlate(BufferedImage bi,
			StoredStreamProvider coreStreamStorage, PdfImageCompression compressionType) 
	{
		StoredStream imageData = coreStreamStorage.makeStream();
		compressFlate(bi, imageData, compressionType, new AlphaChannelWriter(null));
		
		//extract the alpha data
		BufferedImage alphaGray = extractAlphaAsGray(bi);
		
		StoredStream mainString = coreStreamStorage.makeStream();
		compressFlate(alphaGray, mainString, compressionType, new SplitChannelWriter(null));
		
		// Same two-stream pairing as compressAlphaSeparately, except that the color data also goes
		// through flate.
		return new PdfCompressedImageStreamProvider(imageData, mainString, true);
	}

	private PdfCompressedImageStreamProvider compressWithBothStreams(BufferedImage bi,
			StoredStreamProvider coreStreamStorage, PdfImageCompression compressionType) {
		
		StoredStream imageData = coreStreamStorage.makeStream();
		compressWithRunLength(bi, imageData, compressionType, new AlphaChannelWriter(null));
		
		//extract the alpha data
		BufferedImage alphaGray = extractAlphaAsGray(bi);
		StoredStream mainString = coreStreamStorage.makeStream();
		compressFlate(alphaGray, mainString, compressionType, new SplitChannelWriter(null));			
		
		// The color data goes through NONE or LZW via compressWithRunLength, while the mask still
		// goes through flate.
		return new PdfCompressedImageStreamProvider(imageData, mainString, true);
	}

	private BufferedImage extractAlphaAsGray(BufferedImage bi) 
	{
		// TYPE_BYTE_GRAY has a single 8-bit band, so band 0 holds the whole mask value.
		BufferedImage mask = new BufferedImage(bi.getWidth(), bi.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
		
		int alpha;
		int alphaByte;

		for(int i = 0; i < bi.getHeight(); i ++)
		{
			for(int j = 0; j < bi.getWidth(); j ++)
			{
				// getRGB returns default-sRGB ARGB, so the unsigned shift by 24 leaves alpha in
				// 0..255: 0x80FF0000 gives 0x80. toWrite repeats that value in three bytes
				// (0x808080), and the & 0xFF keeps one copy, so the written sample equals
				// alphaByte.
				alpha = bi.getRGB(j, i);
				alpha = alpha >>> 24;
				alphaByte = alpha & 0x00FF;
				int toWrite = alphaByte << 16 | alphaByte << 8 | alphaByte;
			
				mask.getRaster().setSample(j, i, 0, toWrite & 0xFF);
			}
		}
		
		return mask;
	}

	private PdfCompressedImageStreamProvider compressWithRunLength(BufferedImage bi, StoredStream mainString,
			PdfImageCompression compressionType, ChannelWriter writer) 
	{
		// Only LZW gets a compressing stage; NONE gets RawWriteStream, which passes the bytes on
		// unchanged.
		PushStage coder = compressionType.getCodec() == PdfImageCodec.LZW ? new LzwWriteStream() : new RawWriteStream();
		return writeImageRows(bi, mainString, compressionType, writer, coder);
	}

private PdfCompressedImageStreamProvider writeImageRows(BufferedImage bi,
		StoredStream mainString,
		PdfImageCompression compressionType,
		ChannelWriter channelWriter,
		PushStage coder) 
{
	SampleModel sm = bi.getSampleModel();
	// getData returns a copy of the whole raster, so the rows are read from a snapshot of the
	// image's data.
	DataBuffer db = bi.getData().getDataBuffer();
	Object dataOut = null;
	
	ImageOutputStreamAdapter finalOutput = null;
	Object imageRow = null;
	
	try {
		//this opens the stream for writing
		ImageOutputStream ios = mainString.acquire();
		
		finalOutput = new ImageOutputStreamAdapter(ios);
		
		// The order matters: the coder is wrapped around the output adapter, reset and begun
		// before any row is pushed. The finally block calls end and releases the stream even if a
		// row throws.
		coder.wrap(finalOutput);
		coder.reset();
		coder.begin();
		
		//this writes the rows, one scanline at a time
  	for(int j = 0; j < bi.getHeight(); j ++)
  	{
  		// imageRow stays null, so getDataElements allocates a fresh array for each scanline, in
  		// the sample model's transfer type.
  		dataOut = sm.getDataElements(0, j, bi.getWidth(), 1, imageRow, db);
  
  		byte[] rowData;
  		
  		// Int rows from a single-pixel-packed model are unpacked with getPixels, which yields one
  		// int per band per pixel. A 2-pixel TYPE_INT_RGB row, for example, gives 6 ints, each cut
  		// to its low 8 bits.
  		if(dataOut instanceof int[] && sm instanceof SinglePixelPackedSampleModel)
  		{
  			//packed pixels: a byte a sample, in band order
  			int[] samples = sm.getPixels(0, j, bi.getWidth(), 1, (int[]) null, db);
  			rowData = new byte[samples.length];
  			for(int i = 0; i < samples.length; i++)
  				rowData[i] = (byte) samples[i];
  		}
  		else if(!(dataOut instanceof byte[]))
  		{
  			// Any other non-byte array, such as a short[] row, is not converted and ends in a
  			// PdfException naming the array class.
  			rowData = null;
  		}
  		else
  		{
  			// Byte rows are used as returned, for example width * 3 bytes per row for
  			// TYPE_3BYTE_BGR.
  			rowData = ((byte[]) dataOut);
  		}
  		
  		if(rowData == null)
  			throw new PdfException(messages[4] + dataOut.getClass().getName());
  		
  		// Hands the row, its width in pixels and the coder to the ChannelWriter, which does the
  		// pushing.
  		channelWriter.write(rowData, bi.getWidth(), coder);
  		
  	}
	}
	catch(IOException ex)
	{
		//write failures are ignored; the coder and stream are still closed below
	}
	finally {
		coder.end();
		mainString.release();
	}
	
	// The provider carries this one stream, with null in the second position, since no mask is
	// written here.
	return new PdfCompressedImageStreamProvider(mainString, null);
}

//passes the samples on as they are, for images stored without a filter
private static class RawWriteStream extends PushStage
{
	/**
	 * Forwards each push unchanged to the next stage and returns that stage's result; begin, end
	 * and reset do no work, with end reporting 0 and reset reporting true.
	 */
	protected int onPush(byte[] buff, int index, int count) throws IOException { return getNext().push(buff, index, count); }
	protected void onBegin() { }
	protected long onEnd() { return 0; }
	protected boolean onReset() { return true; }
}

private BufferedImage copyWithType(BufferedImage bi, int type)
	{
		// Drawing through Graphics lets Java2D convert between color models, for example 16-bit
		// gray to 8-bit gray or a palette to BGR; the copy keeps the source width and height.
		BufferedImage copied = new BufferedImage(bi.getWidth(), bi.getHeight(), type);
		Graphics gImage = copied.getGraphics();
		
		gImage.drawImage(bi, 0, 0, null);
		
		return copied;
	}

/**
 * orMasks[i] has only bit i set, counting from the most significant bit, and andMasks[i] is its
 * complement within a byte, for example 0x10 and 0xEF for index 3; both are filled in the static
 * block.
 */
private static int []orMasks; 
private static int []andMasks;
	
/**
 * Error texts looked up by index across the class, using indexes 0 to 7.
 */
private static final String[] messages;

	//decodes the message table
	static
	{
		String[] encoded = new String[] { "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for(int n = 0; n < encoded.length; n ++)
		{
			char[] chars = encoded[n].toCharArray();
			for(int i = 0; i < chars.length; i ++)
			{
				// The key repeats every five characters and is chosen by position within the
				// string: position 7 uses 7 % 5 = 2, so it is XORed with 85.
				chars[i] ^= (char)(i % 5 == 0 ? 73 : (i % 5 == 1 ? 125 : (i % 5 == 2 ? 85 : (i % 5 == 3 ? 105 : 90))));
			}
			// Interned, so equal texts share one instance.
			decoded[n] = new String(chars).intern();
		}
		messages = decoded;
		orMasks = new int[] { 0x80, 0x40, 0x20, 0x10, 0x08, 0x04, 0x02, 0x01 };
		andMasks = new int[] { 0x7F, 0xBF, 0xDF, 0xEF, 0xF7, 0xFB, 0xFD, 0xFE };
	}
}
