/*
 * Turns a string of character values into a decimal number string. Each value is first mapped to a
 * character, and the characters are then read as a base-32 number whose digit values are their
 * positions in digitAlphabet. The static initializer builds digitAlphabet once for the class. The
 * constructor passes false as Code39Reader's third flag and sets codeLength to 22.
 */
package com.fennovex.barcodereader.inner;

public class ExpandedCodeReader extends Code39Reader
{
  private static final String digitAlphabet;
  
  public ExpandedCodeReader(boolean checksum, float tolerance)
  {
    super(checksum, tolerance, false);
    this.codeLength = 22;
  }
  
  @Override
  public String decodeText(String text)
  {
    String text2 = "";
    
    // Digits cover values below 10, and 10 to 35 use a separate offset per range. Values of 36 or
    // more add nothing.
    int machLength = this.checksumEnabled ? text.length() - 2 : text.length() - 
      1;
    for (int i = 0; i < machLength; i++)
    {
      char c = text.charAt(i);
      if (c < '\n') {
        text2 = text2 + (char) (48 + c);
      } else if (c < '\017') {
        text2 = text2 + (char) (54 + c);
      } else if (c < '\023') {
        text2 = text2 + (char) (53 + c);
      } else if (c < '\031') {
        text2 = text2 + (char) (52 + c);
      } else if (c < '$') {
        text2 = text2 + (char) (51 + c);
      }
    }
    text2 = toNumber(text2);
    
    return text2;
  }
  
  private void reverse(char[] tab)
  {
    int max = tab.length - 1;
    for (int i = 0; i < tab.length / 2; i++)
    {
      char tmp = tab[i];
      tab[i] = tab[(max - i)];
      tab[(max - i)] = tmp;
    }
  }
  
  // Reads the reversed characters as base-32 digits of the digit alphabet.
  private String toNumber(String ref)
  {
    String digits = digitAlphabet;
    char[] _ref = ref.toCharArray();
    int val = 0;
    reverse(_ref);
    for (int i = 0; i < ref.length(); i++) {
      // After the reversal, position i has weight 32^i, so the last character of ref is the least
      // significant digit.
      val += (int) (digits.indexOf(_ref[i]) * Math.pow(32.0D, i));
    }
    String strVal = Integer.toString(val);
    // A leading 0 is restored when the first character of ref is '0' and the number has other than
    // nine digits.
    if ((_ref[(ref.length() - 1)] == '0') && (strVal.length() != 9)) {
      strVal = "0" + strVal;
    }
    return strVal;
  }
  
  // Decodes the digit alphabet used by toNumber.
  static
  {
    String key = "\005$e\015\007\000#`\006\012tW\024zvsR\037wy~Y\032p|eD\005mg`C"; /* "0123456789ABCDEFGHIJKLMNOPQRSTUV" */
    char[] tA = key.toCharArray();
    for (int i = 0; i < tA.length; i++)
    {
      // Each character is XORed with a key chosen by its position modulo 5, and the resulting
      // string is interned.
      int fe = 51;
      switch (i % 5)
      {
      case 0: 
        fe = 53;
        break;
      case 1: 
        fe = 21;
        break;
      case 2: 
        fe = 87;
        break;
      case 3: 
        fe = 62;
      }
      tA[i] = ((char)(tA[i] ^ fe));
    }
    digitAlphabet = new String(tA).intern();
  }
}
