/*
 * Writes a BMP image to an image output stream in three steps: the header, then the pixel rows,
 * then a flush. Pixel bytes come from registered scanline listeners. For each row, from the bottom
 * row up, the encoder fires an event carrying the row index and a shared row buffer, then writes
 * that buffer unchanged. Only compression code 0 is encoded; any other code throws
 * UnsupportedOperationException after the header is written.
 */
package com.ixleza.imaging.codec.bmp;

import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.codec.ScanlineEventListener;
import com.ixleza.imaging.codec.ScanlineEvent;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;
import javax.swing.event.EventListenerList;

@AtalaInternal
public class BmpImageEncoder
{
	/**
	 * The license check runs first; the header is the only state this constructor sets, and both
	 * getHeader and encoding read it.
	 */
	public BmpImageEncoder(BmpHeader header, ColorProfile inputProfile,
			PixelFormat inputFormat, Dpi inputResolution, int imageWidth,
			int imageHeight, double opacity) 
	{
		ImagingProduct.checkLicense();
		this.header = header;
	}

	public BmpImageEncoder(BmpHeader header, ColorProfile inputProfile,
			PixelFormat inputFormat, Dpi inputResolution, int imageWidth,
			int imageHeight, double opacity, int alphaChannelIndex)
	{
		this(header, inputProfile, inputFormat, inputResolution, imageWidth, imageHeight, opacity);
	}
	
	/**
	 * Gets the BMP header
	 */
	public final BmpHeader getHeader()
	{
		return header;
	}

	/**
	 * The order matters: header bytes, then rows, then flush. Everything goes to out sequentially
	 * with no seeking back.
	 */
	public final void encodeImage(ImageOutputStream out)
		throws IOException
	{
		writeHeader(out);
		writePixels(out);
		flushStream(out);
	}
	
	private final void writeHeader(ImageOutputStream out)
		throws IOException
	{
		header.toStream(out);
	}
	
	private final void writePixels(ImageOutputStream out)
		throws IOException
	{
		try
		{
			// Code 0 means uncompressed; every other code goes to rejectCompressed, which throws,
			// so the stream ends right after the header.
			if (header.getCompressionCode() == 0)
				writeUncompressed(out);
			else
				rejectCompressed(out);
		}
		catch (IOException e)
		{
			throw e;
		}
	}
	
	private final void writeUncompressed(ImageOutputStream out) 
		throws IOException
	{
		int rowStride = getRowStride();
		// One buffer is reused for every row, so a listener must refill the whole row each time,
		// or bytes from the previous row are written again.
		byte[] scanLine = new byte[rowStride];
		ByteArrayOutputStream s = new ByteArrayOutputStream();
		// Rows collect in a memory-cached stream over s, so out receives the pixel block in one
		// write after every row has been produced.
		MemoryCacheImageOutputStream mout = new MemoryCacheImageOutputStream(s);
		// BMP scanlines are written bottom-up
		try 
		{
			// For a height of 3, the events carry rows 2, 1 and 0 in that order.
			for (int row = header.getHeight() - 1; row >= 0; row--)
			{
				fireReadScanline(new ScanlineEvent(this, row, scanLine));
				writeRow(scanLine, mout);
			}
		}
		catch (IOException e)
		{
			throw e;
		}
		// Flushing moves bytes cached in mout into s before toByteArray copies them.
		mout.flush();
		out.write(s.toByteArray());
	}
	
	private final void writeRow(byte[] row, ImageOutputStream out)
		throws IOException
	{
		out.write(row, 0, row.length);
	}
	
	private final void rejectCompressed(ImageOutputStream out)
	{
		throw new UnsupportedOperationException(errorMessage);
	}
	
	private final void flushStream(ImageOutputStream out)
		throws IOException
	{
		out.flush();
	}
	
	private final int getRowStride()
	{
		return PixelFormatUtilities.rowStride(header.getBitDepth(), header.getWidth());
	}

	/***************************************************/
	/*              Scanline Event Firing              */
	/***************************************************/
	protected void fireReadScanline(ScanlineEvent evt)
	{
		Object[] listeners = this.listeners.getListenerList();
		try
		{
			// EventListenerList keeps class/listener pairs in one flat array, so each pair is read
			// at i and i+1; walking backwards means the most recently added listener sees each row
			// first.
			for (int i = listeners.length - 2; i >= 0; i -= 2)
			{
				if (listeners[i] == ScanlineEventListener.class)
					((ScanlineEventListener)listeners[i+1]).scanlineEventOccurred(evt);
			}
		}
		catch (UnsupportedOperationException e)
		{
			throw e;
		}
	}
	
	/**
	 * Listeners added here are the only source of pixel data that encodeImage writes.
	 */
	public final void addReadScanlineListener(ScanlineEventListener listener)
	{
		listeners.add(ScanlineEventListener.class, listener);
	}
	
	public final void removeReadScanlineListener(ScanlineEventListener listener)
	{
		listeners.remove(ScanlineEventListener.class, listener);
	}

	private BmpHeader header;
	private EventListenerList listeners = new EventListenerList();
	private static final String errorMessage;
static {String s = "";char[] data = s.toCharArray(); for (int i = 0, len = data.length; i < len; i++) { switch(i % 5) {case 0: data[i] = (char)(data[i] ^ 34); break;case 1: data[i] = (char)(data[i] ^ 109); break;case 2: data[i] = (char)(data[i] ^ 31); break;case 3: data[i] = (char)(data[i] ^ 100); break;default: data[i] = (char)(data[i] ^ 79); break;}} errorMessage = new String(data).intern();}
}
