/*
 * Converts a BufferedImage into an AtalaImage by sorting its color model into a ColorModel2 kind,
 * choosing a PixelFormat for that kind, and copying the pixels row by row through a translator
 * picked for the same kind. fromBufferedImage calls resolveSourceKind and then resolvePixelFormat,
 * and returns null instead of throwing if either rejects the model. createTranslator then picks
 * the translator and, for indexed kinds, installs a palette built from the IndexColorModel tables
 * on the target. Both switches look up the same ColorModelOrdinalMap entry, so a case number must
 * mean the same kind in both.
 */
package com.ixleza.imaging;

import com.ixleza.imaging.memory.PixelAccessor;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.PackedColorModel;
import java.awt.image.Raster;

/**
 * Holds only static helpers, so no state is kept between conversions.
 */
class BufferedImageConverter {
   private static final String message = "".intern();

   /**
    * The one-element kinds and formats arrays serve as out-parameters for the two resolve steps,
    * whose boolean results decide whether to go on.
    */
   public static AtalaImage fromBufferedImage(BufferedImage image) {
      PixelFormat[] formats = new PixelFormat[1];
      ColorModel2[] kinds = new ColorModel2[1];

      if (!resolveSourceKind(image, kinds)) {
         return null;
      }

      if (!resolvePixelFormat(kinds[0], formats)) {
         return null;
      }

      // The target takes its size from the source, and the translator is created only after this
      // because indexed kinds write their palette into this image.
      AtalaImage result = new AtalaImage(image.getWidth(), image.getHeight(), formats[0]);
      // a copy of the pixels, read through the copy itself: a subimage's copy keeps its parent's sample model and offset
      Raster data = image.getData();
      PixelAccessor accessor = null;
      // row buffer allocated by the first getDataElements call and reused for the following rows
      Object rowData = null;

      try {
         // The accessor is acquired inside the try so that it is disposed whether the copy
         // finishes or throws; if acquiring itself fails it stays null, which the null checks
         // below rely on.
         accessor = result.getPixelMemory().acquirePixelAccessor();
         PixelTranslator translator = createTranslator(result, image, kinds[0]);

         // acquireNextScanline is called exactly once per row, in step with the source row index,
         // and each source read covers the full width at height one.
         for(int row = 0; row < result.getHeight(); ++row) {
            byte[] scanline = accessor.acquireNextScanline();
            Object elements = data.getDataElements(0, row, result.getWidth(), 1, rowData);
            // On the first row rowData is null, so getDataElements allocates an array of the
            // raster's transfer type; keeping it makes later calls fill that same array instead of
            // allocating one per row, and the translator always reads rowData.
            if (rowData == null) {
               rowData = elements;
            }

            translator.xlate(rowData, scanline, result.getWidth());
         }
      } catch (Throwable e) {
         if (accessor != null) {
            accessor.dispose();
         }

         throw e;
      }

      if (accessor != null) {
         accessor.dispose();
      }

      return result;
   }

