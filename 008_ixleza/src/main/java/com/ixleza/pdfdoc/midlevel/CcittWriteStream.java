/*
 * Collects every pushed byte as packed 1 bit rows and, at end, encodes them once as CCITT group 4
 * and pushes the result to the next stage. onEnd builds the image from width and height, so both
 * must be set before it; a zero in either makes the BufferedImage constructor throw. The JDK TIFF
 * writer does the coding, and the strip is cut back out of the written file by reading its
 * metadata. onReset drops the collected rows but keeps width and height.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * Encodes the rows of a 1 bit image pushed into it (bit 1 black, each row
 * starting on a byte) as CCITT group 4 data, K -1, and pushes them on when it
 * ends. The coding is done by the JDK's TIFF writer; its one strip is the
 * data.
 */
@AtalaInternal
public class CcittWriteStream extends PushStage {
	private int width;
	private int height;
	/**
	 * Holds all rows until end; nothing is passed on before onEnd.
	 */
	private ByteArrayOutputStream rows = new ByteArrayOutputStream();

	public final void setWidth(int value) {
		width = value;
	}

	public final void setHeight(int value) {
		height = value;
	}

	@Override
	protected int onPush(byte[] buff, int index, int count) {
		rows.write(buff, index, count);
		return 0;
	}

	@Override
	protected void onBegin() {
	}

	@Override
	protected long onEnd() {
		// Palette entry 0 is 255 and entry 1 is 0 in red, green and blue, so a 1 bit becomes black
		// as the incoming rows expect.
		byte[] white = { -1, 0 };
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY,
				new IndexColorModel(1, 2, white, white, white));
		byte[] pixels = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
		byte[] data = rows.toByteArray();
		// Each image row takes (width + 7) / 8 bytes, e.g. 3 for width 20; short input leaves the
		// rest of the image white and extra input is dropped.
		System.arraycopy(data, 0, pixels, 0, Math.min(data.length, pixels.length));
		try {
			byte[] strip = encode(image);
			getNext().push(strip, 0, strip.length);
			return strip.length;
		} catch (IOException e) {
			throw new PdfException(e.getMessage(), e);
		}
	}

	/**
	 * @return the group 4 data of the image: the strip of a one strip TIFF file
	 */
	private byte[] encode(BufferedImage image) throws IOException {
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
		try (MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(file)) {
			ImageWriteParam param = writer.getDefaultWriteParam();
			param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			param.setCompressionType("CCITT T.6");
			TIFFDirectory dir = TIFFDirectory.createFromMetadata(
					writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), param));
			// RowsPerStrip equal to the height makes the writer emit a single strip, which is what
			// encode reads back.
			dir.addTIFFField(new TIFFField(
					BaselineTIFFTagSet.getInstance().getTag(BaselineTIFFTagSet.TAG_ROWS_PER_STRIP), height));
			writer.setOutput(out);
			writer.write(null, new IIOImage(image, null, dir.getAsMetadata()), param);
		} finally {
			writer.dispose();
		}
		// Taken only after the try block has closed the output stream, so all cached bytes are
		// flushed into file.
		byte[] tiff = file.toByteArray();
		ImageReader reader = ImageIO.getImageReadersByFormatName("tiff").next();
		try (ImageInputStream in = new MemoryCacheImageInputStream(new java.io.ByteArrayInputStream(tiff))) {
			reader.setInput(in);
			TIFFDirectory dir = TIFFDirectory.createFromMetadata(reader.getImageMetadata(0));
			int offset = (int) dir.getTIFFField(BaselineTIFFTagSet.TAG_STRIP_OFFSETS).getAsLong(0);
			int length = (int) dir.getTIFFField(BaselineTIFFTagSet.TAG_STRIP_BYTE_COUNTS).getAsLong(0);
			byte[] strip = new byte[length];
			System.arraycopy(tiff, offset, strip, 0, length);
			return strip;
		} finally {
			reader.dispose();
		}
	}

	@Override
	protected boolean onReset() {
		rows.reset();
		return true;
	}
}
