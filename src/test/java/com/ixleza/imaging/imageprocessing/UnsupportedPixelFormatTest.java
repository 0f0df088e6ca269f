/*
 * Checks that each of six commands throws IncompatiblePixelFormatException when applied to an
 * image of a pixel format it does not accept. Each row of the table pairs a command with one such
 * format, a blank 2 x 2 image of that format is made for it, and the command's class name labels
 * any failure.
 */
package com.ixleza.imaging.imageprocessing;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.IncompatiblePixelFormatException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.imageprocessing.channels.FlattenAlphaCommand;
import com.ixleza.imaging.imageprocessing.channels.InvertCommand;
import com.ixleza.imaging.imageprocessing.transforms.RotateCommand;
import com.ixleza.licensing.TestLicense;

import java.awt.Dimension;
import java.awt.Point;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class UnsupportedPixelFormatTest {
	@BeforeAll
	static void licence() {
		TestLicense.grant();
	}

	@Test
	void aCommandRefusesAPixelFormatItDoesNotTake() {
		// A 1 x 1 8-bit overlay for the two overlay commands; the format that must be refused is
		// that of the image the command is applied to.
		AtalaImage overlay = new AtalaImage(1, 1, PixelFormat.PIXEL_8BPP_GRAYSCALE);
		Object[][] cases = {
				{ new InvertCommand(), PixelFormat.PIXEL_16BPP_GRAYSCALE },
				{ new FlattenAlphaCommand(new Color(255, 255, 255)), PixelFormat.PIXEL_24BPP_BGR },
				{ new ResampleColormappedToRgbCommand(new Dimension(1, 1), ResampleMethod.BILINEAR), PixelFormat.PIXEL_24BPP_BGR },
				{ new OverlayMergedCommand(overlay, new Point(0, 0), MergeOption.SUM, 1.0), PixelFormat.PIXEL_48BPP_BGR },
				{ new OverlayCommand(overlay, new Point(0, 0)), PixelFormat.PIXEL_4BPP_INDEXED },
				{ new RotateCommand(90), PixelFormat.PIXEL_4BPP_INDEXED } };
		for (Object[] c : cases) {
			// The table holds Object so that a command and a format can share a row; the casts
			// restore their types.
			ImageCommand command = (ImageCommand) c[0];
			AtalaImage image = new AtalaImage(2, 2, (PixelFormat) c[1]);
			assertThrows(IncompatiblePixelFormatException.class, () -> command.apply(image), command.getClass().getSimpleName());
		}
	}
}
