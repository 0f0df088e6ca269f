/*
 * Builds the font resource for a key in a form XObject's font resources, choosing between Type0
 * (CID) metrics and TrueType metrics. The constructor reads the resource dictionary's extra
 * entries under the key with a "U" prefix and under the plain key. A Type0 entry under the
 * prefixed key gets PdfNonStreamCIDFontMetrics, and a TrueType entry under the plain key is then
 * placed into that metrics' font holder. A TrueType entry alone gets PdfTrueTypeFontMetrics. The
 * failure paths throw PdfException with a message from the strings table.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.ResourceType;
import com.ixleza.pdfdoc.midlevel.PdfDictionary2;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfFont;
import com.ixleza.pdfdoc.midlevel.PdfTrueTypeFont;
import com.ixleza.pdfdoc.midlevel.Type0Font;
import com.ixleza.pdfdoc.midlevel.PdfFormInterface;
import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class PdfCidFontResource extends PdfFontResource {
		
	/**
	 * The form's font resources must come back as a PdfDictionary2; if the cast gives null, the
	 * constructor throws before any lookup.
	 */
	public PdfCidFontResource(PdfDocument importer, PdfFormInterface xObject, String baseKey) {
		PdfDictionary2 resources = ReflectionCaster.as(xObject.getResourceClass(ResourceType.FONT), PdfDictionary2.class);
		if(resources == null) {
			throw new PdfException(strings[2]);
		}

		String CIDNotationKey = "U" + baseKey;
		String TTFNotationKey = "" + baseKey;

		PdfFont cidFont = ReflectionCaster.as(resources.getExtraEntries().get(CIDNotationKey), PdfFont.class);
		PdfFont ttFont  = ReflectionCaster.as(resources.getExtraEntries().get(TTFNotationKey), PdfFont.class);

		// Order matters here: applyType0Font must set the metrics before attachTrueTypeFont, which
		// reads them back through getMetrics.
		if(cidFont != null) {
			applyType0Font(cidFont);
			if(ttFont != null) {
				attachTrueTypeFont(ttFont);
			}
		} else if(ttFont != null) {
			useTrueTypeMetrics(ttFont);
		} else {
			PdfFont font = ReflectionCaster.as(resources.getExtraEntries().get(baseKey), PdfFont.class);
			if(font != null) {
				rejectFont(font);
			} else {
				throw new PdfException(strings[1] + baseKey);
			}
		}
	}
	
	private void applyType0Font(PdfFont cidFont) {
		Type0Font type0font = ReflectionCaster.as(cidFont, Type0Font.class);
		if (type0font == null) {
			throw new PdfException(strings[4] + cidFont.getClass().getName());
		}
		setMetrics(new PdfNonStreamCIDFontMetrics(type0font));
	}

	/**
	 * Returns quietly when the entry is not a PdfTrueTypeFont or the current metrics are not CID
	 * metrics, so a plain-key entry of another kind never stops construction.
	 */
	private void attachTrueTypeFont(PdfFont ttFont) {
		PdfTrueTypeFont trueTypeFont = ReflectionCaster.as(ttFont, PdfTrueTypeFont.class);
		if(trueTypeFont == null) {
			return;
		}
		PdfNonStreamCIDFontMetrics metrics = ReflectionCaster.as(getMetrics(), PdfNonStreamCIDFontMetrics.class);
		if(metrics != null) {
			metrics.getFontHolder().setFont(trueTypeFont);
		}
	}

	private void useTrueTypeMetrics(PdfFont ttFont) {
		PdfTrueTypeFont trueTypeFont = ReflectionCaster.as(ttFont, PdfTrueTypeFont.class);
		if(trueTypeFont == null) {
			throw new PdfException(strings[0] + ttFont.getClass().getName());
		}
		setMetrics(new PdfTrueTypeFontMetrics(trueTypeFont));
	}
	
	private void rejectFont(PdfFont font) {
		throw new PdfException(strings[3] + font.getClass().getName());
	}

	private static final String[] strings = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};

	// Strings are stored XOR-encoded with a five-character key.
	private static String decode(String encoded) {
		// Each character is XORed with one of five values picked by its index modulo 5, so running
		// the same routine twice gives back the input; the result is interned.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 91;
					break;
				case 1:
					key = 23;
					break;
				case 2:
					key = 88;
					break;
				case 3:
					key = 34;
					break;
				default:
					key = 105;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
