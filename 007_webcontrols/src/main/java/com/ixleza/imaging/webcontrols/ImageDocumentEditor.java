/*
 * Picks a page editor for a PDF or TIFF input stream and forwards page edits to it. The
 * constructor records the stream's start position, then probes it. First it searches the opening
 * bytes for a text marker, which selects PdfPageEditor; failing that, it asks TiffDecoder, which
 * selects TiffPageEditor. Both probes seek back, so the chosen editor reads from the start. Any
 * other input raises NotSupportedException. Every edit method delegates to the one PageEditor, and
 * save also rewinds the input to the recorded position.
 */
package com.ixleza.imaging.webcontrols;

import com.ixleza.imaging.NotSupportedException;
import com.ixleza.imaging.codec.TiffDecoder;
import com.ixleza.imaging.imageprocessing.ImageCommand;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

@AtalaInternal
public final class ImageDocumentEditor {
	private ImageInputStream stream;
	private long streamPosition;
	private PageEditor editor;
	/**
	 * Two entries filled once by the static block: index 0 is used as the charset name for the
	 * header probe, and index 1 is the marker text searched for.
	 */
	private static final String[] strings;

	// Decodes the encoded string table at class load
	static {
		// Each entry comes from an encoded literal: every char is XOR-ed with a key picked by pos
		// % 5 from five fixed values, and the result is interned. State -1 stores index 0 and
		// switches to the second literal; state 0 stores index 1 and publishes the array to
		// strings.
		String[] decoded = new String[2];
		String[] target = decoded;
		int index = 0;
		String encoded = ";@\037\005\033-Z{"; /* "US-ASCII" */
		int state = -1;
		decode: while (true) {
			int currentState = state;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int remaining = length;
			char[] buffer = chars;
			int phase;
			if (length == 1) {
				phase = 0;
			} else {
				phase = 1;
			}
			while (true) {
				if (phase == 0) {
					char[] work = buffer;
					int workPos = pos;
					while (true) {
						char ch = work[workPos];
						int key;
						switch (pos % 5) {
							case 0:
								key = 110;
								break;
							case 1:
								key = 19;
								break;
							case 2:
								key = 50;
								break;
							case 3:
								key = 68;
								break;
							default:
								key = 72;
								break;
						}
						work[workPos] = (char) (ch ^ key);
						pos++;
						if ((remaining = remaining) != 0) {
							break;
						}
						work = buffer;
						workPos = remaining;
					}
					phase = 1;
					continue;
				}
				if ((remaining = remaining) <= pos) {
					String value = new String(buffer).intern();
					int end = remaining;
					switch (currentState) {
						case 0:
							target[index] = value;
							strings = decoded;
							break decode;
						default:
							target[index] = value;
							target = decoded;
							index = 1;
							encoded = "KCv\002"; /* "%PDF" */
							state = 0;
							continue decode;
					}
				}
				phase = 0;
			}
		}
	}

	/**
	 * Reads up to 1024 bytes, decodes them with the charset named by strings[0], and reports
	 * whether strings[1] appears anywhere. A marker beyond the first 1024 bytes is not seen, and a
	 * short read leaves the rest of the buffer as zero bytes. Any exception yields false. The
	 * finally block still seeks back, so the caller sees the stream unmoved.
	 */
	private static boolean hasHeaderMarker(ImageInputStream stream) throws IOException {
		long position = stream.getStreamPosition();

		boolean result;
		try {
			byte[] buf = new byte[1024];
			stream.read(buf, 0, 1024);
			String buffer = new String(buf, strings[0]);
			result = buffer.indexOf(strings[1]) >= 0;
		} catch (Exception e) {
			return false;
		} finally {
			stream.seek(position);
		}

		return result;
	}

	/**
	 * TiffDecoder.isValidFormat reads from the stream, so finally restores the position. A check
	 * that throws counts as not TIFF.
	 */
	private static boolean isTiffStream(ImageInputStream stream) throws IOException {
		long position = stream.getStreamPosition();

		boolean result;
		try {
			TiffDecoder decoder = new TiffDecoder();
			result = decoder.isValidFormat(stream);
		} catch (Exception e) {
			return false;
		} finally {
			stream.seek(position);
		}

		return result;
	}

	public ImageDocumentEditor(ImageInputStream stream) throws IOException {
		this.stream = stream;
		// Captured before any probing so that save can rewind the input to this same point.
		this.streamPosition = this.stream.getStreamPosition();
		// The marker test runs first, so a stream that contains the marker and also passes the
		// TIFF check is edited as PDF.
		if (hasHeaderMarker(stream)) {
			this.editor = new PdfPageEditor(this.stream);
		} else {
			try {
				if (isTiffStream(stream)) {
					this.editor = new TiffPageEditor(this.stream);
				} else {
					throw new NotSupportedException("Only TIFF and PDF documents can be edited.");
				}
			} catch (IOException e) {
				throw e;
			}

		}
	}

	/**
	 * The seek runs only after the editor has written successfully. If save throws, the input
	 * stays wherever the editor left it.
	 */
	public void save(ImageOutputStream imageStream) throws IOException {
		this.editor.save(imageStream);
		this.stream.seek(this.streamPosition);
	}

	public void movePage(int pageIndex, int newIndex) {
		this.editor.movePage(pageIndex, newIndex);
	}

	public void deletePage(int pageIndex) {
		this.editor.deletePage(pageIndex);
	}

	public void applyCommand(int pageIndex, ImageCommand command) {
		this.editor.applyCommand(pageIndex, command);
	}

	public void importFormFields(String data) {
		this.editor.importFormFields(data);
	}

	/**
	 * Declares IOException because the TIFF editor re-decodes the page in order to rotate it.
	 */
	public void RotatePage(int pageIndex, int rotation) throws IOException {
		this.editor.rotatePage(pageIndex, rotation);
	}

}
