package com.ixleza.imaging;

import com.ixleza.imaging.codec.ImageDecoder;
import com.ixleza.imaging.codec.ImageEncoder;
import com.ixleza.imaging.codec.MultiFramedImageDecoder;
import com.ixleza.imaging.codec.RegisteredDecoders;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.imageprocessing.Channels;
import com.ixleza.imaging.internals.ColorConversions;
import com.ixleza.imaging.internals.ImageHelper;
import com.ixleza.imaging.internals.RotationMath;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.imaging.memory.PixelMemory;
import com.ixleza.imaging.memory.PixelMemoryFactory;
import com.ixleza.imaging.memory.PixelMemoryFactoryParameters;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.EnumSet;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * A raster image: its size, pixel format, pixel memory, palette (for indexed formats),
 * resolution and colour profile. Rows are stored top first, each padded to 4 bytes.
 */
public class AtalaImage implements Cloneable, Disposable
{
	private int width;
	private int height;
	private PixelFormat pixelFormat;
	private PixelMemory pixelMemory;
	private Palette palette;
	private Dpi resolution = new Dpi(96, 96, ResolutionUnit.DOTS_PER_INCH);
	private ColorProfile colorProfile;

	/** Creates an image whose pixels are all zero; an indexed image gets a gray ramp palette. */
	public AtalaImage(int width, int height, PixelFormat pixelFormat)
	{
		if (width <= 0 || height <= 0 || pixelFormat == null)
			throw new IllegalArgumentException();
		this.width = width;
		this.height = height;
		this.pixelFormat = pixelFormat;
		int stride = PixelFormatUtilities.rowStride(pixelFormat, width);
		this.pixelMemory = PixelMemoryFactory.getFactory().allocate(
				new PixelMemoryFactoryParameters((long) stride * height, height, stride, 0, true));
		if (PixelFormatUtilities.isColorMapped(pixelFormat))
		{
			int colors = 1 << PixelFormatUtilities.bitsPerPixel(pixelFormat);
			palette = new Palette(colors);
			for (int i = 0; i < colors; i++)
			{
				int v = i * 255 / (colors - 1);
				palette.setEntry(i, new Color(255, v, v, v));
			}
		}
	}

	/** Creates an image filled with a colour; an indexed image is filled with the closest palette entry. */
	public AtalaImage(int width, int height, PixelFormat pixelFormat, Color fill)
	{
		this(width, height, pixelFormat);
		fill(fill);
	}

	/** Creates an image each byte of whose rows is fill. */
	public AtalaImage(int width, int height, PixelFormat pixelFormat, byte fill)
	{
		this(width, height, pixelFormat);
		fill(new byte[] { fill });
	}

	/** Reads the first frame of an image file. */
	public AtalaImage(String fileName) throws IOException
	{
		this(fileName, 0);
	}

	/** Reads a frame of an image file. */
	public AtalaImage(String fileName, int frame) throws IOException
	{
		ImageInputStream stream = new FileImageInputStream(new File(fileName));
		try
		{
			adopt(decode(stream, frame, null, null));
		}
		finally
		{
			stream.close();
		}
	}

	public AtalaImage(ImageInputStream stream) throws IOException
	{
		this(stream, 0, null, null);
	}

	public AtalaImage(ImageInputStream stream, ProgressEventHandler progress) throws IOException
	{
		this(stream, 0, null, progress);
	}

	public AtalaImage(ImageInputStream stream, int frame, ProgressEventHandler progress) throws IOException
	{
		this(stream, frame, null, progress);
	}

	/** Reads a frame of a stream with the given decoder, or with the registered one that knows its format when it is null. */
	public AtalaImage(ImageInputStream stream, int frame, ImageDecoder decoder, ProgressEventHandler progress) throws IOException
	{
		adopt(decode(stream, frame, decoder, progress));
	}

	private static AtalaImage decode(ImageInputStream stream, int frame, ImageDecoder decoder, ProgressEventHandler progress) throws IOException
	{
		if (stream == null)
			throw new IllegalArgumentException();
		if (decoder == null)
			decoder = RegisteredDecoders.getDecoder(stream);
		if (decoder instanceof MultiFramedImageDecoder)
			return ((MultiFramedImageDecoder) decoder).read(stream, frame, progress);
		if (frame != 0)
			throw new IOException();
		return decoder.read(stream, progress);
	}

	private void adopt(AtalaImage image)
	{
		width = image.width;
		height = image.height;
		pixelFormat = image.pixelFormat;
		pixelMemory = image.pixelMemory;
		palette = image.palette;
		resolution = image.resolution;
		colorProfile = image.colorProfile;
	}

