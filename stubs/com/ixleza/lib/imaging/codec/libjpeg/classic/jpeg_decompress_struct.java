// Stands in for the bundled libjpeg port's jpeg_decompress_struct: a replacement of the members that
// com.ixleza.imaging.codec.JpegDecoder and IccProfileMarkerReader call, the decoding done through the
// JDK's ImageIO JPEG reader (its raw Raster, and its metadata for the JFIF density and the APP2 markers).
package com.ixleza.lib.imaging.codec.libjpeg.classic;

import com.ixleza.lib.imaging.codec.libjpeg.JpegColorSpace;
import com.ixleza.lib.imaging.codec.libjpeg.JpegErrorHandler;
import com.ixleza.lib.imaging.codec.libjpeg.classic.jpeg_common_struct.JpegState;

import java.awt.color.ICC_Profile;
import java.awt.image.Raster;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Decompresses a JPEG stream into scanlines: 1 byte a pixel for gray, R, G, B for colour, and
 * K, Y, M, C (the byte order of the caller's 32-bit CMYK pixels) for CMYK and YCCK files.
 */
public class jpeg_decompress_struct {
	public JpegState m_global_state = JpegState.DSTATE_START;

	private final JpegErrorHandler errorHandler;
	private final Map<Integer, MarkerParser> markerProcessors = new HashMap<Integer, MarkerParser>();
	private final jpeg_source_mgr src = new jpeg_source_mgr();
	private ImageInputStream input;
	private ImageReader reader;
	private Raster decoded;
	private int image_width;
	private int image_height;
	private int num_components;
	private int x_density;
	private int y_density;
	private DensityUnit density_unit;
	private JpegColorSpace jpeg_color_space;
	private int output_scanline;

	/**
	 * @param errorHandler told of errors before they are thrown; may be null
	 */
	public jpeg_decompress_struct(JpegErrorHandler errorHandler) {
		this.errorHandler = errorHandler;
	}

	public void jpeg_stdio_src(ImageInputStream stream) {
		input = stream;
	}

	/** @return the source a marker processor reads its segment from */
	public jpeg_source_mgr getSrc() {
		return src;
	}

	public void jpeg_set_marker_processor(int marker_code, MarkerParser routine) {
		markerProcessors.put(marker_code, routine);
	}

	/**
	 * Reads the header from the source's position, handing each marker segment that has a
	 * processor to it.
	 */
	public void jpeg_read_header(boolean require_image) throws IOException {
		if (reader != null)
			reader.dispose();
		decoded = null;
		output_scanline = 0;
		reader = ImageIO.getImageReadersByFormatName("jpeg").next();
		reader.setInput(input);
		IIOMetadataNode tree;
		try {
			image_width = reader.getWidth(0);
			image_height = reader.getHeight(0);
			tree = (IIOMetadataNode) reader.getImageMetadata(0).getAsTree("javax_imageio_jpeg_image_1.0");
		} catch (IOException e) {
			throw fail(e);
		}
		Node jfif = first(tree, "app0JFIF");
		Node adobe = first(tree, "app14Adobe");
		int unit = jfif == null ? 0 : intAttribute(jfif, "resUnits");
		density_unit = unit == 1 ? DensityUnit.DotsInch : unit == 2 ? DensityUnit.DotsCm : DensityUnit.Unknown;
		x_density = jfif == null ? 1 : intAttribute(jfif, "Xdensity");
		y_density = jfif == null ? 1 : intAttribute(jfif, "Ydensity");
		int transform = adobe == null ? -1 : intAttribute(adobe, "transform");
		StringBuilder ids = new StringBuilder();
		NodeList components = tree.getElementsByTagName("componentSpec");
		for (int i = 0; i < components.getLength(); i++)
			ids.append((char) intAttribute(components.item(i), "componentId"));
		num_components = components.getLength();
		if (num_components == 1)
			jpeg_color_space = JpegColorSpace.Grayscale;
		else if (num_components == 3)
			jpeg_color_space = transform == 0 || (adobe == null && jfif == null && ids.toString().equals("RGB"))
					? JpegColorSpace.RGB : JpegColorSpace.YCbCr;
		else if (num_components == 4)
			jpeg_color_space = transform == 2 ? JpegColorSpace.YCCK : JpegColorSpace.CMYK;
		else
			throw fail(new IOException("Unsupported JPEG component count: " + num_components));

		NodeList nodes = tree.getElementsByTagName("*");
		for (int i = 0; i < nodes.getLength(); i++) {
			IIOMetadataNode node = (IIOMetadataNode) nodes.item(i);
			if (node.getNodeName().equals("unknown")) {
				processMarker(intAttribute(node, "MarkerTag"), (byte[]) node.getUserObject());
			} else if (node.getNodeName().equals("app2ICC")) {
				// the reader joined the profile's APP2 segments: split it again, each segment
				// holding "ICC_PROFILE\0", its number, the count, and at most 65519 profile bytes
				byte[] profile = ((ICC_Profile) node.getUserObject()).getData();
				int count = (profile.length + 65518) / 65519;
				for (int n = 0; n < count; n++) {
					ByteArrayOutputStream segment = new ByteArrayOutputStream();
					segment.write("ICC_PROFILE\0".getBytes(StandardCharsets.US_ASCII));
					segment.write(n + 1);
					segment.write(count);
					segment.write(profile, n * 65519, Math.min(65519, profile.length - n * 65519));
					processMarker(JpegMarker.APP2.value(), segment.toByteArray());
				}
			}
		}
	}

	/** Decodes the image; its scanlines are then read with jpeg_read_scanlines. */
	public void jpeg_start_decompress() throws IOException {
		try {
			// the raw components, without the colour conversions that reading a BufferedImage applies
			decoded = reader.readRaster(0, null);
		} catch (IOException e) {
			throw fail(e);
		}
		output_scanline = 0;
	}

	/**
	 * Fills the first rows of scanlines with the next scanlines of the image.
	 * @return the number of scanlines read, at most max_lines
	 */
	public int jpeg_read_scanlines(byte[][] scanlines, int max_lines) {
		int lines = Math.min(max_lines, image_height - output_scanline);
		int[] samples = new int[image_width * num_components];
		for (int i = 0; i < lines; i++) {
			decoded.getPixels(0, output_scanline++, image_width, 1, samples);
			// YCbCr to RGB by the JFIF equations
			for (int x = 0; jpeg_color_space == JpegColorSpace.YCbCr && x < samples.length; x += 3) {
				double y = samples[x], cb = samples[x + 1] - 128, cr = samples[x + 2] - 128;
				samples[x] = clamp(y + 1.402 * cr);
				samples[x + 1] = clamp(y - 0.344136 * cb - 0.714136 * cr);
				samples[x + 2] = clamp(y + 1.772 * cb);
			}
			for (int x = 0; x < samples.length; x++)
				// x ^ 3 reverses each group of four: C, M, Y, K become K, Y, M, C
				scanlines[i][x] = (byte) samples[num_components == 4 ? x ^ 3 : x];
		}
		return lines;
	}

	public void jpeg_finish_decompress() {
		reader.dispose();
		reader = null;
		decoded = null;
		m_global_state = JpegState.DSTATE_START;
	}

	public int getImage_width() {
		return image_width;
	}

	public int getImage_height() {
		return image_height;
	}

	public int getNum_components() {
		return num_components;
	}

	public int getX_density() {
		return x_density;
	}

	public int getY_density() {
		return y_density;
	}

	public DensityUnit getDensity_unit() {
		return density_unit;
	}

	public JpegColorSpace getJpeg_color_space() {
		return jpeg_color_space;
	}

	public int getOutput_scanline() {
		return output_scanline;
	}

	public int getOutput_height() {
		return image_height;
	}

	private void processMarker(int marker_code, byte[] data) throws IOException {
		MarkerParser processor = markerProcessors.get(marker_code);
		if (processor != null) {
			src.setMarker(data);
			processor.parse(this);
		}
	}

	private IOException fail(IOException e) {
		if (errorHandler != null)
			errorHandler.onError(e.getMessage());
		return e;
	}

	private static Node first(IIOMetadataNode tree, String name) {
		return tree.getElementsByTagName(name).item(0);
	}

	private static int intAttribute(Node node, String name) {
		return Integer.parseInt(node.getAttributes().getNamedItem(name).getNodeValue());
	}

	private static int clamp(double value) {
		return (int) Math.max(0, Math.min(255, Math.round(value)));
	}
}
