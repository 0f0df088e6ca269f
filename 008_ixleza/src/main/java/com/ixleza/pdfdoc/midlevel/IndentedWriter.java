package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetEncoder;

import javax.imageio.stream.ImageOutputStream;

@AtalaInternal
public class IndentedWriter {
  private int indentLevel = 0;
  private int indentSize = 3;
  ImageOutputStream stream;
  private boolean atLineStart = false;
  
  private void writeChars(ImageOutputStream stream, String s, int offset, int length) throws IOException {
    while (length-- > 0)
      stream.write(s.charAt(offset++));
  }

  /**
   * Create an {@link IndentedWriter} from an {@link ImageOutputStream}
   * 
   * @param stream the image output stream
   */
  public IndentedWriter(ImageOutputStream stream) {
    this.stream = stream;
  }

  /**
   * Create an {@link IndentedWriter}
   * 
   * @param stream the image output stream
   * @param encoder the character encoder (not used)
   */
  public IndentedWriter(ImageOutputStream stream, CharsetEncoder encoder) {
    this.stream = stream;
  }

  /**
   * No-op: This is not buffered.
   * @throws IOException 
   */
  public void flush() throws IOException {
  }

  /**
   * Prints a boolean value.
   * 
   * @param b - The boolean to be printed
   * @throws IOException 
   */
  public void print(boolean b) throws IOException {
    print(String.format(IndentedWriter.strings[7], b ? IndentedWriter.strings[8] : IndentedWriter.strings[6]));
    atLineStart = false;
  }

  /**
   * Prints an array of characters.
   * 
   * @param chars - Array of characters to be printed
   * @throws IOException 
   */
  public void print(char[] chars) throws IOException {
    print(new String(chars));
    atLineStart = false;
  }

  /**
   * Prints a character.
   * 
   * @param c  - The char to be printed
   * @throws IOException 
   */
  public void print(char c) throws IOException {
    print(String.format(IndentedWriter.strings[18], c));
    atLineStart = false;
  }

  /**
   * Prints a double.
   * 
   * @param d - The double to be printed
   * @throws IOException 
   */
  public void print(double d) throws IOException {
    print(String.format(IndentedWriter.strings[14], d));
    atLineStart = false;
  }

  /**
   * Prints a float.
   * 
   * @param f - The float to be printed
   * @throws IOException 
   */
  public void print(float f) throws IOException {
    print((double)f);
    atLineStart = false;
  }

  /**
   * A convenience method to write a formatted string to the writer using the specified format string and arguments.
   * 
   * @param format - A format string as described in Format string syntax
   * @param args - Arguments referenced by the format specifiers in the format string. If there are more arguments than format specifiers, 
   *               the extra arguments are ignored. The number of arguments is variable and may be zero. The maximum number of arguments is
   *               limited by the maximum dimension of a Java array as defined by the Java Virtual Machine Specification. The behaviour on a null
   *               argument depends on the conversion.
   * @throws IOException 
   */
  public void printf(String format, Object... args) throws IOException {
    print(String.format(format, args));
    atLineStart = false;
  }

  /**
   * Prints an integer.
   * 
   * @param i - The int to be printed
   * @throws IOException 
   */
  public void print(int i) throws IOException {
    print(String.format(IndentedWriter.strings[9], i));
    atLineStart = false;
  }

  /**
   * Prints a long integer.
   * 
   * @param l - The long to be printed
   * @throws IOException 
   */
  public void print(long l) throws IOException {
    print(String.format(IndentedWriter.strings[15], l));
    atLineStart = false;
  }

  /**
   * Prints an object using its toString() result.
   * 
   * @param obj - The Object to be printed
   * @throws IOException 
   */
  public void print(Object obj) throws IOException {
    print(String.format(IndentedWriter.strings[12], obj.toString()));
    atLineStart = false;
  }

