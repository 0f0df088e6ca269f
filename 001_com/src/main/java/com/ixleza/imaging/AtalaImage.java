package com.ixleza.imaging;

import com.ixleza.imaging.codec.ImageDecoder;
import com.ixleza.imaging.codec.ImageEncoder;
import com.ixleza.imaging.codec.MultiFramedImageDecoder;
import com.ixleza.imaging.codec.RegisteredDecoders;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.memory.PixelMemory;
import com.ixleza.imaging.memory.PixelMemoryFactory;
import com.ixleza.imaging.memory.PixelMemoryFactoryParameters;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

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
