/*
 * Runs PdfCharUtil over in-memory text to check the tokens it yields, its handling of the header
 * and startxref, and the objects that PdfObject.fromToken builds from the tokens.
 */
package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.ixleza.io.ByteArrayImageInputStream;

/** Rules of the lexer: token kinds and texts, header and startxref. */
class PdfCharUtilTest {
	private static PdfCharUtil lexer(String text) {
		// ISO-8859-1 turns each char into one byte, so the lexer sees the text byte for byte.
		return new PdfCharUtil(new ByteArrayImageInputStream(text.getBytes(StandardCharsets.ISO_8859_1)));
	}

	@Test
	void readsTokensOfEveryKind() throws IOException {
		// In a name, #20 becomes a space. In the string, \( and \) are parentheses, \101 is octal
		// for A, and a backslash before a line break drops the break. The hex string keeps its raw
		// text.
		PdfCharUtil lexer = lexer("<</Type/Pa#20ge %note\n/N -12.5 (a\\(b\\)\\101\\\n) <48 6>[true]>> 3 0 R<>");
		List<String> tokens = new ArrayList<String>();
		// getToken returns null at the end of the input, which ends the loop.
		for (PdfToken t = lexer.getToken(); t != null; t = lexer.getToken())
			tokens.add(t.getTokenType() + ":" + t.getText());
		assertEquals(List.of("DICT_BEGIN:<<", "NAME:/Type", "NAME:/Pa ge", "COMMENT:%note", "NAME:/N",
				"NUMBER:-12.5", "STRING:(a(b)A)", "HEX_ARRAY:<48 6>", "L_BRACKET:[", "WORD:true", "R_BRACKET:]",
				"DICT_END:>>", "NUMBER:3", "NUMBER:0", "WORD:R", "HEX_ARRAY:<>"), tokens);
	}

	@Test
	void findsHeaderAndCrossReferenceStart() throws IOException {
		PdfCharUtil lexer = lexer("%PDF-1.6\n%\u00e2\u00e3\nxref\n0 1\n0000000000 65535 f\r\nstartxref\n13\n%%EOF\n");
		assertTrue(lexer.isPdf());
		assertEquals(1.6, lexer.approximateVersion());
		assertTrue(lexer.goToXref());
		assertEquals("xref", lexer.getToken().getText());
		// Without startxref there is no offset to follow, so goToXref returns false.
		assertFalse(lexer("%PDF-1.4 no trailer").goToXref());
		assertFalse(lexer("GIF89a").isPdf());
	}

	@Test
	void parsedTokensBecomeObjects() throws IOException {
		PdfCharUtil lexer = lexer("/Na#6De (text) <4869> 7 2.5 false");
		assertEquals("Name", ((PdfName) PdfObject.fromToken(lexer.getToken())).getValue());
		assertEquals("text", ((PdfString) PdfObject.fromToken(lexer.getToken())).getValue());
		assertEquals("Hi", new String(((HexUtil) PdfObject.fromToken(lexer.getToken())).getValue(),
				StandardCharsets.ISO_8859_1));
		assertEquals(7, ((PdfNumber) PdfObject.fromToken(lexer.getToken())).getIValue());
		// 7 is read through getIValue and 2.5 through getValue.
		assertEquals(2.5, ((PdfNumber) PdfObject.fromToken(lexer.getToken())).getValue());
		assertFalse(((PdfBoolean) PdfObject.fromToken(lexer.getToken())).getValue());
		// After six tokens the input is used up.
		assertNull(lexer.getToken());

		// escaped parentheses, backslash and backspace are known escapes: a line break after them stays in the string
		assertEquals("a(b\\\nc\b", ((PdfString) PdfObject.fromToken(lexer("(a\\(b\\\\\nc\\b)").getToken())).getValue());
	}
}
