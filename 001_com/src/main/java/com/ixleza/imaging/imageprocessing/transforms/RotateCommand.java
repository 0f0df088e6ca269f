/*
 * Rotates an image clockwise by the angle given at construction, and both sizing and drawing use
 * the same normalized form of that angle. constructFinalImage picks the destination size: sides
 * swapped for 90 and 270 degrees, and computed by a RotationMachine for general angles.
 * performActualCommand then fills that destination through two pixel accessors. Exact quarter
 * turns move bytes with the RotationMath routines, which come in separate 1 bit and whole-byte
 * variants. Any other angle goes through rotateGeneral, which picks a rotator and a white
 * background pixel by pixel format.
 */
package com.ixleza.imaging.imageprocessing.transforms;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.imageprocessing.ImageCommand;
import com.ixleza.imaging.imageprocessing.ImageResults;
import com.ixleza.imaging.internals.JPixelGetterBackground;
import com.ixleza.imaging.internals.RotateHelpers;
import com.ixleza.imaging.internals.RotationMath;
import com.ixleza.imaging.memory.PixelAccessor;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

/**
 * This rotates an image clockwise by an angle in degrees.
 * <p>
 * A multiple of 90 degrees moves the pixels without changing them. Any other
 * angle gives an image large enough to hold the rotated one, its corners white;
 * the pixels are interpolated bilinearly, or taken from the nearest source pixel
 * for the formats of 16 bits a channel.
 */
