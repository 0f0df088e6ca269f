/*
 * Describes one image to embed in a PDF page, taken from one of three sources: a byte range in an
 * ImageInputStream, an in-memory AtalaImage, or an image file path. getBitmap turns the source
 * into a PdfImage, checking stream first, then image, then path, and applies the JPEG quality and
 * JPEG 2000 factor stored on the ticket. A path source is loaded on demand and cached in the image
 * field; clearImage disposes that cache and clearPath deletes the file.
 */
package com.ixleza.ocr.pdftranslator;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.ocr.OcrException;
import com.ixleza.pdfdoc.midlevel.ColorSpaceType;
import com.ixleza.pdfdoc.midlevel.CompressionFilter;
import com.ixleza.pdfdoc.midlevel.PdfImage;
import com.ixleza.products.AtalaInternal;

import java.io.File;
import java.io.IOException;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

public class PdfImageTicket
{
  ImageInputStream stream;
  AtalaImage image;
  CompressionFilter mlCompressionType;
  String path;
  long dataOffset;
  long dataLength;
  int width;
  int height;
  int bitsPerComponent;
  ColorSpaceType mlColorSpace;
  Dpi resolution;
  private double jpeg2000CompressionFactor;
  private int jpegQuality;
  
  /**
   * Eight exception messages: 0 and 1 are suffixes for a range-checked parameter name, 2 to 6 are
   * used by the constructors and getBitmap, and 7 is the name given for JPEG quality.
   */
  private static final String[] strings;
  
  static {
    String[] temp = new String[8];
    int tempIdx = 0;
    char[] tempChars;
    int divisor;
    int idx;
    String str = "";
    // Each pass transforms str by position with a key cycling through five values, interns it and
    // stores it at tempIdx; strings is assigned, and the loop left, only after slot 7 is written.
    outer:
    while(true) {
      divisor = 32;
      tempChars = str.toCharArray();
      int idx2 = 0;
      idx = tempChars.length;
      while (idx > idx2) {
          switch (idx2 % 5) {
          case 0:
              divisor = 48;
              break;
          case 1:
              divisor = 67;
              break;
          case 2:
              divisor = 32;
              break;
          case 3:
              divisor = 65;
              break;
          default:
              divisor = 32;
              break;
          }
          tempChars[idx2] = (char) (tempChars[idx2] ^ divisor);
          ++idx2;
      }
      str = new String(tempChars);
      str = str.intern();
      switch (tempIdx) {
      case 0:
        temp[0] = str;
        tempIdx = 1;
        str = "";
        break;
      case 1:
        temp[1] = str;
        tempIdx = 2;
        str = "";
        break;
      case 2:
        temp[2] = str;
        tempIdx = 3;
        str = "";
        break;
      case 3:
        temp[3] = str;
        tempIdx = 4;
        str = "";
        break;
      case 4:
        temp[4] = str;
        tempIdx = 5;
        str = "";
        break;
      case 5:
        temp[5] = str;
        tempIdx = 6;
        str = "";
        break;
      case 6:
        temp[6] = str;
        tempIdx = 7;
        str = "";
        break;
      default:
        temp[7] = str;
        strings = temp;
        break outer;
      }
    }
  }

  /**
   * Stream source: the range of dataLength bytes from dataOffset is later passed to PdfImage with
   * this size, bit depth, color space and compression; colorSpace, imageCompressionType and
   * resolution are dereferenced here, so none may be null.
   */
  public PdfImageTicket(ImageInputStream stream, long dataOffset, long dataLength, int width, int height, int bitsPerComponent, PdfColorSpace colorSpace, PdfImageCompressionType imageCompressionType, Dpi resolution)
  {
    if (stream == null)
      throw new IllegalArgumentException(strings[2]);
    
    this.stream = stream;
    this.dataOffset = dataOffset;
    this.dataLength = dataLength;
    this.width = width;
    this.height = height;
    this.bitsPerComponent = bitsPerComponent;
    this.mlColorSpace = colorSpace.toMLColorSpace();
    this.mlCompressionType = imageCompressionType.toMLBitmapCompressionType();
    this.resolution = new Dpi(resolution.getX(), resolution.getY(), resolution.getUnits());
  }
  
  /**
   * Image source: size and resolution come from the image; bitsPerComponent and color space stay
   * unset because createImageBitmap passes the whole image to PdfImage.
   */
  public PdfImageTicket(AtalaImage image, PdfImageCompressionType imageCompressionType)
  {
    if (image == null)
      throw new IllegalArgumentException(strings[4]);
    
    this.image = image;
    this.mlCompressionType = imageCompressionType.toMLBitmapCompressionType();

    this.width = image.getWidth();
    this.height = image.getHeight();
    Dpi imageResolution = image.getResolution();
    this.resolution = new Dpi(imageResolution.getX(), imageResolution.getY(), imageResolution.getUnits());
  }

