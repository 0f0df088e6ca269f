package com.ixleza.imaging.codec.office;

/**
 * The office application whose documents an {@link OfficeImageInfo} describes.
 */
public enum OfficeApplicationType {
    WORD,
    EXCEL
}
