package com.ixleza.annotate.renderer;

import com.ixleza.annotate.AnnotationBrush;
import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.AnnotationFont;
import com.ixleza.annotate.AnnotationPen;
import com.ixleza.imaging.Color;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.TextAttribute;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base class of the engines that draw one kind of AnnotationData into a
 * RenderEnvironment. The environment's image is first converted to an image
 * type that can hold the annotation's colors, unless up-converting is off.
 */
public abstract class AnnotationRenderingEngine {
   protected Graphics2D _gfx;
   private boolean upconvertImage = true;

   public AnnotationRenderingEngine() {
   }

   /**
    * Determines if the environment's image is up-converted to hold the
    * annotation's colors before rendering.
    */
   public void setUpconvertImage(boolean upconvert) {
      this.upconvertImage = upconvert;
   }

   /**
    * Renders an annotation into the environment: its shadow, then the
    * annotation itself. Engines set up their data, then call this.
    */
   public void renderAnnotation(AnnotationData data, RenderEnvironment environment) throws IOException {
      if (this.upconvertImage) {
         int type = environment.getRenderColorSpace();
         for (int clr : getAnnotationClrs()) {
            if (rank(clr) > rank(type))
               type = clr;
         }
         if (type != environment.getRenderColorSpace())
            environment.setRenderColorSpace(type);
      }
      _gfx = environment.getGraphics();
      renderShadow();
      renderAnnotation();
   }

   protected abstract void renderAnnotation() throws IOException;

   protected abstract void renderShadow();

   /**
    * @return the BufferedImage types needed to hold the annotation's colors
    */
   protected abstract int[] getAnnotationClrs();

   // how many colors an image type holds: bilevel, gray, color, color with alpha
   private static int rank(int type) {
      switch (type) {
      case BufferedImage.TYPE_BYTE_BINARY:
         return 0;
      case BufferedImage.TYPE_BYTE_GRAY:
      case BufferedImage.TYPE_USHORT_GRAY:
      case BufferedImage.TYPE_BYTE_INDEXED:
         return 1;
      case BufferedImage.TYPE_3BYTE_BGR:
      case BufferedImage.TYPE_INT_RGB:
      case BufferedImage.TYPE_INT_BGR:
      case BufferedImage.TYPE_USHORT_565_RGB:
      case BufferedImage.TYPE_USHORT_555_RGB:
         return 2;
      default:
         return 3;
      }
   }

   /**
    * @return the BufferedImage type needed to hold the color
    */
   protected int getColorIndex(Color color) {
      if (color.getA() != 255)
         return BufferedImage.TYPE_4BYTE_ABGR;
      if (color.getR() != color.getG() || color.getG() != color.getB())
         return BufferedImage.TYPE_3BYTE_BGR;
      if (color.getR() == 0 || color.getR() == 255)
         return BufferedImage.TYPE_BYTE_BINARY;
      return BufferedImage.TYPE_BYTE_GRAY;
   }

   protected java.awt.Color getColor(Color color) {
      return new java.awt.Color(color.getR(), color.getG(), color.getB(), color.getA());
   }

   protected void drawFill(Shape shape, AnnotationBrush brush) {
      if (brush == null)
         return;
      _gfx.setColor(getColor(brush.getColor()));
      _gfx.fill(shape);
   }

   protected void drawOutline(Shape shape, AnnotationPen pen) {
      if (pen == null)
         return;
      _gfx.setColor(getColor(pen.getColor()));
      _gfx.setStroke(new BasicStroke(pen.getWidth()));
      _gfx.draw(shape);
   }

   protected void drawLine(AnnotationPen pen, Point2D.Double start, Point2D.Double end) {
      drawOutline(new Line2D.Double(start, end), pen);
   }

   protected void drawLines(AnnotationPen pen, List<Point2D.Double> points) {
      Path2D.Double path = new Path2D.Double();
      for (Point2D.Double point : points) {
         if (path.getCurrentPoint() == null)
            path.moveTo(point.x, point.y);
         else
            path.lineTo(point.x, point.y);
      }
      drawOutline(path, pen);
   }

   protected void drawImage(BufferedImage image, int x, int y) {
      _gfx.drawImage(image, x, y, null);
   }

   /**
    * Draws text word-wrapped inside the bounds, starting at the location and
    * kept inside the outline.
    */
   protected void drawText(String text, AnnotationFont font, AnnotationBrush brush, Rectangle2D.Double bounds,
         Point2D.Double location, float outlineWidth) {
      Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>();
      attributes.put(TextAttribute.FAMILY, font.getName());
      attributes.put(TextAttribute.SIZE, font.getSize());
      attributes.put(TextAttribute.WEIGHT, font.getBold() ? TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR);
      attributes.put(TextAttribute.POSTURE, font.getItalic() ? TextAttribute.POSTURE_OBLIQUE : TextAttribute.POSTURE_REGULAR);
      if (font.getUnderline())
         attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
      if (font.getStrikeout())
         attributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
      _gfx.setFont(new Font(attributes));
      _gfx.setColor(getColor(brush.getColor()));
      Shape clip = _gfx.getClip();
      _gfx.clip(bounds);

      FontMetrics metrics = _gfx.getFontMetrics();
      TextLineBuilder line = new TextLineBuilder(this, bounds.width - 2 * outlineWidth, metrics);
      for (String paragraph : text.split("\n")) {
         for (String word : paragraph.split(" ")) {
            if (line.addWord(word))
               continue;
            if (line.hasWords()) {
               drawTextLine(line, location, outlineWidth);
               line.reset(true);
            }
            if (!line.addWord(word)) {
               // a word wider than the line stands on a line of its own
               _gfx.drawString(word, (float) (location.x + outlineWidth), baseline(line, location, outlineWidth));
               line.reset(true);
            }
         }
         drawTextLine(line, location, outlineWidth);
         line.reset(true);
      }
      _gfx.setClip(clip);
   }

   private void drawTextLine(TextLineBuilder line, Point2D.Double location, float outlineWidth) {
      _gfx.drawString(line.getContents(), (float) (location.x + outlineWidth), baseline(line, location, outlineWidth));
   }

   private float baseline(TextLineBuilder line, Point2D.Double location, float outlineWidth) {
      FontMetrics metrics = line.getFontMetrics();
      return (float) (location.y + outlineWidth + metrics.getAscent() + (line.getLineIndex() - 1) * metrics.getHeight());
   }
}
