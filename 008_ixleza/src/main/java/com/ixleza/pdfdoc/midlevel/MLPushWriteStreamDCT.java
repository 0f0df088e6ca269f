/*
 * Buffers the interleaved 8-bit samples pushed into it and encodes them all at once when the stage
 * ends. onEnd builds an interleaved raster from the width, height and channel count, writes it as
 * JPEG at the set quality, and pushes the encoded bytes to the next stage. The dimensions and
 * channel count must be set before the end, since the raster is sized only then. onReset drops the
 * buffered samples so the stage can be used again.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * Encodes the 8 bit samples pushed into it (gray, RGB or CMYK, interleaved)
 * as DCTDecode (JPEG) data through the JDK's JPEG writer, and pushes them on
 * when it ends.
 */
@AtalaInternal
public class MLPushWriteStreamDCT extends PushStage {
	private int width;
	private int height;
	private int channelsPerPixel = 3;
	private int quality = 80;
	private ByteArrayOutputStream samples = new ByteArrayOutputStream();

	public final void setWidth(int value) {
		width = value;
	}

	public final void setHeight(int value) {
		height = value;
	}

	public final void setChannelsPerPixel(int value) {
		channelsPerPixel = value;
	}

	/**
	 * @param value the JPEG quality, 1 to 100
	 */
	public final void setQuality(int value) {
		quality = value;
	}

	@Override
	protected int onPush(byte[] buff, int index, int count) {
		samples.write(buff, index, count);
		return 0;
	}

	@Override
	protected void onBegin() {
	}

	@Override
	protected long onEnd() {
		// The buffer is sized from the dimensions, not from what was pushed: for 2×2 pixels with 3
		// channels it holds 12 bytes, so if only 10 were pushed the last 2 stay zero, and any
		// extra bytes are dropped.
		byte[] data = new byte[width * height * channelsPerPixel];
		byte[] pushed = samples.toByteArray();
		System.arraycopy(pushed, 0, data, 0, Math.min(pushed.length, data.length));
		// Band i is read from byte i of each pixel, so samples keep the order they were pushed in.
		int[] bands = new int[channelsPerPixel];
		for (int i = 0; i < bands.length; i++)
			bands[i] = i;
		WritableRaster raster = Raster.createInterleavedRaster(new DataBufferByte(data, data.length), width, height,
				width * channelsPerPixel, channelsPerPixel, bands, null);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		try (MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(jpeg)) {
			ImageWriteParam param = writer.getDefaultWriteParam();
			param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			// Maps the 1 to 100 quality to the writer's 0 to 1 scale, so 80 becomes 0.8.
			param.setCompressionQuality(quality / 100f);
			writer.setOutput(out);
			// Four channels are written as a bare raster with no color model; one channel gets the
			// gray space and the rest sRGB.
			if (channelsPerPixel == 4) {
				writer.write(null, new IIOImage(raster, null, null), param);
			} else {
				ColorSpace cs = ColorSpace.getInstance(channelsPerPixel == 1 ? ColorSpace.CS_GRAY : ColorSpace.CS_sRGB);
				ComponentColorModel cm = new ComponentColorModel(cs, false, false, Transparency.OPAQUE,
						DataBuffer.TYPE_BYTE);
				writer.write(null, new IIOImage(new BufferedImage(cm, raster, false, null), null, null), param);
			}
		} catch (IOException e) {
			throw new PdfException(e.getMessage(), e);
		} finally {
			// Disposed in finally so the writer is released even when the write fails.
			writer.dispose();
		}
		try {
			byte[] encoded = jpeg.toByteArray();
			getNext().push(encoded, 0, encoded.length);
			// The returned count is the size of the encoded data, not of the samples pushed in.
			return encoded.length;
		} catch (IOException e) {
			throw new PdfException(e.getMessage(), e);
		}
	}

	@Override
	protected boolean onReset() {
		samples.reset();
		return true;
	}
}