	public final int getWidth()
	{
		return width;
	}

	public final int getHeight()
	{
		return height;
	}

	public final Dimension getSize()
	{
		return new Dimension(width, height);
	}

	public final PixelFormat getPixelFormat()
	{
		return pixelFormat;
	}

	/** @return the bits per pixel */
	public final int getColorDepth()
	{
		return PixelFormatUtilities.bitsPerPixel(pixelFormat);
	}

	public final int getRowStride()
	{
		return pixelMemory.getRowStride();
	}

	public final PixelMemory getPixelMemory()
	{
		return pixelMemory;
	}

	public final Palette getPalette()
	{
		return palette;
	}

	public final void setPalette(Palette palette)
	{
		this.palette = palette;
	}

	public final Dpi getResolution()
	{
		return resolution;
	}

	public final void setResolution(Dpi resolution)
	{
		this.resolution = resolution;
	}

	public final ColorProfile getColorProfile()
	{
		return colorProfile;
	}

	public final void setColorProfile(ColorProfile colorProfile)
	{
		this.colorProfile = colorProfile;
	}

	/** @return a copy of the image in another pixel format */
	public AtalaImage getChangedPixelFormat(PixelFormat pixelFormat)
	{
		return getChangedPixelFormat(pixelFormat, null);
	}

	/** @return a copy of the image in another pixel format, its colours converted through the profile when one is given */
	public AtalaImage getChangedPixelFormat(PixelFormat pixelFormat, ColorProfile colorProfile)
	{
		return new AtalaPixelFormatChanger().changePixelFormat(this, pixelFormat, colorProfile);
	}

	/** @return a new image of the given size with this image's pixel format, palette, resolution and colour profile; its pixels are zero */
	public AtalaImage getAllocatedCopy(Dimension size)
	{
		return ImageHelper.getAllocatedCopy(this, size);
	}

	/** @return a new image as {@link #getAllocatedCopy(Dimension)}, filled with a colour or, when indexed, with the closest palette entry */
	public AtalaImage getAllocatedCopy(Dimension size, Color fill)
	{
		AtalaImage copy = getAllocatedCopy(size);
		copy.fill(fill);
		return copy;
	}

	/** @return a new image as {@link #getAllocatedCopy(Dimension)}, filled with a palette index */
	public AtalaImage getAllocatedCopy(Dimension size, int paletteIndex)
	{
		AtalaImage copy = getAllocatedCopy(size);
		copy.fillIndex(paletteIndex);
		return copy;
	}

	/**
	 * Mirrors the image in place: {@link FlipDirection#HORIZONTAL} reverses the pixels of each row,
	 * {@link FlipDirection#VERTICAL} the order of the rows.
	 */
	public void flip(EnumSet<FlipDirection> directions)
	{
		PixelAccessor accessor = pixelMemory.acquirePixelAccessor();
		try
		{
			int bits = getColorDepth();
			if (directions.contains(FlipDirection.HORIZONTAL))
			{
				byte[] tmp = new byte[Math.max(1, bits / 8)];
				byte[] row;
				while ((row = accessor.acquireNextScanline()) != null)
				{
					if (bits == 1)
						RotationMath.reverse1Bit(row, width);
					else if (bits == 4)
						for (int left = 0, right = width - 1; left < right; left++, right--)
						{
							byte value = ColorConversions.fourBitByteValue(row, left);
							ColorConversions.setFourBitsInRow(row, left, ColorConversions.fourBitByteValue(row, right));
							ColorConversions.setFourBitsInRow(row, right, value);
						}
					else
						RotationMath.reverse(tmp, bits / 8, row, width);
				}
			}
			if (directions.contains(FlipDirection.VERTICAL))
			{
				int stride = accessor.getRowStride();
				byte[] top = new byte[stride];
				byte[] bottom = new byte[stride];
				for (int y = 0, yy = height - 1; y < yy; y++, yy--)
				{
					accessor.getReadOnlyScanline(y, top);
					accessor.getReadOnlyScanline(yy, bottom);
					accessor.writeToScanline(y, 0, bottom, 0, stride);
					accessor.writeToScanline(yy, 0, top, 0, stride);
				}
			}
		}
		finally
		{
			accessor.dispose();
		}
	}