   private static PixelTranslator createTranslator(AtalaImage target, BufferedImage image, ColorModel2 kind) {
      ColorModel colorModel = image.getColorModel();
      // Premultiplied counts only when the model has alpha; the BGRA and masked cases use it to
      // choose the Unpremultiply variant, while resolvePixelFormat gives those cases the same
      // target format either way.
      boolean premultiplied = colorModel.hasAlpha() && colorModel.isAlphaPremultiplied();

      // Case numbers here must line up with resolvePixelFormat, for example case 1 yields
      // PIXEL_1BPP_INDEXED there and Pack1BitRows here; cases 1 to 3 set the palette on the target
      // before returning.
      switch (ColorModelOrdinalMap.colorModelOrdinals[kind.ordinal()]) {
         case 1:
            target.setPalette(buildPalette((IndexColorModel)colorModel));
            return new Pack1BitRows();
         case 2:
            target.setPalette(buildPalette((IndexColorModel)colorModel));
            return new Pack4BitRows();
         case 3:
            target.setPalette(buildPalette((IndexColorModel)colorModel));
            return new CopyBytes();
         case 4:
         case 5:
            return new CopyBytes();
         case 6:
            return new Gray16Translator(null);
         case 7:
            return new Reverse3Bytes();
         case 8:
            if (premultiplied) {
               return new UnpremultiplyReversed4Bytes();
            }

            return new BgraChannelSwapTranslator();
         case 9:
            return new Reverse4Bytes();
         case 10:
            return new Bgr16Translator(null);
         case 11:
            if (premultiplied) {
               return new Bgra16UnpremultiplyTranslator();
            }

            return new Bgra16Translator(null);
         case 12:
            // Each cast to PackedColorModel or IndexColorModel relies on the kind having been
            // chosen for a model of that class, and resolveSourceKind assigns every kind only
            // inside an instanceof branch.
            return new IntMaskedReversedRaw((PackedColorModel)colorModel);
         case 13:
            return new IntMaskedOpaque((PackedColorModel)colorModel);
         case 14:
            return new ShortMaskedOpaque((PackedColorModel)colorModel);
         case 15:
            return new ByteMaskedOpaque((PackedColorModel)colorModel);
         case 16:
            if (premultiplied) {
               return new IntMaskedUnpremultiply((PackedColorModel)colorModel);
            }

            return new IntMaskedRaw((PackedColorModel)colorModel);
         case 17:
            if (premultiplied) {
               return new IntMaskedScaledUnpremultiply((PackedColorModel)colorModel);
            }

            return new IntMaskedScaled((PackedColorModel)colorModel);
         case 18:
            if (premultiplied) {
               return new ShortMaskedScaledUnpremultiply((PackedColorModel)colorModel);
            }

            return new ShortMaskedScaled((PackedColorModel)colorModel);
         case 19:
            if (premultiplied) {
               return new ByteMaskedScaledUnpremultiply((PackedColorModel)colorModel);
            }

            return new ByteMaskedScaled((PackedColorModel)colorModel);
         case 20:
            return new PackedPixelTranslator((PackedColorModel)colorModel);
         default:
            // fromBufferedImage calls this only after resolvePixelFormat accepted the kind, and
            // that switch also rejects unknown numbers, so the two sets of cases have to stay
            // matched for this to stay unreachable.
            throw new IllegalArgumentException(message);
      }
   }

   /**
    * Writes formats[0] and returns true, or returns false without touching the array. Several
    * kinds share a format: 8 and 16 to 19 give 32-bit BGRA, 9 and 20 give 32-bit CMYK, and 12 to
    * 15 give 32-bit BGR.
    */
   private static boolean resolvePixelFormat(ColorModel2 kind, PixelFormat[] formats) {
      switch (ColorModelOrdinalMap.colorModelOrdinals[kind.ordinal()]) {
         case 1:
            formats[0] = PixelFormat.PIXEL_1BPP_INDEXED;
            return true;
         case 2:
            formats[0] = PixelFormat.PIXEL_4BPP_INDEXED;
            return true;
         case 3:
            formats[0] = PixelFormat.PIXEL_8BPP_INDEXED;
            return true;
         case 4:
            formats[0] = PixelFormat.PIXEL_8BPP_GRAYSCALE;
            return true;
         case 5:
            formats[0] = PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA;
            return true;
         case 6:
            formats[0] = PixelFormat.PIXEL_16BPP_GRAYSCALE;
            return true;
         case 7:
            formats[0] = PixelFormat.PIXEL_24BPP_BGR;
            return true;
         case 8:
         case 16:
         case 17:
         case 18:
         case 19:
            formats[0] = PixelFormat.PIXEL_32BPP_BGRA;
            return true;
         case 9:
         case 20:
            formats[0] = PixelFormat.PIXEL_32BPP_CMYK;
            return true;
         case 10:
            formats[0] = PixelFormat.PIXEL_48BPP_BGR;
            return true;
         case 11:
            formats[0] = PixelFormat.PIXEL_64BPP_BGRA;
            return true;
         case 12:
         case 13:
         case 14:
         case 15:
            formats[0] = PixelFormat.PIXEL_32BPP_BGR;
            return true;
         default:
            return false;
      }
   }

