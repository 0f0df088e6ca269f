/*
 * Applies a Gaussian blur to a rectangular region of an image, one selected channel at a time.
 * performActualCommand prepares a destination image, opens pixel accessors on source and
 * destination, and hands off to an 8-bit or a 16-bit routine chosen by bits per channel. Both
 * routines blur in two passes: a horizontal pass reads source pixels into a float buffer, and a
 * vertical pass reads that buffer and writes rounded, clamped results into the destination.
 * gaussianKernel builds the weights from sigma, and progress is reported after each pass, stopping
 * early when ProgressHelper signals it.
 */
package com.ixleza.imaging.imageprocessing.filters;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.imageprocessing.Channels;
import com.ixleza.imaging.imageprocessing.ImageRegionCommand;
import com.ixleza.imaging.imageprocessing.ImageResults;
import com.ixleza.imaging.internals.CachedPixelReader;
import com.ixleza.imaging.internals.InternalImageUtilities;
import com.ixleza.imaging.internals.ProgressHelper;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Rectangle;
import java.util.EnumSet;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Sigma and the channel set must be set before the command runs, since both are read only inside
 * performActualCommand.
 */
public class BlurGaussianCommand extends ImageRegionCommand {

	/**
	 * Zero means a one-tap kernel, so each pixel keeps its own value apart from rounding.
	 */
	private double sigma = 0;
	/**
	 * All channels by default; any index at or above the source format's channel count is skipped
	 * during blurring.
	 */
	private EnumSet<Channels> channelsToProcess = EnumSet.allOf(Channels.class);

	public final EnumSet<Channels> getChannelsToProcess() {
		return channelsToProcess;
	}

	/**
	 * Rejects null with IllegalArgumentException; otherwise the given set itself is stored, so
	 * later changes to it by the caller affect the next run.
	 */
	public final void setChannelsToProcess(EnumSet<Channels> value) {
		try {
			if (value == null) {
				throw new IllegalArgumentException();
			} else {
				channelsToProcess = value;
			}
		} catch (IllegalArgumentException ex) {
			throw ex;
		}
	}

	public final double getSigma() {
		return sigma;
	}

	/**
	 * Negative values throw negativeSigmaMessage and leave the current sigma unchanged; zero is
	 * accepted.
	 */
	public void setSigma(double value) {
		try {
			if (value < 0) {
				throw new IllegalArgumentException(negativeSigmaMessage);
			}
		} catch (IllegalArgumentException ex) {
			throw ex;
		}
		sigma = value;
	}

	public BlurGaussianCommand() {
		ImagingProduct.checkLicense();
	}

	/**
	 * Runs setSigma before the license check, so a negative sigma throws before checkLicense is
	 * reached.
	 */
	public BlurGaussianCommand(double sigma) {
		setSigma(sigma);
		ImagingProduct.checkLicense();
	}

	@Override
	public PixelFormat[] getSupportedPixelFormats() {
		return supportedPixelFormats;
	}

	/**
	 * Each format here is blurred as either 8 or 16 bits per channel, chosen in
	 * performActualCommand.
	 */
	private PixelFormat[] supportedPixelFormats = new PixelFormat[] {
			PixelFormat.PIXEL_24BPP_BGR, PixelFormat.PIXEL_8BPP_GRAYSCALE,
			PixelFormat.PIXEL_32BPP_BGR, PixelFormat.PIXEL_1BPP_INDEXED,
			PixelFormat.PIXEL_4BPP_INDEXED, PixelFormat.PIXEL_8BPP_INDEXED,
			PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA,
			PixelFormat.PIXEL_16BPP_GRAYSCALE, PixelFormat.PIXEL_48BPP_BGR,
			PixelFormat.PIXEL_32BPP_BGRA, PixelFormat.PIXEL_64BPP_BGRA,
			PixelFormat.PIXEL_32BPP_CMYK };

	@Override
	protected void verifyProperties(AtalaImage source) {
	}

	@Override
	protected AtalaImage constructFinalImage(AtalaImage source) {
		return null;
	}

