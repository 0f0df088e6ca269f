package com.ixleza.imaging;

/**
 * The layouts of pixel data that an {@link AtalaImage} holds. Byte order within a pixel is
 * blue, green, red (then alpha); 16-bit channels are stored low byte first.
 */
public enum PixelFormat
{
	PIXEL_1BPP_INDEXED,
	PIXEL_4BPP_INDEXED,
	PIXEL_8BPP_INDEXED,
	PIXEL_8BPP_GRAYSCALE,
	PIXEL_16BPP_GRAYSCALE,
	PIXEL_16BPP_GRAYSCALE_ALPHA,
	PIXEL_24BPP_BGR,
	PIXEL_32BPP_BGR,
	PIXEL_32BPP_BGRA,
	PIXEL_32BPP_CMYK,
	PIXEL_48BPP_BGR,
	PIXEL_64BPP_BGRA
}
