/*
 * Describes one step of a vector path (move, line, curve or close) together with the points that
 * step needs. Instances come only from the static factories, each of which wraps its inputs in new
 * PdfPoint objects. getDestinationPoint chooses the end point according to the action. equals and
 * hashCode compare the action and the points in order.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PdfPathOperation implements Serializable
{
  private static final long serialVersionUID = 1L;
  
  private PdfPathOperation(PathAction action, PdfPoint... points)
  {
    this.action = action;
    // Sized exactly to the varargs, which hold 0, 1 or 3 points depending on the factory used.
    this.points = new ArrayList<PdfPoint>(points.length);
    for (PdfPoint point : points)
    {
      this.points.add(point);
    }
  }
  
  private ArrayList<PdfPoint> points;
  
  /**
   * Returns the internal list itself, not a copy.
   */
  public final List<PdfPoint> getPoints()
  {
    return this.points;
  }
  
  private PathAction action;
  
  public final PathAction getAction()
  {
    return this.action;
  }
  
  public final PdfPoint getDestinationPoint()
  {
    PathAction pathActionCurve = PathAction.CURVE;
    // A curve stores its two control points before the destination.
    if (this.action == pathActionCurve) {
      // Index 2 matches the control1, control2, destination order set by curveTo.
      return (PdfPoint)this.points.get(2);
    }
    // For CLOSE the list is empty, so this get(0) throws IndexOutOfBoundsException.
    return (PdfPoint)this.points.get(0);
  }
  
  public static PdfPathOperation moveTo(PdfPoint destination)
  {
    // A new PdfPoint is built from destination, so the operation holds its own point instance.
    return new PdfPathOperation(PathAction.MOVE, new PdfPoint[] { new PdfPoint(destination) });
  }
  
  public static PdfPathOperation moveTo(double x, double y)
  {
    return new PdfPathOperation(PathAction.MOVE, new PdfPoint[] { new PdfPoint(x, y) });
  }
  
  public static PdfPathOperation lineTo(PdfPoint destination)
  {
    return new PdfPathOperation(PathAction.LINE, new PdfPoint[] { new PdfPoint(destination) });
  }
  
  public static PdfPathOperation lineTo(double x, double y)
  {
    return new PdfPathOperation(PathAction.LINE, new PdfPoint[] { new PdfPoint(x, y) });
  }
  
  public static PdfPathOperation close()
  {
    // Close carries no points.
    return new PdfPathOperation(PathAction.CLOSE, new PdfPoint[0]);
  }
  
  public static PdfPathOperation curveTo(PdfPoint controlPoint1, PdfPoint controlPoint2, PdfPoint destination)
  {
    return new PdfPathOperation(PathAction.CURVE, new PdfPoint[] { new PdfPoint(controlPoint1), new PdfPoint(controlPoint2), new PdfPoint(destination) });
  }
  
  @Override
  public String toString()
  {
    StringBuilder output = new StringBuilder();
    // Prints the prefix message, each point's text, then the action name, with no separators
    // between them.
    output.append(messages);
    for (PdfPoint point : this.points)
    {
      output.append(point.toString());
    }
    output.append(this.action.name());
    return output.toString();
  }
  
  @Override
  public boolean equals(Object other)
  {
    if (other == null) {
      return false;
    }
    if (!(other instanceof PdfPathOperation)) {
      return false;
    }
    PdfPathOperation otherPathSegment = (PdfPathOperation)other;
    // Actions are enum constants, so identity comparison is enough.
    if (this.action != otherPathSegment.action) {
      return false;
    }
    if (this.points.size() != otherPathSegment.points.size()) {
      return false;
    }
    for (int i = 0; i < this.points.size(); i++) {
      // Point order matters: a curve with its two control points swapped is not equal.
      if (!this.points.get(i).equals(otherPathSegment.points.get(i))) {
        return false;
      }
    }
    return true;
  }
  
  @Override
  public int hashCode()
  {
    // The list's hash is computed element by element in order, matching the ordered comparison in
    // equals.
    return java.util.Objects.hash(this.action, this.points);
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
      case 0: key = 114; break;
      case 1: key = 65; break;
      case 2: key = 30; break;
      case 3: key = 29; break;
      default: key = 17; break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    // intern returns the shared canonical instance of the decoded text.
    return new String(chars).intern();
  }
  
  private static final String messages;
  
  static
  {
    String decoded = decode("");
    messages = decoded;
  }
}
