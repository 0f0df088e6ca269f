package com.ixleza.pdfdoc.midlevel;

class LiteralStringParser {
  private StringBuilder buffer;
  private int depth;
  private int octalCount = 0;
  private boolean escaped;
  private int unknownEscapes = 0;
  
  public LiteralStringParser(StringBuilder buffer) {
    this.buffer = buffer;
    this.depth = 1;
  }
  
  private boolean done;
  private boolean error;
  private String errorMessage;


  public final boolean getIsDone() {
    return done;
  }
  
  private final void setIsDone(boolean value) {
    done = value;
  }

  public final boolean getIsError() {
    return error;
  }

  private final void setIsError(boolean value) {
    error = value;
  }
  public final String getError() {
    return errorMessage;
  }

  public final void setError(String value) {
    errorMessage = value;
  }

  public void addChar(int i) {
    if (i < 0) {
      setIsDone(true);
      setIsError(true);
      setError(errorMessageText);
    }
    char c = (char)i;
    if (!escaped) {
      if (c == ')' || c == '(')
        appendNestedParen(c);
      else if (c == '\\')
        escaped = true;
      else if (c == '\n' || c == '\r')
        handleLineBreak(c);
      else
        buffer.append(c);
    }
    else {
      if (octalCount == 3 )
      {
        // The octal code is complete, so this character is processed as unescaped input
        escaped = false;
        octalCount = 0;
        addChar(c);
        return;
      }
      if (PdfCharUtil.pdfIsOctalDigit(c))
        appendOctalDigit(c);
      else
      {
        escaped = false;
        if (octalCount > 0)
        {
          octalCount = 0;
          addChar(c);
          return;
        }
        switch (c)
        {
          case 'n': {c = '\n';  break;}
          case 'r': {c = '\r';  break;}
          case 't': {c = '\t';  break;}
          case 'f': {c = '\u000c';  break;}
          case 'b': {c = '\b';  break;}
          case '(':
          case ')':
          case '\\':
            break;
          case '\n':
          case '\r':
            return;
          default:
            {
              ++unknownEscapes;  
              break;
            }
        }
        buffer.append(c);
      }
    }
  }

  private void appendOctalDigit(char c) {
    if (octalCount == 0)
      buffer.append((char)0);
    int value = buffer.charAt(buffer.length()-1) << 3;
    int digitValue = c - '0';
    value += digitValue;
    buffer.setCharAt(buffer.length()-1, (char)value);
    ++octalCount;
  }

  private void appendNestedParen(char p)
  {
    buffer.append(p);
    depth += ((p == ')') ? -1 : 1);
    if (depth == 0)
      setIsDone(true);
  }

  private void handleLineBreak(char c)
  {
    if (unknownEscapes > 0) // after an unknown escape, a line break ends the string
    {
      if (buffer.length() > 0 && buffer.charAt(buffer.length()-1) == ')')
        buffer.deleteCharAt(buffer.length() - 1);
      setIsDone(true);
    }
    else
      buffer.append(c);
  }
  private static final String errorMessageText = decode("");

  // Reverses the XOR masking applied to the embedded string.
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0: mask = 101; break;
        case 1: mask = 126; break;
        case 2: mask = 20; break;
        case 3: mask = 48; break;
        default: mask = 13; break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }
}
