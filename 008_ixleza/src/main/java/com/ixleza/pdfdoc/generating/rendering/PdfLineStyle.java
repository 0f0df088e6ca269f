/*
 * Carries the stroke settings for drawing lines (width, cap, join, miter limit, dash pattern and
 * dash phase) as a serializable value with validating setters. Every constructor funnels into the
 * full one, which checks the arguments and stores its own copy of the dash array. The copy and
 * width-only constructors start from another style or from a shared default built in the static
 * initializer. equals and hashCode cover all six properties.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.internals.reflection.ReflectionCaster;

import java.io.Serializable;
import java.util.Arrays;

public class PdfLineStyle implements Serializable
{
  private static final long serialVersionUID = 1L;
  
  public PdfLineStyle(double width, PdfLineCapStyle capStyle, PdfLineJoinStyle joinStyle, double miterLimit, double[] dashPattern, int dashPhase)
  {
    // A negative width is rejected before any field is set.
    if (width < 0.0D)
    {
      throw new IllegalArgumentException(messages[5]);
    }
    setWidth(width);
    // A null pattern is stored as an empty array, which in PDF terms means a solid line.
    if (dashPattern == null)
    {
      dashPattern = new double[0];
    }
    setCapStyle(capStyle);
    setJoinStyle(joinStyle);
    setMiterLimit(miterLimit);
    // Copying here means later changes to the caller's array do not reach this style;
    // setDashPattern and getDashPattern themselves store and return the array as is.
    setDashPattern(Arrays.copyOf(dashPattern, dashPattern.length));
    setDashPhase(dashPhase);
  }
  
  public PdfLineStyle(PdfLineStyle styleToCopy)
  {
    // Passing through the full constructor gives the copy its own dash array rather than sharing
    // the source's.
    this(styleToCopy.getWidth(), styleToCopy.getCapStyle(), styleToCopy.getJoinStyle(), styleToCopy.getMiterLimit(), styleToCopy.getDashPattern(), styleToCopy.getDashPhase());
  }
  
  public PdfLineStyle(PdfLineStyle styleToCopy, double width)
  {
    this(width, styleToCopy.getCapStyle(), styleToCopy.getJoinStyle(), styleToCopy.getMiterLimit(), styleToCopy.getDashPattern(), styleToCopy.getDashPhase());
  }
  
  public PdfLineStyle(double width)
  {
    // Example: PdfLineStyle(2.5) yields width 2.5 with butt caps, mitered joins, miter limit 10,
    // no dashes and phase 0.
    this(getDefault(), width);
  }
  
  private double width;
  
  public final double getWidth()
  {
    return this.width;
  }
  
  public final void setWidth(double value)
  {
    if (value < 0.0D)
    {
      throw new IllegalArgumentException(messages[3]);
    }
    this.width = value;
  }
  
  private PdfLineCapStyle capStyle;
  
  public final PdfLineCapStyle getCapStyle()
  {
    return this.capStyle;
  }
  
  public final void setCapStyle(PdfLineCapStyle value)
  {
    this.capStyle = value;
  }
  
  private PdfLineJoinStyle joinStyle;
  
  public final PdfLineJoinStyle getJoinStyle()
  {
    return this.joinStyle;
  }
  
  public final void setJoinStyle(PdfLineJoinStyle value)
  {
    this.joinStyle = value;
  }
  
  private double miterLimit;
  
  public final double getMiterLimit()
  {
    return this.miterLimit;
  }
  
  public final void setMiterLimit(double value)
  {
    this.miterLimit = value;
  }
  
  private double[] dashPattern;
  
  public final double[] getDashPattern()
  {
    return this.dashPattern;
  }
  
  public final void setDashPattern(double[] value)
  {
    // At most an on length and an off length are accepted; a three-element array fails with a
    // message built around the length 3.
    if (value.length > 2)
    {
      throw new IllegalArgumentException(messages[1] + value.length + messages[0]);
    }
    if (value.length == 0)
    {
      this.dashPattern = value; return;
    }
    // Each entry present must be non-negative, so zero is allowed; {3, -1} is rejected.
    if ((value[0] < 0.0D) || (value.length > 1 && value[1] < 0.0D))
    {
      throw new IllegalArgumentException(messages[2]);
    }
    this.dashPattern = value;
  }
  
  private int dashPhase;
  
  public final int getDashPhase()
  {
    return this.dashPhase;
  }
  
  public final void setDashPhase(int value)
  {
    // The phase is an int offset into the pattern, and only negative values are refused.
    if (value < 0)
    {
      throw new IllegalArgumentException(messages[4]);
    }
    this.dashPhase = value;
  }
  
  @Override
  public boolean equals(Object other)
  {
    // A null result from the cast helper is treated as "not a line style".
    PdfLineStyle otherStyle = (PdfLineStyle)ReflectionCaster.as(other, PdfLineStyle.class);
    if (otherStyle == null) {
      return false;
    }
    if (otherStyle.getCapStyle() != getCapStyle()) {
      return false;
    }
    // Dash patterns are compared by length and then element by element, so {3} and {3, 0} differ.
    if (otherStyle.getDashPattern().length != getDashPattern().length) {
      return false;
    }
    for (int i = 0; i < getDashPattern().length; i++) {
      if (otherStyle.getDashPattern()[i] != getDashPattern()[i]) {
        return false;
      }
    }
    if (otherStyle.getDashPhase() != getDashPhase()) {
      return false;
    }
    if (otherStyle.getJoinStyle() != getJoinStyle()) {
      return false;
    }
    if (otherStyle.getMiterLimit() != getMiterLimit()) {
      return false;
    }
    if (otherStyle.getWidth() != getWidth()) {
      return false;
    }
    return true;
  }
  
  /**
   * Used only as a template; getDefault hands out a fresh copy, so callers can change theirs
   * without affecting later defaults.
   */
  private static PdfLineStyle defaultStyle;
  
  public static PdfLineStyle getDefault()
  {
    return new PdfLineStyle(defaultStyle);
  }
  
  @Override
  public int hashCode()
  {
    // The dash array is hashed by content, in line with the element comparison in equals.
    return java.util.Objects.hash(getCapStyle(), Arrays.hashCode(getDashPattern()), getDashPhase(), getJoinStyle(), getMiterLimit(), getWidth());
  }
  
  // Message strings are stored scrambled with a repeating five-value XOR key.
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
      case 0: key = 50; break;
      case 1: key = 70; break;
      case 2: key = 111; break;
      case 3: key = 106; break;
      default: key = 44; break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }
  
  private static final String[] messages;
  
  static
  {
    String[] decoded = new String[6];
    decoded[0] = decode("");
    decoded[1] = decode("");
    decoded[2] = decode("");
    decoded[3] = decode("");
    decoded[4] = decode("");
    decoded[5] = decode("");
    messages = decoded;
    // Built after messages is assigned, because the constructor's checks read messages when they
    // fail.
    defaultStyle = new PdfLineStyle(1.0D, PdfLineCapStyle.BUTT, 
      PdfLineJoinStyle.MITERED, 10.0D, null, 0);
  }
}