public class RotateCommand extends ImageCommand
	{
	/**
	 * Clockwise degrees exactly as given; it may lie outside 0 to 360 and is only normalized where
	 * it is used.
	 */
	private double angle;

	/**
	 * Initializes a new instance of the <code>RotateCommand</code> class.
	 * @param angle The clockwise angle, in degrees.
	 */
	public RotateCommand(double angle)
		{
		this.angle = angle;
		}

	@Override
	public PixelFormat[] getSupportedPixelFormats()
		{
		return supportedPixelFormats;
		}
	static PixelFormat[] supportedPixelFormats = new PixelFormat[]
	{
		PixelFormat.PIXEL_24BPP_BGR,
		PixelFormat.PIXEL_8BPP_GRAYSCALE,
		PixelFormat.PIXEL_32BPP_BGR,
		PixelFormat.PIXEL_1BPP_INDEXED,
		PixelFormat.PIXEL_8BPP_INDEXED,
		PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA,
		PixelFormat.PIXEL_16BPP_GRAYSCALE,
		PixelFormat.PIXEL_48BPP_BGR,
		PixelFormat.PIXEL_32BPP_BGRA,
		PixelFormat.PIXEL_64BPP_BGRA,
		PixelFormat.PIXEL_32BPP_CMYK
	};

	@Override
	protected void verifyProperties(AtalaImage image)
		{
		}

	// the angle between 0 and 360 degrees
	private double normalizedAngle()
		{
		// The remainder by 360 turns a result of exactly 360 into 0, so the equality tests against
		// 0, 90, 180 and 270 see one form of each angle.
		return RotationMath.normalizeAngle(angle) % 360.;
		}

	@Override
	protected AtalaImage constructFinalImage(AtalaImage source)
		{
		double a = normalizedAngle();
		Dimension size;
		// Only the quarter turns swap the sides: a 200 by 100 image rotated by 90 becomes 100 by
		// 200.
		if (a == 90. || a == 270.)
			size = new Dimension(source.getHeight(), source.getWidth());
		else if (RotationMath.isQuickRotate(a))
			size = source.getSize();
		else
			{
			// Other angles take the size the RotationMachine computes from the radians and the
			// source size.
			RotateHelpers.RotationMachine machine = new RotateHelpers.RotationMachine(new RotationMath(),
					RotationMath.degreesToRadians(a), source.getWidth(), source.getHeight());
			size = new Dimension(machine.getRotatedWidth(), machine.getRotatedHeight());
			}
		// performActualCommand writes into an image of exactly this size, so both methods must
		// agree on the normalized angle.
		return source.getAllocatedCopy(size);
		}

	@Override
	protected AtalaImage performActualCommand(AtalaImage source, AtalaImage destination, Rectangle bounds,
			AtomicReference<ImageResults> results)
		{
		double a = normalizedAngle();
		int bits = PixelFormatUtilities.bitsPerPixel(source.getPixelFormat());
		// For 1 bit formats bits / 8 is 0, so the floor of 1 keeps bytesPerPixel usable; 24 bit
		// BGR gives 3 and 64 bit BGRA gives 8.
		int bytesPerPixel = Math.max(1, bits / 8);
		PixelAccessor raw = null;
		PixelAccessor rotRaw = null;
		try
			{
			raw = source.getPixelMemory().acquirePixelAccessor();
			rotRaw = destination.getPixelMemory().acquirePixelAccessor();
			// Only exact values take these branches, so 90.5 falls through to rotateGeneral; a
			// zero angle copies each whole row, stride bytes, unchanged.
			if (a == 0.)
				{
				byte[] row = new byte[raw.getRowStride()];
				for (int y = 0; y < source.getHeight(); y++)
					{
					raw.getReadOnlyScanline(y, row);
					rotRaw.writeToScanline(y, 0, row, 0, row.length);
					}
				}
			else if (a == 90.)
				{
				// Packed 1 bit rows need their own routine because one byte holds several pixels.
				if (bits == 1)
					RotationMath.rotate1Bit90(raw, rotRaw, bits, source.getWidth(), getProgress(), this);
				else
					RotationMath.rotate90(raw, rotRaw, bytesPerPixel, source.getWidth(), getProgress(), this);
				}
			else if (a == 180.)
				{
				if (bits == 1)
					RotationMath.rotate1Bit180(raw, rotRaw, bits, source.getWidth(), getProgress(), this);
				else
					RotationMath.rotate180(raw, rotRaw, bytesPerPixel, source.getWidth(), getProgress(), this);
				}
			else if (a == 270.)
				{
				if (bits == 1)
					RotationMath.rotate1Bit270(raw, rotRaw, bits, source.getWidth(), getProgress(), this);
				else
					RotationMath.rotate270(raw, rotRaw, bytesPerPixel, source.getWidth(), getProgress(), this);
				}
			else
				rotateGeneral(source, destination, raw, rotRaw, RotationMath.degreesToRadians(a), bytesPerPixel);
			}
		finally
			{
			// Both accessors are released even when a rotation throws.
			if (raw != null)
				raw.dispose();
			if (rotRaw != null)
				rotRaw.dispose();
			}
		return null;
		}

	// rotates by an angle that is not a multiple of 90 degrees
	private void rotateGeneral(AtalaImage source, AtalaImage destination, PixelAccessor raw, PixelAccessor rotRaw,
			double radians, int bytesPerPixel)
		{
		RotationMath math = new RotationMath();
		int width = source.getWidth();
		int height = source.getHeight();
		Color white = new Color(255, 255, 255);
		byte[] background;
		RotateHelpers.Rotator rotator;
		// The pixel format chooses both the background bytes and the rotator.
		switch (source.getPixelFormat())
			{
			case PIXEL_1BPP_INDEXED:
				// For 1 bit images the background is one byte read from a white 1 by 1 copy, so it
				// follows the image's palette.
				background = backgroundPixel(source, white, 1);
				rotator = new RotateHelpers.Rotate1BitBilinear(math,
						new RotateHelpers.Bilinearator(math, 1, width, height, false));
				break;
			case PIXEL_8BPP_INDEXED:
				// the palette colours are interpolated, then matched to the palette
				background = new byte[] { (byte) white.getB(), (byte) white.getG(), (byte) white.getR() };
				// Only this Bilinearator gets true, and the background here is three BGR bytes of
				// white rather than a pixel in the image's format.
				rotator = new RotateHelpers.Rotate8BitBilinear(math,
						new RotateHelpers.Bilinearator(math, 1, width, height, true));
				break;
			// No Bilinearator is built for the formats of 16 bits a channel.
			case PIXEL_16BPP_GRAYSCALE:
			case PIXEL_48BPP_BGR:
			case PIXEL_64BPP_BGRA:
				background = backgroundPixel(source, white, bytesPerPixel);
				rotator = new RotateHelpers.RotateNBitFast(math);
				break;
			// Everything else, including 16 bit grayscale with alpha and CMYK, is interpolated
			// bilinearly over bytesPerPixel bytes.
			default:
				background = backgroundPixel(source, white, bytesPerPixel);
				rotator = new RotateHelpers.RotateNBitBilinear(math,
						new RotateHelpers.Bilinearator(math, bytesPerPixel, width, height, false));
				break;
			}
		// The getter reads the source pixels through raw and is given the source size, the
		// background bytes and the palette.
		JPixelGetterBackground getter = new JPixelGetterBackground(raw, width, height, bytesPerPixel, 0, height,
				background, source.getPalette());
		RotateHelpers.RotationMachine machine = new RotateHelpers.RotationMachine(math, radians, width, height);
		// The destination's height is passed before its width, along with the progress and this
		// command.
		RotationMath.rotateGeneral(destination.getHeight(), destination.getWidth(), rotRaw, rotator, getter, machine,
				getProgress(), this);
		}

	// the bytes of one pixel of the colour in the pixel format and palette of the image
	private static byte[] backgroundPixel(AtalaImage image, Color color, int bytesPerPixel)
		{
		// A 1 by 1 copy filled with the colour lets the image's own format produce the bytes;
		// white in 24 bit BGR gives three bytes.
		AtalaImage pixel = image.getAllocatedCopy(new Dimension(1, 1), color);
		byte[] bytes = new byte[bytesPerPixel];
		PixelAccessor accessor = pixel.getPixelMemory().acquirePixelAccessor();
		accessor.getReadOnlyScanlineSection(0, 0, bytes, 0, bytesPerPixel);
		// The accessor is disposed before the image it came from.
		accessor.dispose();
		pixel.dispose();
		return bytes;
		}
	}
