package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfExceptions;
import com.ixleza.pdfdoc.internals.PdfList;
import com.ixleza.products.AtalaInternal;

import java.io.File;
import java.io.IOException;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public class ImageStream extends MacResourceFork
{
   private ImageInputStream inputStream;
   private int length1 = -1, length2 = -1, length3 = -1;
   private int checksum;
   private MacResourceFork metadata = null;
   private String filePath; // file opened on demand when writing, instead of an open stream
   
   public ImageStream()
   {
   }
   
   public ImageStream(String filePath)
   {
      this.filePath = filePath;
      File f = new File(filePath);
      this.setLength1((int) f.length());
   }
   
   public ImageStream(ImageInputStream inputStream)
   {
      this(inputStream, false);
   }
   
   public ImageStream(ImageInputStream inputStream, boolean addFlateFilter)
   {
      super();
      this.inputStream = inputStream;
      this.checksum = this.computeChecksum(inputStream);
      try
      {
         this.setLength1((int) inputStream.length());
      }
      catch (IOException e)
      {
         PdfExceptions.exception(strings[1], e);
      }
      if (addFlateFilter)
      {
         if (this.getFilter() == null)
            this.setFilter(new PdfList());
         this.getFilter().add(FilterNames.FLATE_DECODE);
      }
   }

   private int computeChecksum(ImageInputStream inputStream)
   {
      try
      {
         int checksum = 0;
         inputStream.seek(0L);
         int b;
         while ((b = inputStream.read()) >= 0)
            checksum += b;
         return checksum;
      }
      catch (IOException e)
      {
         PdfExceptions.exception(strings[2], e);
         return 0;
      }
      finally
      {
         try
         {
            inputStream.seek(0L);
         }
         catch (IOException e2)
         {
            PdfExceptions.exception(strings[3], e2);
         }
      }
   }
   
   @Override
   public boolean equals(Object obj)
   {
      if (obj == null)
         return false;
      ImageStream img2 = (ImageStream) ReflectionCaster.as(obj, ImageStream.class);
      if (img2 == null)
         return false;
      boolean lengthsMatch = (this.length1 == img2.length1) && (this.length2 == img2.length2) && (this.length3 == img2.length3);
      if (this.inputStream == null)
         return lengthsMatch && super.equals(obj);
      if (!lengthsMatch)
         return false;
      // there is a stream, use the stream comparison.
      return (this.inputStream != null) && (this.checksum == img2.checksum) || super.equals(obj);
   }
   
   /**
    * Convenience method for comparing the stream portion of two ImageStreams.
    * @param other The stream to compare with.
    */
   public boolean fontStreamsMatch(ImageStream other)
   {
      if (other == null)
         return false;
      boolean lengthsMatch = (this.length1 == other.length1) && (this.length2 == other.length2) && (this.length3 == other.length3);
      if (this.inputStream == null)
         return lengthsMatch && rawStreamHashesMatch(other);
      if (! lengthsMatch)
         return false;
      // there is a stream, use the stream comparison.
      return (this.inputStream != null && this.checksum == other.checksum) || super.equals(other);
   }
   
   @Override
   public int hashCode()
   {
      if (this.filePath != null)
         return this.filePath.hashCode();
      return this.length1 + this.length2 + this.length3;
   }
   
   @Override
   public void toStream(PdfReference reference, PdfDocumentWriter writer)
   {
      if (this.getStream() != null)
      {
         super.toStream(reference, writer);
      }
      else if (this.filePath != null)
      {
         FileImageInputStream fileImageInputStream = null;
         try
         {
            fileImageInputStream = new FileImageInputStream(new File(this.filePath));
            this.setStream(fileImageInputStream);
            this.setLength1(this.getLength().getIValue());
            super.toStream(reference, writer);
         }
         catch (IOException e)
         {
            // an unreadable file is skipped
         }
         finally
         {
            try
            {
               if (fileImageInputStream != null)
                  fileImageInputStream.close();
            }
            catch (IOException e)
            {
               // silently ignore, since we cannot do anything about
               // this condition.
            }
            finally
            {
               this.setLength(new PdfNumber2(0)); // set this to a known state.
               this.setStream(null);
            }
         }
      }
      else if (this.inputStream != null)
      {
         try
         {
            this.setStream(this.inputStream);
            this.setLength1(this.getLength().getIValue());
            super.toStream(reference, writer);
         }
         finally
         {
            this.setLength(new PdfNumber2(0));
            this.setStream(null);
         }
      }
      else
         throw new PdfException(strings[0]);
   }
   
   /**
    * The length in bytes of the first portion of the font program.
    */
   @PdfProperty(flags = 4)
   public final int getLength1()
   {
      return this.length1;
   }

   /**
    * The length in bytes of the first portion of the font program.
    */
   public final void setLength1(int value)
   {
      this.length1 = value;
   }

   /**
    * The length in bytes of the second portion of the font program.
    */
   @PdfProperty(flags = 4)
   public final int getLength2()
   {
      return this.length2;
   }

   /**
    * The length in bytes of the second portion of the font program.
    */
   public final void setLength2(int value)
   {
      this.length2 = value;
   }

   /**
    * The length in bytes of the third portion of the font program.
    */
   @PdfProperty(flags = 4)
   public final int getLength3()
   {
      return this.length3;
   }

   /**
    * The length in bytes of the third portion of the font program.
    */
   public final void setLength3(int value)
   {
      this.length3 = value;
   }

   /**
    * An optional stream containing metadata for the ImageStream
    */
   @PdfProperty(
         flags = 5,
         version = 1.4)
   public final MacResourceFork getMetadata()
   {
      return this.metadata;
   }

   /**
    * An optional stream containing metadata for the ImageStream
    */
   public final void setMetadata(MacResourceFork value)
   {
      this.metadata = value;
   }
   
   
   private static final String[] strings;
   static
   {
      String[] encoded = { "", "", "", "", "", "" };
      String[] s = new String[encoded.length];
      for (int j = 0; j < encoded.length; j++)
      {
         // XOR with a five-character key; the first character is always processed
         char[] charArray = encoded[j].toCharArray();
         int i = 0;
         while (i < charArray.length)
         {
            char c;
            switch (i % 5)
            {
            case 0:
               c = 0x30;
               break;
            case 1:
               c = 0x7A;
               break;
            case 2:
               c = 0x3A;
               break;
            case 3:
               c = 0x28;
               break;
            default:
               c = 0x7A;
            }
            charArray[i] ^= c;
            i++;
         }
         s[j] = new String(charArray).intern();
      }
      strings = s;
   }
}
