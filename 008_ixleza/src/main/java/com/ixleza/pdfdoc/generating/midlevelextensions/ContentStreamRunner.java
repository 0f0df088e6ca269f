/*
 * Turns a fragment of content-stream operators into a graphics state, and turns a text appearance
 * back into operator text. The constructor wraps the fragment between two table strings and keeps
 * it as an in-memory byte stream. run interprets that stream against a document and xref table,
 * passes the interpreter's display list to a GraphicsStateRecorder and stores the recorder's
 * current state for getGState. toDAString goes the other way: it writes text operators with
 * PdfDisplayListWriter, serializes them and returns only the text between the begin and end
 * markers.
 */
package com.ixleza.pdfdoc.generating.midlevelextensions;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfExceptions;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.rendering.StringMappingFunc;
import com.ixleza.pdfdoc.midlevel.GraphicsState;
import com.ixleza.pdfdoc.midlevel.GraphicsStateRecorder;
import com.ixleza.pdfdoc.midlevel.PageContentInterpreter;
import com.ixleza.pdfdoc.midlevel.PdfCharUtil;
import com.ixleza.pdfdoc.midlevel.PdfDisplayListWriter;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfXrefTable;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

@AtalaInternal
public class ContentStreamRunner {
	/**
	 * Built once by the constructor and rewound by each run, so one runner can be run more than
	 * once.
	 */
	private ByteArrayImageInputStream streamData;
	/**
	 * Holds the state from the last run that finished without an IOException, or whatever
	 * setGState stored; null before either.
	 */
	private GraphicsState graphicsState;
	/**
	 * Filled by the static block: entries 4 and 5 wrap the constructor input, 3 and 2 are charset
	 * names, and 1 and 0 are the markers toDAString cuts between.
	 */
	private static final String[] STR;

	public ContentStreamRunner(String contentStreamData) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(STR[4]);
		stringBuilder.append(contentStreamData);
		stringBuilder.append(STR[5]);

		// Starts empty so that an UnsupportedEncodingException leaves the stream over zero bytes
		// rather than null.
		byte[] contentStreamBytes = new byte[0];
		try {
			contentStreamBytes = stringBuilder.toString().getBytes(STR[3]);
		} catch (UnsupportedEncodingException ignored) {
		}
		this.streamData = new ByteArrayImageInputStream(contentStreamBytes);
	}

	public void run(PdfDocument document, PdfXrefTable xrefTable) {
		try {
			streamData.seek(0);	//Rewind the stream.  It may have been used before.
			PageContentInterpreter pageContentInterpreter = new PageContentInterpreter(document, xrefTable, streamData, new PdfCharUtil(streamData));
			pageContentInterpreter.run();
			GraphicsStateRecorder gsRecorder = new GraphicsStateRecorder();
			pageContentInterpreter.getGraphics().getDisplayList().rip(gsRecorder);
			// This is the last step in the try, so an IOException earlier leaves the previous
			// state in place.
			setGState(gsRecorder.getGS().getCurrent());
		} catch (IOException ignored) {
		}
	}

	public final GraphicsState getGState() {
		return graphicsState;
	}

	public final void setGState(GraphicsState graphicsState) {
		this.graphicsState = graphicsState;
	}

	// Decodes the string table.
	static {
		String[] strings = new String[6];
		String[] encoded = { "{+", "|+", "k,KKg}6/", "k,KKg}6/", "|+F", "\u001e:2" }; // "ET", "BT", "US-ASCII", "US-ASCII", "BT ", " ET"
		for (int stringsIndex = 0; stringsIndex < encoded.length; stringsIndex++) {
			char[] chars = encoded[stringsIndex].toCharArray();
			int pos = 0;
			while (pos < chars.length) {
				int key;
				switch (pos % 5) {
					case 0:
						key = 62;
						break;
					case 1:
						key = 127;
						break;
					case 2:
						key = 102;
						break;
					case 3:
						key = 10;
						break;
					default:
						key = 52;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
				pos++;
			}
			strings[stringsIndex] = new String(chars).intern();
		}
		STR = strings;
	}

	/**
	 * Every spacing, scaling, leading, rise and render-mode setting is written only when it
	 * differs from its default, colors only when needed and the matrix only when it is not the
	 * identity. The font is always written, under the name the mapper returns.
	 */
	public static String toDAString(PdfTextAppearance pdfTextAppearance, StringMappingFunc fontNameMapper) {
		PdfDisplayListWriter pdw = new PdfDisplayListWriter();

		pdw.beginText();

		if(!pdfTextAppearance.isCharacterSpacingDefault()){
			pdw.setCharSpacing(pdfTextAppearance.getCharacterSpacing());
		}
		if(!pdfTextAppearance.isWordSpacingDefault()){
			pdw.setWordSpacing(pdfTextAppearance.getWordSpacing());
		}
		if(!pdfTextAppearance.isHorizontalScalingDefault()){
			pdw.setTextHorizontalScalePercentage(pdfTextAppearance.getHorizontalScaling());
		}
		if(!pdfTextAppearance.isLeadingDefault()) {
			pdw.setTextLeading(pdfTextAppearance.getLeading());
		}
		if(!pdfTextAppearance.isRiseDefault()) {
			pdw.setTextRise(pdfTextAppearance.getRise());
		}
		if(!pdfTextAppearance.isRenderModeDefault()){
			pdw.setTextRenderingMode(pdfTextAppearance.getRenderMode().toMLTextRenderMode());
		}
		if (pdfTextAppearance.needsStrokeColor())
			pdw.setStrokeColor(pdfTextAppearance.getStrokeColor());
		if (pdfTextAppearance.needsFillColor())
			pdw.setColor(pdfTextAppearance.getFillColor());
		String fontName = fontNameMapper.map(pdfTextAppearance.getFontName());
		pdw.setFont(fontName, pdfTextAppearance.getFontSize());
		if (!pdfTextAppearance.getMatrix().isIdentity())
			pdw.transform(pdfTextAppearance.getMatrix());
		pdw.endText();


		MemoryImageOutputStream memoryImageOutputStream = new MemoryImageOutputStream();

		try {
			pdw.internalToStream(memoryImageOutputStream);
			memoryImageOutputStream.seek(0);
		} catch (IOException e) {
			PdfExceptions.exception(e);
		}

		byte[] byteArray = memoryImageOutputStream.toArray();
		String result = new String(byteArray, Charset.forName(STR[2]));

		// The 2 steps over the begin marker, whose encoded form has two characters. If it starts
		// at 0 and the last end marker starts at 20, characters 2 to 19 are returned.
		int beginText = result.indexOf(STR[1]) + 2;
		int endText = result.lastIndexOf(STR[0]);
		result = result.substring(beginText, endText);

		return result;
	}
}