	/**
	 * Splits the channels of a continuous tone image into gray images of the channel's depth.
	 * @return the images at the indexes of the channels asked for ({@link Channels#getChannelIndex}), null at the others
	 */
	public AtalaImage[] splitChannels(EnumSet<Channels> channels)
	{
		if (PixelFormatUtilities.isColorMapped(pixelFormat))
			throw new IncompatiblePixelFormatException("");
		int count = PixelFormatUtilities.channelsPerPixel(pixelFormat);
		int size = PixelFormatUtilities.bitsPerChannel(pixelFormat) / 8;
		AtalaImage[] result = new AtalaImage[count];
		byte[] row = new byte[getRowStride()];
		PixelAccessor source = pixelMemory.acquirePixelAccessor();
		try
		{
			for (Channels channel : channels)
			{
				int c = Channels.getChannelIndex(channel);
				if (c >= count)
					continue;
				AtalaImage gray = new AtalaImage(width, height, size == 2 ? PixelFormat.PIXEL_16BPP_GRAYSCALE : PixelFormat.PIXEL_8BPP_GRAYSCALE);
				gray.setResolution(resolution);
				byte[] out = new byte[width * size];
				PixelAccessor target = gray.pixelMemory.acquirePixelAccessor();
				for (int y = 0; y < height; y++)
				{
					source.getReadOnlyScanline(y, row);
					for (int x = 0; x < width; x++)
						System.arraycopy(row, (x * count + c) * size, out, x * size, size);
					target.writeToScanline(y, 0, out, 0, out.length);
				}
				target.dispose();
				result[c] = gray;
			}
		}
		finally
		{
			source.dispose();
		}
		return result;
	}

	/** Fills the image with a colour, through a one pixel image changed to this pixel format. */
	private void fill(Color color)
	{
		if (PixelFormatUtilities.isColorMapped(pixelFormat))
		{
			fillIndex(palette.getClosestPaletteIndex(color));
			return;
		}
		AtalaImage pixel = new AtalaImage(1, 1, PixelFormat.PIXEL_32BPP_BGRA);
		PixelAccessor accessor = pixel.pixelMemory.acquirePixelAccessor();
		accessor.writeToScanline(0, 0, new byte[] { (byte) color.getB(), (byte) color.getG(), (byte) color.getR(), (byte) color.getA() }, 0, 4);
		accessor.dispose();
		AtalaImage changed = pixelFormat == PixelFormat.PIXEL_32BPP_BGRA ? pixel : pixel.getChangedPixelFormat(pixelFormat);
		byte[] bytes = new byte[getColorDepth() / 8];
		accessor = changed.pixelMemory.acquirePixelAccessor();
		accessor.getReadOnlyScanlineSection(0, 0, bytes, 0, bytes.length);
		accessor.dispose();
		if (changed != pixel)
			changed.dispose();
		pixel.dispose();
		fill(bytes);
	}

	/** Fills the image with a palette index, repeated across each byte for the formats of less than 8 bits. */
	private void fillIndex(int index)
	{
		int bits = getColorDepth();
		int value = index;
		for (int shift = bits; shift < 8; shift += bits)
			value |= index << shift;
		fill(new byte[] { (byte) value });
	}

	/** Repeats the bytes of one pixel along every row; a single byte fills the whole row. */
	private void fill(byte[] pixel)
	{
		int length = pixel.length == 1 ? getRowStride() : width * pixel.length;
		PixelAccessor accessor = pixelMemory.acquirePixelAccessor();
		try
		{
			byte[] row;
			while ((row = accessor.acquireNextScanline()) != null)
				for (int i = 0; i < length; i++)
					row[i] = pixel[i % pixel.length];
		}
		finally
		{
			accessor.dispose();
		}
	}

	/** Writes the image to the stream with the encoder. */
	public void save(ImageOutputStream stream, ImageEncoder encoder, ProgressEventHandler progress) throws IOException
	{
		encoder.save(stream, this, progress);
	}

	public static AtalaImage fromBufferedImage(BufferedImage image)
	{
		return BufferedImageConverter.fromBufferedImage(image);
	}

	public BufferedImage toBufferedImage()
	{
		return ImageConverter.fromAtalaImage(this, true);
	}

	/** @return a copy with its own pixel memory */
	@Override
	public Object clone()
	{
		AtalaImage copy;
		try
		{
			copy = (AtalaImage) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
		copy.pixelMemory = (PixelMemory) pixelMemory.clone();
		if (palette != null)
			copy.palette = (Palette) palette.clone();
		return copy;
	}

	/** Frees the pixel memory. */
	public void dispose()
	{
		pixelMemory.dispose();
	}
}