	/**
	 * Delegates to InternalImageUtilities, passing the source palette along with the requested
	 * format.
	 */
	@Override
	protected PixelFormat selectPreferredPixelFormat(AtalaImage source,
			PixelFormat requestedFormat, PixelFormat[] availableFormats) {
		return InternalImageUtilities.getContinuousFormat(requestedFormat, source.getPalette());
	}

	/**
	 * Returns the prepared destination image; accessors are disposed in finally even if a blur
	 * routine throws.
	 */
	@Override
	@SuppressWarnings("unchecked")
    protected AtalaImage performActualCommand(AtalaImage source,
			AtalaImage img, Rectangle effectiveInputArea,
			AtomicReference<ImageResults> output) {
		boolean fullImageOperation;
		try {
			// True only when the region's width and height both equal the source size, e.g. a 0,0
			// to 640,480 area on a 640x480 image.
			fullImageOperation = (((int)effectiveInputArea.getMaxX() - (int)effectiveInputArea.getMinX() == (int)source.getSize().getWidth()) &&
			      ((int)effectiveInputArea.getMaxY() - (int)effectiveInputArea.getMinY() == (int)source.getSize().getHeight()));
		}
		catch(IllegalArgumentException ex) {
			throw ex;
		}
		
		// The channel set is wrapped so prepareDestImage can read it and store back a replacement;
		// the set read from it afterwards is the one blurred.
		@SuppressWarnings("rawtypes")
		AtomicReference channelsAtomic = new AtomicReference();
		channelsAtomic.set(channelsToProcess);
		
		// The destination keeps the source pixel format, so the same byte offsets are valid for
		// reading and writing.
		AtalaImage destImg = InternalImageUtilities.prepareDestImage(source, effectiveInputArea, source.getPixelFormat(), Color.empty, fullImageOperation,  channelsAtomic);

		PixelAccessor rgbaAccessor = null;
		PixelAccessor targetMemory = null;
		
		try {
			rgbaAccessor = source.getPixelMemory().acquirePixelAccessor();
			targetMemory = destImg.getPixelMemory().acquirePixelAccessor();

			int startX = (int) effectiveInputArea.getMinX();
			int startY = (int) effectiveInputArea.getMinY();

			// Width and height of the region in pixels; they size the temp buffer and bound every
			// loop below.
			int w = Math.abs((int) effectiveInputArea.getMaxX())
					- (int) effectiveInputArea.getMinX();
			int h = Math.abs((int) effectiveInputArea.getMaxY())
					- (int) effectiveInputArea.getMinY();

			// Whole bytes per pixel, e.g. 48bpp gives 6 and 8bpp grayscale gives 1.
			int bytesPerPixel = PixelFormatUtilities.bitsPerPixel(source.getPixelFormat()) / 8;

			int channelCount = PixelFormatUtilities
					.channelsPerPixel(source.getPixelFormat());

			boolean is8 = PixelFormatUtilities
					.bitsPerChannel(source.getPixelFormat()) == 8;

			// Formats whose channels are not 8 bits go to the 16-bit routine, which reads two
			// bytes per channel.
			if (is8)
				blurChannels8(rgbaAccessor, startX, startY, w, h, (EnumSet<Channels>)channelsAtomic.get(),
						bytesPerPixel, channelCount, targetMemory);
			else
				blurChannels16(rgbaAccessor, startX, startY, w, h, (EnumSet<Channels>)channelsAtomic.get(),
						bytesPerPixel, channelCount, targetMemory);
		} finally {
			if (rgbaAccessor != null)
				rgbaAccessor.dispose();
			if (targetMemory != null)
				targetMemory.dispose();
		}

		return destImg;
	}

