package com.ixleza.imaging;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

/**
 * This class is used to encapsulate the DataBuffer, data array, color model
 * and sample model for a BufferedImage
 */
class RasterBundle {
        /**
         * The raster buffer used to access the data array indirectly
         */
        DataBuffer dataBuffer;

        /**
         * The BufferedImage data array
         */
        public Object _dataArr;

        /**
         * The color model to use to display
         */
        private ColorModel colorModel;

        /**
         * The sample model to use
         */
        private SampleModel sampleModel;

        /**
         * The length of each row in elements of the data array
         */
        int rowWidth;

        /**
         * Constructs a raster bundle with the current configuration
         *
         * @param dataBuffer  the raster buffer
         * @param dataArr     the data array to use
         * @param colorModel  the color model to use
         * @param sampleModel the sample model to use
         * @param rowWidth    the length of each row in elements of the data array
         */
        public RasterBundle(DataBuffer dataBuffer, Object dataArr, ColorModel colorModel, SampleModel sampleModel, int rowWidth) {
            this.dataBuffer = dataBuffer;
            this._dataArr = dataArr;
            this.colorModel = colorModel;
            this.sampleModel = sampleModel;
            this.rowWidth = rowWidth;
        }

        /**
         * Returns the length of each row in elements of the data array
         *
         * @return the length of each row in elements of the data array
         */
        public int getRowWidth() {
            return rowWidth;
        }

        /**
         * Returns the data buffer used to access the data array
         *
         * @return the data buffer used to access the data array
         */
        public DataBuffer getDataBuffer() {
            return dataBuffer;
        }

        /**
         * Returns the data array encapsulated in the data buffer
         *
         * @return the data array encapsulated in the data buffer
         */
        public Object getDataArr() {
            return _dataArr;
        }

        /**
         * Returns the color model used with the BufferedImage to display
         *
         * @return the color model used with the BufferedImage to display
         */
        public ColorModel getColorModel() {
            return colorModel;
        }

        /**
         * Returns the sample model to be used with the buffered image
         *
         * @return the sample model to be used with the buffered image
         */
        public SampleModel getSampleModel() {
            return sampleModel;
        }

        /**
         * Returns a newly constructed BufferedImage for this raster bundle
         *
         * @return a newly constructed BufferedImage
         */
        public BufferedImage makeBufferedImage() {
            WritableRaster raster = Raster.createWritableRaster(getSampleModel(), getDataBuffer(), null);
            return new BufferedImage(getColorModel(), raster, false, null);
        }
    }