  /**
   * Print a newline only if not already at the beginning of a line.  May be valuable when printing the logical lines in a block
   * where it is unknown a priori if a newline is present before the block is opened.
   * 
   * @throws IOException 
   */
  public void printNewlineIfNotPrevious() throws IOException {
    if (!atLineStart)
      println();
  }

  /**
   * Terminate the current line and write the indentation for the next one.
   * 
   * @throws IOException 
   */
  public void println() throws IOException {
    print(IndentedWriter.strings[5]);
    writeIndent();
    atLineStart = true;
  }

  /**
   * Print a boolean followed by a newline.
   * @param b - The boolean to be printed
   * @throws IOException 
   */
  public void println(boolean b) throws IOException {
    print(String.format(IndentedWriter.strings[4], b ? IndentedWriter.strings[2] : IndentedWriter.strings[3]));
    atLineStart = true;
    writeIndent();
  }

  /**
   * Prints an array of characters followed by a newline.
   * 
   * @param chars - Array of characters to be printed
   * @throws IOException 
   */
  public void println(char[] chars) throws IOException {
    print(new String(chars));
    println();
    atLineStart = true;
    writeIndent();
  }

  /**
   * Print a character followed by a newline.
   * 
   * @param c - The char to be printed
   * @throws IOException 
   */
  public void println(char c) throws IOException {
    print(String.format(IndentedWriter.strings[13], c));
    atLineStart = true;
    writeIndent();
  }

  /**
   * Print a double followed by a newline.
   * @param d - The double to be printed
   * @throws IOException 
   */
  public void println(double d) throws IOException {
    print(String.format(IndentedWriter.strings[0], d));
    atLineStart = true;
    writeIndent();
  }

  /**
   * Print a float followed by a newline.
   * @param f - The float to be printed
   * @throws IOException 
   */
  public void println(float f) throws IOException {
    println((double)f);
    atLineStart = true;
  }

  /**
   * Print an int followed by a newline.
   * @param i - The int to be printed
   * @throws IOException 
   */
  public void println(int i) throws IOException {
    print(String.format(IndentedWriter.strings[19], i));
    writeIndent();
    atLineStart = true;
  }

  /**
   * Print a long followed by a newline.
   * @param l - The long to be printed
   * @throws IOException 
   */
  public void println(long l) throws IOException {
    print(String.format(IndentedWriter.strings[10], l));
    writeIndent();
    atLineStart = true;
  }

  /**
   * Print an Object followed by a newline.
   * @param obj - The Object to be printed
   * @throws IOException 
   */
  public void println(Object obj) throws IOException {
    print(String.format(IndentedWriter.strings[1], obj.toString()));
    writeIndent();
    atLineStart = true;
  }

  /**
   * Print a String followed by a newline.
   * @param s - The String to be printed
   * @throws IOException 
   */
  public void println(String s) throws IOException {
    print(s);
    print(IndentedWriter.strings[11]);
    writeIndent();
    atLineStart = true;
  }

  /**
   * Print with one less indent than currently used followed by a newline.
   * @throws IOException 
   */
  public void printlnExdent() throws IOException {
    exdent();
    println();
    atLineStart = true;
  }

  /**
   * Print with one less indent than currently used followed by a newline.
   * @throws IOException 
   */
  public void printlnExdent(boolean b) throws IOException {
    exdent();
    println(b);
    atLineStart = true;
  }

  /**
   * Print with one less indent than currently used followed by a newline.
   * @throws IOException 
   */
  public void printlnExdent(char[] chars) throws IOException {
    exdent();
    println(chars);
    atLineStart = true;
  }

  /**
   * Print with one less indent than currently used followed by a newline.
   * @throws IOException 
   */
  public void printlnExdent(char c) throws IOException {
    exdent();
    println(c);
    atLineStart = true;
  }

  /**
   * Print with one less indent than currently used followed by a newline.
   * @throws IOException 
   */
  public void printlnExdent(double d) throws IOException {
    exdent();
    println(d);
    atLineStart = true;
  }