	/**
	 * Same two-pass algorithm as blurChannels8, but with 16-bit channels stored as two
	 * little-endian bytes each and results clamped to 0..65535.
	 */
	private void blurChannels16(PixelAccessor rgbAccessor, int startX,
			int startY, int w, int h, EnumSet<Channels> channels,
			int bytesPerPixel, int channelCount, PixelAccessor targetMemory) {
		// Coordinates passed to the reader are relative to startX and startY; target writes add
		// those offsets themselves.
		CachedPixelReader cpr = new CachedPixelReader(rgbAccessor, startX, startY,
				bytesPerPixel, channelCount);

		float[] g = gaussianKernel(sigma);

		// Row-major buffer indexed y * w + x holding horizontal-pass results; each channel
		// overwrites it fully before its vertical pass reads it.
		float[] temp = new float[w * h];

		// Holds one source pixel as channelCount shorts, e.g. 3 for 48bpp where bytesPerPixel is
		// 6.
		short[] pixel = new short[bytesPerPixel / 2];
		byte[] targetPixel = new byte[bytesPerPixel];

		// Kernel radius, e.g. a 7-tap kernel gives r = 3 and taps from -3 to 3.
		int r = g.length / 2;
		int nr = -r;
		
		// areas smaller than the kernel use the bounds-checked pass,
		// larger ones are split into edge and interior passes
		boolean abbrToSimple;
        
		try {
			abbrToSimple = (w < g.length || h < g.length);
		}
		catch(IllegalArgumentException ex) {
			throw ex;
		}
		for (Channels c : channels) {
		    
			int chan = Channels.getChannelIndex(c);
	        
			if (chan >= channelCount)
		        continue;
			int tmpIndex;

			// Every tap checks bounds here; e.g. w = 5 with a 7-tap kernel takes this path because
			// the edge loops below assume at least r pixels on each side.
			if (abbrToSimple) {
				tmpIndex = 0;
				for (int y = 0; y < h; y++) {
					for (int x = 0; x < w; x++) {
						float value = 0.0f;
						float totalWeight = 0.0f;
						for (int i = nr; i <= r; i++) {
							if (x + i < 0 || x + i >= w)
								continue;
							float weight = g[r + i];
							cpr.getPixel16(x + i, y, pixel, 0);
							int val = pixel[chan] & 0xffff;
							value += val * weight;
							totalWeight += weight;
						}
						// Dividing by the weight actually used renormalizes clipped kernels, so
						// edges are not darkened.
						value = (totalWeight != 0.0f) ? value / totalWeight
								: 0.0f;
						temp[tmpIndex + x] = value;
					}
					tmpIndex += w;
				}
				if (ProgressHelper.makeProgress(getProgress(), this, chan * 2,
						channelCount))
					return;

				// Vertical pass reads only the temp buffer, so it must run after the whole
				// horizontal pass for this channel.
				for (int x = 0; x < w; x++) {
					for (int y = 0; y < h; y++) {
						float value = 0.0f;
						float totalWeight = 0.0f;
						for (int i = nr; i <= r; i++) {
							if (y + i < 0 || y + i >= h)
								continue;
							float weight = g[r + i];
							float v2 = temp[((y + i) * w) + x];
							value = value + (v2 * weight);
							totalWeight += weight;
						}

						int fv;
						if (totalWeight != 0.0f) {
							float f = value / totalWeight;
							// Adding 0.5 before the int cast rounds to nearest, e.g. 1000.6
							// becomes 1001.
							fv = (int) clamp(f + 0.5, 0, 65535);
						} else
							fv = cpr.getPixel16(x, y, pixel, 0)[chan] & 0xffff;

						// Reads the current destination pixel first so only this channel's two
						// bytes change and channels written earlier are kept.
						targetMemory.getReadOnlyScanlineSection(startY + y, (startX + x)
								* bytesPerPixel, targetPixel, 0, bytesPerPixel);
						// Low byte first, at byte offset chan * 2.
						targetPixel[(chan * 2) + 0] = (byte) (fv);
						targetPixel[(chan * 2) + 1] = (byte) (fv >> 8);
						targetMemory.writeToScanline(startY + y, (startX + x) * bytesPerPixel,
								targetPixel, 0, bytesPerPixel);
					}
				}
			} else {
				// The split path handles the first r and last r pixels with clipped kernels and
				// the middle with the full kernel.
				tmpIndex = 0;
				for (int y = 0; y < h; y++) {
					int x;
					// Left edge: taps start at -x so none fall before column 0; e.g. x = 1 with r
					// = 3 uses taps -1 to 3.
					for (x = 0; x < r; x++) {
						float value = 0.0f;
						float totalWeight = 0.0f;
						int startIdx = -x;
						int endIdx = r;
						// Also clips on the right, for rows not much wider than the kernel.
						if ((endIdx + x) > (w - 1)) {
							endIdx = w - x - 1;
						}

						for (int i = startIdx; i <= endIdx; i++) {
							float weight = g[r + i];
							cpr.getPixel16(x + i, y, pixel, 0);
							int val = pixel[chan] & 0xffff;
							value = value + val * weight;
							totalWeight += weight;
						}
						value = (totalWeight != 0.0f) ? value / totalWeight
								: 0.0f;
						temp[tmpIndex + x] = value;
					}

					// Interior: all taps are in range and the kernel is normalized to sum to about
					// 1, so no division is needed.
					for (; x < w - r; x++) {
						float value = 0.0f;
						for (int i = nr; i <= r; i++) {
							float weight = g[r + i];
							cpr.getPixel16(x + i, y, pixel, 0);
							int val = pixel[chan] & 0xffff;
							value = value + val * weight;

						}
						temp[tmpIndex + x] = value;
					}

					// Right edge: taps end at w - x - 1; e.g. w = 10, r = 3, x = 8 uses taps -3 to
					// 1.
					for (; x < w; x++) {
						float value = 0.0f;
						float totalWeight = 0.0f;
						int startIdx = -r;
						if (x + startIdx < 0)
							startIdx = 0;

						int endIdx = w - x - 1;
						for (int i = startIdx; i <= endIdx; i++) {
							float weight = g[r + i];

							cpr.getPixel16(x + i, y, pixel, 0);
							int val = pixel[chan] & 0xffff;
							value = value + (val * weight);
							totalWeight += weight;
						}
						value = (totalWeight != 0.0f) ? value / totalWeight
								: 0.0f;
						temp[tmpIndex + x] = value;
					}

					tmpIndex += w;
				}
				// Progress step chan * 2 marks the end of this channel's horizontal pass out of
				// channelCount * 2 steps.
				if (ProgressHelper.makeProgress(getProgress(), this, chan * 2,
						channelCount * 2))
					return;
				// Column by column, mirroring the horizontal pass with top, middle and bottom
				// ranges of y.
				for (int x = 0; x < w; x++) {
					int y;
					for (y = 0; y < r; y++) {
						float value = 0.0f;
						float totalWeight = 0.0f;
						int startIdx = -y;
						int endIdx = r;
						if ((endIdx + y) > (h - 1)) {
							endIdx = h - y - 1;
						}

						for (int i = startIdx; i <= endIdx; i++) {
							float weight = g[r + i];
							float v = temp[((y + i) * w) + x];
							value = value + v * weight;
							totalWeight += weight;
						}

						int fv;
						if (totalWeight != 0.0f) {
							float f = value / totalWeight;
							fv = (int) (clamp(f + 0.5, 0, 65535));
						} else
							fv = cpr.getPixel16(x, y, pixel, 0)[chan] & 0xffff;
						targetMemory.getReadOnlyScanlineSection(startY + y, (startX + x)
								* bytesPerPixel, targetPixel, 0, bytesPerPixel);

						targetPixel[(chan * 2) + 0] = (byte) fv;
						targetPixel[(chan * 2) + 1] = (byte) (fv >> 8);
						targetMemory.writeToScanline(startY + y, (startX + x) * bytesPerPixel,
								targetPixel, 0, bytesPerPixel);
					}
					for (; y < h - r; y++) {
						float value = 0.0f;

						int startIdx = -r;
						int endIdx = r;
						for (int i = startIdx; i <= endIdx; i++) {
							float weight = g[r + i];
							float v = temp[((y + i) * w) + x];
							value += v * weight;

						}

						// Full-kernel result needs no division; clamped to 0..65535 and rounded
						// before its two bytes are written.
						short fv = (short) clamp(value + 0.5, 0, 65535);

						targetMemory.getReadOnlyScanlineSection(startY + y, (startX + x)
								* bytesPerPixel, targetPixel, 0, bytesPerPixel);

						targetPixel[(chan * 2) + 0] = (byte) fv;
						targetPixel[(chan * 2) + 1] = (byte) (fv >> 8);
						targetMemory.writeToScanline(startY + y, (startX + x) * bytesPerPixel,
								targetPixel, 0, bytesPerPixel);
					}

					// Bottom edge: taps end at h - y - 1 so the buffer is not read past the last
					// row.
					for (; y < h; y++) {
						float value = 0.0f;
						float totalWeight = 0.0f;
						int startIdx = -r;
						int endIdx = r;
						if ((endIdx + y) > (h - 1))
							endIdx = h - y - 1;

						for (int i = startIdx; i <= endIdx; i++) {
							float weight = g[r + i];
							float v = temp[((y + i) * w) + x];
							value = value + v * weight;
							totalWeight += weight;
						}

						int fv;
						if (totalWeight != 0.0f) {
							float f = value / totalWeight;
							fv = (short) (clamp(f + 0.5, 0, 65535));
						} else
							fv = cpr.getPixel16(x, y, pixel, 0)[chan] & 0xffff;
						targetMemory.getReadOnlyScanlineSection(startY + y, (startX + x)
								* bytesPerPixel, targetPixel, 0, bytesPerPixel);

						targetPixel[(chan * 2) + 0] = (byte) fv;
						targetPixel[(chan * 2) + 1] = (byte) (fv >> 8);
						targetMemory.writeToScanline(startY + y, (startX + x) * bytesPerPixel,
								targetPixel, 0, bytesPerPixel);
					}
				}
			}
			// Step chan * 2 + 1 marks this channel's vertical pass as finished.
			if (ProgressHelper.makeProgress(getProgress(), this, chan * 2 + 1,
					channelCount * 2))
				return;
		}
	}