  /**
   * Path source: width and height are the caller's values until getBitmap reads the file and
   * replaces them with the decoded image's.
   */
  public PdfImageTicket(String path, PdfImageCompressionType imageCompressionType, int width, int height, Dpi resolution)
  {
    if (path == null)
      throw new IllegalArgumentException(strings[3]);
    
    this.path = path;
    this.mlCompressionType = imageCompressionType.toMLBitmapCompressionType();
    this.resolution = new Dpi(resolution.getX(), resolution.getY(), resolution.getUnits());
    this.width = width;
    this.height = height;
  }

  @AtalaInternal
  public PdfImage getBitmap() throws IOException
  {
    // Only one source is used even if several are set: stream wins over image, and image over
    // path.
    if (stream != null)
    {
      return createStreamBitmap();
    }
    else if (image != null)
    {
      return createImageBitmap();
    }
    else if (path != null)
    {
      ImageInputStream imageStream = null;
      try
      {
        // The decoded image is kept in the field, so a second call takes the image branch instead
        // of reading the file again.
        File f = new File(path);
        imageStream = new FileImageInputStream(f);
        image = new AtalaImage(imageStream, null);
        if (image == null)
          throw new OcrException(strings[5]);
        
        this.width = image.getWidth();
        this.height = image.getHeight();
        Dpi imageResolution = image.getResolution();
        this.resolution = new Dpi(imageResolution.getX(), imageResolution.getY(), imageResolution.getUnits());
        return createImageBitmap();
      }
      finally
      {
        if (imageStream != null)
          imageStream.close();
      }
    }
    // Reached when no source remains, for example on a ticket built from an AtalaImage after
    // clearImage has set image to null.
    throw new OcrException(strings[6]);
  }
  
  private PdfImage createStreamBitmap()
  {
    // The JPEG settings copied here are the ticket's current values, 0 if their setters were never
    // called.
    PdfImage bitmap = new PdfImage(stream, this.dataOffset, this.dataLength, this.width, this.height, this.bitsPerComponent, this.mlColorSpace, this.mlCompressionType);
    bitmap.setJpeg2000CompressionFactor(this.jpeg2000CompressionFactor);
    bitmap.setJpegQuality(this.jpegQuality);
    return bitmap;
  }

  private PdfImage createImageBitmap()
  {
    PdfImage bitmap = new PdfImage(this.image, this.mlCompressionType);
    bitmap.setJpeg2000CompressionFactor(this.jpeg2000CompressionFactor);
    bitmap.setJpegQuality(this.jpegQuality);
    return bitmap;
  }

  /**
   * Unlike getBitmap, this returns null for a stream-only ticket; a path is loaded with
   * AtalaImage(path) and cached.
   */
  public final AtalaImage getImage() throws IOException
  {
    if (image != null)
      return image;
    if (path != null)
    {
      image = new AtalaImage(path);
      return image;
    }
    return null;
  }

  /**
   * For a path ticket, the next getBitmap or getImage reloads the image from the file.
   */
  public final void clearImage()
  {
    if (image != null)
    {
      image.dispose();
      image = null;
    }
  }

  /**
   * The path field itself stays set, so getBitmap and getImage still take the path branch
   * afterwards.
   */
  public final void clearPath()
  {
    if (path != null)
    {
      File f = new File(path);
      f.delete();
    }
  }

  public final Dpi getResolution()
  { 
    return resolution;
  }

  public final int getWidth()
  {
    return width;
  }

  public final int getHeight()
  {
    return height;
  }

  public final double getJpeg2000CompressionFactor()
  {
    return this.jpeg2000CompressionFactor;
  }
  
  public final void setJpeg2000CompressionFactor(double value)
  {
    this.jpeg2000CompressionFactor = value;
  }
  
  /**
   * Accepts 1 through 100 inclusive: 0 fails the first check and 101 the second, each message
   * being the parameter name followed by its suffix.
   */
  private int requireInRange(String paramName, int value)
  {
    if (value <= 0)
        throw new IllegalArgumentException(paramName + strings[0]);
    if (value > 100)
        throw new IllegalArgumentException(paramName + strings[1]);
    return value;
  }

  public final int getJpegQuality()
  {
    return this.jpegQuality;
  }

  public final void setJpegQuality(int value)
  {
    this.jpegQuality = requireInRange(strings[7], value);
  }

}