  /**
   * Print with one less indent than currently used followed by a newline.
   * @throws IOException 
   */
  public void printlnExdent(float f) throws IOException {
    exdent();
    println(f);
    atLineStart = true;
  }

  /**
   * Print with one less indent than currently used followed by a newline.
   * @throws IOException 
   */
  public void printlnExdent(int i) throws IOException {
    exdent();
    println(i);
    atLineStart = true;
  }

  /**
   * Print with one less indent than currently used followed by a newline.
   * @throws IOException 
   */
  public void printlnExdent(long l) throws IOException {
    exdent();
    println(l);
    atLineStart = true;
  }

  /**
   * Print with one less indent than currently used followed by a newline.
   * @throws IOException 
   */
  public void printlnExdent(Object obj) throws IOException {
    exdent();
    println(obj);
    atLineStart = true;
  }

  /**
   * Print with one less indent than currently used followed by a newline.
   * @throws IOException 
   */
  public void printlnExdent(String s) throws IOException {
    exdent();
    println(s);
    atLineStart = true;
  }

  /**
   * Print a String.
   * @param s - The String to be printed
   * @throws IOException 
   */
  public void print(String s) throws IOException {
    writeChars(stream, s, 0, s.length());
  }

  private void writeIndent() throws IOException {
    StringBuilder sb = new StringBuilder(indentSize * indentLevel);
    for (int i = 0; i < (indentSize * indentLevel); i++) {
      sb.append(' ');
    }
    try {
      String chars = sb.toString();
      writeChars(stream, chars, 0, chars.length());
    }
    catch (CharacterCodingException e) {
      throw new PdfException(e.getMessage());
    }
  }

  /**
   * Increases the number of spaces inserted following a newline.
   */
  public void indent() {
    ++indentLevel;
  }

  /**
   * Decreases the number of spaces prepended following a newline.  A {@link PdfException} exception is thrown if the exdent would
   * create a negative indent.
   */
  public void exdent() {
    --indentLevel;
    if (indentLevel < 0 )
      throw new PdfException(IndentedWriter.strings[16]);
  }

  /**
   * Number of spaces written per indent level following a newline.
   * 
   * @return number of spaces per indent level
   */
  public final int getIndentSize() {
    return indentSize;
  }

  /**
   * Sets the indent size.
   * 
   * @param value - an integer >= 0 that sets the number of spaces per indent level inserted after a newline
   * @throws IllegalArgumentException - if value < 0
   */
  public final void setIndentSize(int value) {
    if (value < 0)
      throw new IllegalArgumentException(IndentedWriter.strings[17]);
    indentSize = value;
  }

  /**
   * ImageOutputStream for this IndentedWriter
   * 
   * @return the underlying stream
   */
  public ImageOutputStream getBaseStream() {
    return stream;
  }

  private static final String[] strings;

  static {
    String[] encoded = { "qK&" /* "%f\n" */, "q^&" /* "%s\n" */, " _Y;" /* "true" */, "2L@-D" /* "false" */,
        "q^&" /* "%s\n" */, "^" /* "\n" */, "2L@-D" /* "false" */, "q^" /* "%s" */, " _Y;" /* "true" */,
        "qI" /* "%d" */, "qI&" /* "%d\n" */, "^" /* "\n" */, "q^" /* "%s" */, "qN&" /* "%c\n" */, "qK" /* "%f" */,
        "qI" /* "%d" */, "", "", "qN" /* "%c" */, "qI&" /* "%d\n" */ };
    strings = new String[encoded.length];
    for (int i = 0; i < encoded.length; i++)
      strings[i] = decode(encoded[i]);
  }

  // Reverses the XOR masking applied to the embedded strings.
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0: mask = 84; break;
        case 1: mask = 45; break;
        case 2: mask = 44; break;
        case 3: mask = 94; break;
        default: mask = 33; break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }
}
