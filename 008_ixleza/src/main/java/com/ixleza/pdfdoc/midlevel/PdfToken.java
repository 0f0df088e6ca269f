/*
 * Holds one lexical token of PDF syntax together with the byte offset where it was read. The
 * constructor classifies the raw text by its leading characters, and only for names does it then
 * replace #XX hex escapes with the characters they encode. The getters and toString return the
 * processed text, not the raw input.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class PdfToken {
  public PdfToken(long offset, String text) {
    this.offset = offset;
    tokenType = tokenTypeOf(text);
    this.text = unescapeName(tokenType, text);
  }

  /**
   * Scans left to right. A '#' followed by two characters that HexUtil.hexToByte accepts becomes
   * that byte as a char in the range 0-255, and both digits are skipped, so /A#20B becomes /A B. A
   * '#' with an invalid pair after it is kept literally.
   */
  private static String unescapeName(TokenType tokenType, String text) {
    if (tokenType != TokenType.NAME)
      return text;
    StringBuilder sb = new StringBuilder();
    for( int i = 0; i < text.length(); ++i ) {
      char ch = text.charAt(i);
      if (ch != '#') {
        sb.append(ch);
        continue;
      }
      // Fewer than two characters follow the '#'. In /A#2 (length 4) the '#' at index 2 is kept as
      // is.
      if (i >= text.length( )-2) {
        sb.append('#');
        continue;
      }
      Byte b = HexUtil.hexToByte( text.charAt(i+1), text.charAt(i+2) );
      if (b == null)
        sb.append('#');
      else {
        i += 2;
        sb.append( (char)(((b & 0xff))));
      }
    }
    return sb.toString();
  }

  private static final String hexArrayToken = decode("m<") /* "<>" */;
  /**
   * Needs non-empty text, because charAt(0) is read first. For text starting with '<': a match
   * with hexArrayToken is HEX_ARRAY; any other two-character text, or text whose third character
   * is '<', is DICT_BEGIN; a lone '<' is L_ANGLE; anything longer is HEX_ARRAY.
   */
  private static TokenType tokenTypeOf(String tokenText) {
    char c = tokenText.charAt(0);
    if (c == '%')
      return TokenType.COMMENT;
    if (c == '(')
      return TokenType.STRING;
    if (c == '<') {
      if (tokenText.equals(hexArrayToken))
        return TokenType.HEX_ARRAY;
      if (tokenText.length() == 2 || (tokenText.length() > 2 && tokenText.charAt(2) == '<'))
        return TokenType.DICT_BEGIN;
      if (tokenText.length() == 1)
        return TokenType.L_ANGLE;
      return TokenType.HEX_ARRAY;
    }
    if (c == '/')
      return TokenType.NAME;
    if (c == '[')
      return TokenType.L_BRACKET;
    if (c == ']')
      return TokenType.R_BRACKET;
    if (c == '{')
      return TokenType.L_BRACE;
    if (c == '}')
      return TokenType.R_BRACE;
    if (c == '>' && tokenText.length()== 1)
      return TokenType.R_ANGLE;
    if (c == '>' && tokenText.length()== 2 && tokenText.charAt(1) == '>')
      return TokenType.DICT_END;
    // A number starts with a digit, or with '.', '+' or '-' followed by a digit, or with '+' or
    // '-' then '.' then a digit. So .5 and -.5 are NUMBER, while -. and +x fall through to WORD.
    if (Character.isDigit(c) 
        || ((c =='.' || c == '+' || c == '-') && 
            ((tokenText.length() > 1 && Character.isDigit(tokenText.charAt(1))) ||
            (tokenText.length() > 2 && c != '.' && tokenText.charAt(1) == '.' && Character.isDigit(tokenText.charAt(2))))))
      return TokenType.NUMBER;
    return TokenType.WORD;
  }

  private String text;
  long offset;
  TokenType tokenType;
  
  public final String getText() {
    return text;
  }
  
  public final long getOffset() {
    return offset;
  }
  
  public final TokenType getTokenType() {
    return tokenType;
  }
  
  @Override
  public String toString() {
    return text;
  }

  // Reverses the XOR masking applied to the embedded string.
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0: mask = 81; break;
        case 1: mask = 2; break;
        case 2: mask = 96; break;
        case 3: mask = 118; break;
        default: mask = 32; break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }
}