   /**
    * Classifies by color space type, then by model class, component count and sizes, and for
    * packed models by transfer type; a match writes kinds[0] and returns true, and any other
    * combination returns false, which makes the conversion return null.
    */
   private static boolean resolveSourceKind(BufferedImage image, ColorModel2[] kinds) {
      ColorModel colorModel = image.getColorModel();
      int type = colorModel.getColorSpace().getType();

      // ColorSpace.TYPE_GRAY
      if (type == 6) {
         if (!(colorModel instanceof ComponentColorModel)) {
            return false;
         }

         ComponentColorModel model = (ComponentColorModel)colorModel;
         int[] componentSize = model.getComponentSize();
         // getComponentSize counts an alpha component too, so one entry means plain gray and two
         // entries with alpha mean gray plus alpha; a premultiplied gray-alpha model is not
         // accepted.
         if (componentSize.length == 1) {
            if (componentSize[0] == 8) {
               kinds[0] = ColorModel2.COM_BYTE_GRAY;
               return true;
            }

            if (componentSize[0] == 16) {
               kinds[0] = ColorModel2.COM_SHORT_GRAY;
               return true;
            }

            return false;
         }

         if (componentSize.length == 2 && componentSize[0] == 8 && componentSize[1] == 8 && model.hasAlpha() && !model.isAlphaPremultiplied()) {
            kinds[0] = ColorModel2.COM_BYTE_GRAY_ALPHA;
            return true;
         }

         return false;
      }

      // ColorSpace.TYPE_RGB
      if (type == 5) {
         if (colorModel instanceof ComponentColorModel) {
            int[] componentSize = colorModel.getComponentSize();
            // Three components must come without alpha and four with alpha, and all must be 8 bits
            // or all 16, so for example an 8-8-8-16 model falls through to false.
            if (componentSize.length == 3) {
               if (colorModel.hasAlpha()) {
                  return false;
               }

               if (componentSize[0] == 8 && componentSize[1] == 8 && componentSize[2] == 8) {
                  kinds[0] = ColorModel2.COM_BYTE_BGR;
                  return true;
               }

               if (componentSize[0] == 16 && componentSize[1] == 16 && componentSize[2] == 16) {
                  kinds[0] = ColorModel2.COM_SHORT_BGR;
                  return true;
               }

               return false;
            }

            if (componentSize.length != 4 || !colorModel.hasAlpha()) {
               return false;
            }

            if (componentSize[0] == 8 && componentSize[1] == 8 && componentSize[2] == 8 && componentSize[3] == 8) {
               kinds[0] = ColorModel2.COM_BYTE_BGRA;
               return true;
            }

            if (componentSize[0] == 16 && componentSize[1] == 16 && componentSize[2] == 16 && componentSize[3] == 16) {
               kinds[0] = ColorModel2.COM_SHORT_BGRA;
               return true;
            }

            return false;
         }

         if (colorModel instanceof PackedColorModel) {
            int[] componentSize = colorModel.getComponentSize();
            // transfer types: 3 = DataBuffer.TYPE_INT, 1 = DataBuffer.TYPE_USHORT, 0 = DataBuffer.TYPE_BYTE
            if (componentSize.length == 3) {
               if (colorModel.hasAlpha()) {
                  return false;
               }

               // For int transfer, exactly 8 bits per component gives the _8 kind; any other
               // sizes, such as a 5-6-5 layout held in an int, give PACKED_RGB_INT.
               if (colorModel.getTransferType() == 3) {
                  if (componentSize[0] == 8 && componentSize[1] == 8 && componentSize[2] == 8) {
                     kinds[0] = ColorModel2.PACKED_RGB_8;
                     return true;
                  }

                  kinds[0] = ColorModel2.PACKED_RGB_INT;
                  return true;
               }

               if (colorModel.getTransferType() == 1) {
                  kinds[0] = ColorModel2.PACKED_RGB_SHORT;
                  return true;
               }

               if (colorModel.getTransferType() == 0) {
                  kinds[0] = ColorModel2.PACKED_RGB_BYTE;
                  return true;
               }

               return false;
            }

            if (componentSize.length != 4 || !colorModel.hasAlpha()) {
               return false;
            }

            if (colorModel.getTransferType() == 3) {
               if (componentSize[0] == 8 && componentSize[1] == 8 && componentSize[2] == 8 && componentSize[3] == 8) {
                  kinds[0] = ColorModel2.PACKED_RGBA_8;
                  return true;
               }

               kinds[0] = ColorModel2.PACKED_RGBA_INT;
               return true;
            }

            if (colorModel.getTransferType() == 1) {
               kinds[0] = ColorModel2.PACKED_RGBA_SHORT;
               return true;
            }

            if (colorModel.getTransferType() == 0) {
               kinds[0] = ColorModel2.PACKED_RGBA_BYTE;
               return true;
            }

            return false;
         }

         if (colorModel instanceof IndexColorModel) {
            IndexColorModel model = (IndexColorModel)colorModel;
            // Map size picks the narrowest index width: a 2-entry map gives INDEX_1BPP, a 16-entry
            // map INDEX_4BPP, a 17-entry map INDEX_8BPP, and more than 256 entries is rejected.
            // Index models are reached only when the color space is RGB.
            if (model.getMapSize() <= 2) {
               kinds[0] = ColorModel2.INDEX_1BPP;
               return true;
            }

            if (model.getMapSize() <= 16) {
               kinds[0] = ColorModel2.INDEX_4BPP;
               return true;
            }

            if (model.getMapSize() <= 256) {
               kinds[0] = ColorModel2.INDEX_8BPP;
               return true;
            }

            return false;
         }

         return false;
      }

      // ColorSpace.TYPE_CMYK
      if (type != 9 || colorModel.hasAlpha()) {
         return false;
      }

      if (colorModel instanceof ComponentColorModel) {
         int[] componentSize = colorModel.getComponentSize();
         if (componentSize.length == 4 && componentSize[0] == 8 && componentSize[1] == 8 && componentSize[2] == 8 && componentSize[3] == 8) {
            kinds[0] = ColorModel2.COM_BYTE_CMYK;
            return true;
         }

         return false;
      }

      if (colorModel instanceof PackedColorModel) {
         int[] componentSize = colorModel.getComponentSize();
         if (componentSize.length == 4 && componentSize[0] == 8 && componentSize[1] == 8 && componentSize[2] == 8 && componentSize[3] == 8) {
            kinds[0] = ColorModel2.PACKED_CMYK_8;
            return true;
         }

         return false;
      }

      return false;
   }

   private static Palette buildPalette(IndexColorModel model) {
      int mapSize = model.getMapSize();
      byte[][] tables = extractColorTables(model);
      // The palette gets one entry per map index, filled in index order from the four tables.
      Palette palette = new Palette(model.getMapSize());

      for(int index = 0; index < mapSize; ++index) {
         // The color is built with the alpha value first, then red, green and blue, taken from the
         // table order extractColorTables returns.
         palette.setEntry(index, new Color(tables[3][index], tables[0][index], tables[1][index], tables[2][index]));
      }

      return palette;
   }

   // returns the red, green, blue and alpha tables, in that order
   private static byte[][] extractColorTables(IndexColorModel model) {
      // Each table is sized to the map size, which the IndexColorModel getters fill from index 0
      // onward.
      byte[][] tables = new byte[4][model.getMapSize()];
      model.getReds(tables[0]);
      model.getGreens(tables[1]);
      model.getBlues(tables[2]);
      model.getAlphas(tables[3]);
      return tables;
   }
}
