package com.ixleza.imaging.imageprocessing.transforms;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.FlipDirection;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.imageprocessing.ImageCommand;
import com.ixleza.imaging.imageprocessing.ImageResults;

import java.awt.Rectangle;
import java.util.EnumSet;
import java.util.concurrent.atomic.AtomicReference;

/**
 * This flips an image around its horizontal or vertical axis.
 */
public class FlipCommand extends ImageCommand
{
	
	@Override
	public boolean getInPlaceProcessing()
	{
		return true;
	}

	private FlipDirection direction = FlipDirection.HORIZONTAL;

	/**
	 * Initializes a new instance of the <code>FlipCommand</code> class.
	 */
	public FlipCommand()
		{
		}

	/**
	 * Initializes a new instance of the <code>FlipCommand</code> class
	 * specifying the flip direction.
	 * @param direction The direction to flip the image.
	 */
	public FlipCommand(FlipDirection direction)
		{
		this.direction = direction;
		}

	/**
	 * Gets or sets the direction that the image will be flipped.
	 * @return The direction used to flip the image.
	 */
	public final FlipDirection getDirection()
		{
		return direction;
		}
	public final void setDirection(FlipDirection value)
		{
		this.direction = value;
		}

	/**
	 * Gets an array containing the <code>PixelFormat</code> objects
	 * supported by the <code>FlipCommand</code>.
	 * @return The supported pixel formats for this command.
	 */
	@Override
	public PixelFormat[] getSupportedPixelFormats()
		{
		return supportedPixelFormats;
		}
	static PixelFormat[] supportedPixelFormats =  new PixelFormat[]
	{
		PixelFormat.PIXEL_24BPP_BGR,
		PixelFormat.PIXEL_8BPP_GRAYSCALE,
		PixelFormat.PIXEL_32BPP_BGR,
		PixelFormat.PIXEL_1BPP_INDEXED,
		PixelFormat.PIXEL_4BPP_INDEXED,
		PixelFormat.PIXEL_8BPP_INDEXED,
		PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA,
		PixelFormat.PIXEL_16BPP_GRAYSCALE,
		PixelFormat.PIXEL_48BPP_BGR,
		PixelFormat.PIXEL_32BPP_BGRA,
		PixelFormat.PIXEL_64BPP_BGRA,
		PixelFormat.PIXEL_32BPP_CMYK
	};
	/**
	 * Verify the additional Properties that are specific to the
	 * ImageCommand subclass. This command has none to verify.
	 * <p>
	 * @param image The image to verify against.
	 */
	@Override
	protected void verifyProperties(AtalaImage image)
		{
		}

	/**
	 * Flips the image in place around its horizontal or vertical axis.
	 * <p>
	 * @param image The image to flip.
	 */
	@Override
	protected AtalaImage performActualCommand( AtalaImage image, AtalaImage destination, Rectangle bounds, 
			AtomicReference<ImageResults> failedRegions)
		{
			image.flip(EnumSet.of(direction));
		return null;
		}
}