	/**
	 * 8-bit variant: one byte per channel, results clamped to 0..255, and one shared array is used
	 * both for source reads and for destination read-modify-write.
	 */
	private void blurChannels8(PixelAccessor rgbAccessor, int startX,
			int startY, int w, int h, EnumSet<Channels> channels,
			int bytesPerPixel, int channelCount, PixelAccessor targetMemory) {
		CachedPixelReader cpr = new CachedPixelReader(rgbAccessor, startX, startY,
				bytesPerPixel, channelCount);

		float[] g = gaussianKernel(sigma);

		float[] temp = new float[w * h];

		byte[] pixel = new byte[bytesPerPixel];

		int r = g.length / 2;
		int nr = -r;
		// areas smaller than the kernel use the bounds-checked pass,
		// larger ones are split into edge and interior passes
		boolean abbrToSimple;
		try {
			abbrToSimple = (w < g.length || h < g.length);
		} catch(IllegalArgumentException ex) {
			throw ex;
		}
		for (Channels c : channels) {
		    
			int chan = Channels.getChannelIndex(c);
		
			if (chan >= channelCount)
				continue;
			// The temp buffer is reused for every channel; tmpIndex restarts at row 0 for each
			// one.
			int tmpIndex = 0;

			if (abbrToSimple) {

				for (int y = 0; y < h; y++) {
					for (int x = 0; x < w; x++) {
						float value = 0.0f;
						float totalWeight = 0.0f;
						for (int i = nr; i <= r; i++) {
							if (x + i < 0 || x + i >= w)
								continue;
							// get value in kernel
							float weight = g[r + i];
							cpr.getPixel(x + i, y, pixel, 0);
							int val = pixel[chan] & 0xff;
							value += val * weight;
							totalWeight += weight;
						}
						value = (totalWeight != 0.0f) ? value / totalWeight
								: 0.0f;
						temp[tmpIndex + x] = value;
					}
					tmpIndex += w;
				}
				if (ProgressHelper.makeProgress(getProgress(), this, chan * 2,
						channelCount))
					return;

				for (int x = 0; x < w; x++) {
					for (int y = 0; y < h; y++) {
						float value = 0.0f;
						float totalWeight = 0.0f;
						for (int i = nr; i <= r; i++) {
							if (y + i < 0 || y + i >= h)
								continue;
							float weight = g[r + i];
							float v2 = temp[((y + i) * w) + x];
							value += v2 * weight;
							totalWeight += weight;
						}

						int fv;

						if (totalWeight != 0.0f) {
							float f = value / totalWeight;
							// A result above 127 becomes negative after the byte cast, but the
							// (byte) store below keeps the same low 8 bits.
							fv = (byte) (clamp(f + 0.5, 0, 255));
						} else
							fv = cpr.getPixel(x, y, pixel, 0)[chan] & 0xff;

						// Overwrites the shared pixel array with the destination pixel after any
						// fallback read above, so the fallback value is already in fv.
						targetMemory.getReadOnlyScanlineSection(startY + y, (startX + x)
								* bytesPerPixel, pixel, 0, bytesPerPixel);
						pixel[chan] = (byte) fv;
						targetMemory.writeToScanline(startY + y, (startX + x) * bytesPerPixel,
								pixel, 0, bytesPerPixel);
					}
				}
			} else {
				tmpIndex = 0;
				for (int y = 0; y < h; y++) {
					int x;
					for (x = 0; x < r; x++) {
						float value = 0.0f;
						float totalWeight = 0.0f;
						int startIdx = -x;
						int endIdx = r;
						if ((endIdx + x) > (w - 1)) {
							endIdx = w - x - 1;
						}
						for (int i = startIdx; i <= endIdx; i++) {
							float weight = g[r + i];

							cpr.getPixel(x + i, y, pixel, 0);
							int val = pixel[chan] & 0xff;
							value = value + val * weight;
							totalWeight += weight;
						}
						value = (totalWeight != 0.0f) ? value / totalWeight
								: 0.0f;
						temp[tmpIndex + x] = value;
					}

					for (; x < w - r; x++) {
						float value = 0.0f;
						for (int i = nr; i <= r; i++) {
							float weight = g[r + i];

							cpr.getPixel(x + i, y, pixel, 0);
							int val = pixel[chan] & 0xff;
							value = value + val * weight;
						}
						temp[tmpIndex + x] = value;
					}
					for (; x < w; x++) {
						float value = 0.0f;
						float totalWeight = 0.0f;
						int startIdx = -r;
						if (x + startIdx < 0)
							startIdx = 0;

						int endIdx = w - x - 1;
						for (int i = startIdx; i <= endIdx; i++) {
							float weight = g[r + i];
							cpr.getPixel(x + i, y, pixel, 0);
							int val = pixel[chan] & 0xff;
							value = value + (val * weight);
							totalWeight += weight;
						}
						value = (totalWeight != 0.0f) ? value / totalWeight
								: 0.0f;
						temp[tmpIndex + x] = value;
					}
					tmpIndex += w;
				}

				if (ProgressHelper.makeProgress(getProgress(), this, chan * 2,
						channelCount * 2))
					return;

				for (int x = 0; x < w; x++) {
					int y;
					for (y = 0; y < r; y++) {
						float value = 0.0f;
						float totalWeight = 0.0f;
						int startIdx = -y;
						int endIdx = r;
						if ((endIdx + y) > (h - 1)) {
							endIdx = h - y - 1;
						}

						for (int i = startIdx; i <= endIdx; i++) {
							float weight = g[r + i];
							float v = temp[((y + i) * w) + x];
							value = value + v * weight;
							totalWeight += weight;
						}
						int fv;

						if (totalWeight != 0.0f) {
							float f = value / totalWeight;
							fv = (byte) (clamp(f + 0.5, 0, 255));
						} else
							fv = cpr.getPixel(x, y, pixel, 0)[chan] & 0xff;

						targetMemory.getReadOnlyScanlineSection(startY + y, (startX + x)
								* bytesPerPixel, pixel, 0, bytesPerPixel);
						pixel[chan] = (byte) fv;
						targetMemory.writeToScanline(startY + y, (startX + x) * bytesPerPixel,
								pixel, 0, bytesPerPixel);
					}
					for (; y < h - r; y++) {
						float value = 0.0f;

						int startIdx = -r;
						int endIdx = r;

						for (int i = startIdx; i <= endIdx; i++) {
							float weight = g[r + i];
							float v = temp[((y + i) * w) + x];
							value += v * weight;
						}

						// Rounded and clamped as a double; the byte cast in the store below
						// truncates it, e.g. 200.4 + 0.5 becomes 200.
						double fv = clamp(value + 0.5, (double) 0, (double) 255);

						targetMemory.getReadOnlyScanlineSection(startY + y, (startX + x)
								* bytesPerPixel, pixel, 0, bytesPerPixel);
						pixel[chan] = (byte) fv;

						targetMemory.writeToScanline(startY + y, (startX + x) * bytesPerPixel,
								pixel, 0, bytesPerPixel);
					}
					for (; y < h; y++) {
						float value = 0.0f;
						float totalWeight = 0.0f;
						int startIdx = -r;
						int endIdx = r;
						if ((endIdx + y) > (h - 1))
							endIdx = h - y - 1;

						for (int i = startIdx; i <= endIdx; i++) {
							float weight = g[r + i];
							float v = temp[((y + i) * w) + x];
							value = value + v * weight;
							totalWeight += weight;
						}
						int fv;

						if (totalWeight != 0.0f) {
							float f = value / totalWeight;
							fv = (byte) (clamp(f + 0.5, 0, 255));
						} else
							fv = cpr.getPixel(x, y, pixel, 0)[chan] & 0xff;

						targetMemory.getReadOnlyScanlineSection(startY + y, (startX + x)
								* bytesPerPixel, pixel, 0, bytesPerPixel);
						pixel[chan] = (byte) fv;
						targetMemory.writeToScanline(startY + y, (startX + x) * bytesPerPixel,
								pixel, 0, bytesPerPixel);
					}
				}
			}
			if (ProgressHelper.makeProgress(getProgress(), this, chan * 2 + 1,
					channelCount * 2))
				return;
		}
	}

	/**
	 * Pins f into min..max, e.g. 300 with 0..255 gives 255 and -2 gives 0.
	 */
	private static double clamp(double f, double min, double max) {
		return Math.min(max, Math.max(f, min));
	}

	/**
	 * Builds an odd-length kernel centered on index sz / 2, with weights normalized by their sum.
	 */
	private static float[] gaussianKernel(double sigma) {
		if (sigma == 0)
			return new float[] { 1 }; // no blur
		// Radius is ceil(2.5 * sigma), e.g. sigma 1 gives radius 3 and 7 taps, sigma 0.5 gives
		// radius 2 and 5 taps.
		int sz = 1 + 2 * ((int) (Math.ceil(2.5 * sigma)));
		int sz2 = sz / 2;

		float[] result = new float[sz];
		// Gaussian formula factor^(-d² / (2σ²)) / (σ√(2π)); for sigma 1 the center weight is about
		// 0.399 before normalization.
		double divisor =sigma * sqrtTwoPi;
		double sigmaSq = sigma * sigma;
		double sum = 0.0;

		for (int i = 0; i < sz; i++) {
			int idx = i - sz2;
			double dsq = idx * idx;
			double factor = 2.71828;
			double x = -0.5 * dsq / sigmaSq;
			double value = Math.pow(factor, x) / divisor;
			result[i] = (float) value;
			sum += value;
		}

		float nsum = (float) (sum);
        
		// Dividing by the sum makes the interior loops equivalent to a weighted average without
		// dividing per pixel.
		for (int i = 0; i < sz; i++){
			result[i] /= nsum;
		}
		return result;
	}

	private final static double sqrtTwoPi = Math.sqrt(2.0 * StrictMath.PI);

	/**
	 * Used by setSigma as the exception message; set once in the static block below.
	 */
	private final static String negativeSigmaMessage;

	// decodes the message thrown for a negative sigma
	static {
		char[] chars = "".toCharArray();
		for (int i = 0, keys = 0; i < chars.length; i++, keys++) {
			chars[i] ^= (char) switch (keys % 5) {
			case 0:
				yield (int) 78;
			case 1:
				yield (int) 54;
			case 2:
				yield (int) 20;
			case 3:
				yield (int) 16;
			default:
				yield (int) 109;
			};
		}
		negativeSigmaMessage = new String(chars).intern();
	}
}
