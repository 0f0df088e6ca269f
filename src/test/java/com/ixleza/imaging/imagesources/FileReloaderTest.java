/*
 * Checks that a FileReloader writes an image to a temporary TIFF file and gives it back pixel for
 * pixel when a swapped-out node is acquired again, and that disposing the node deletes that file.
 * SwappingImageSource drives the node: the constructor lets the node go at once, acquireNext
 * acquires it before reading the image, and release lets it go again. Two further tests watch the
 * tracker returned by PixelMemoryTracker.getMemory through a listener. An image's allocation and
 * disposal must move the in-use total by its row stride times its height, and under two threads
 * the changes reported must add up to the net change in the total. The last test expects a reload
 * from a path that was never written to throw.
 */
package com.ixleza.imaging.imagesources;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.memory.MemoryUseEvent;
import com.ixleza.imaging.memory.MemoryUseEventListener;
import com.ixleza.imaging.memory.PixelMemoryTracker;
import com.ixleza.licensing.TestLicense;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileReloaderTest {
	/**
	 * Runs once, before any test in the class.
	 */
	@BeforeAll
	static void licence() {
		TestLicense.grant();
	}

	/** Keeps its images in nodes that are swapped to disk while nobody uses them. */
	private static final class SwappingImageSource extends ImageSource {
		private final List<ImageSourceNode> nodes = new ArrayList<ImageSourceNode>();
		private int next;

		SwappingImageSource(AtalaImage image) throws IOException {
			// Building the reloader from the image is what creates the reload*.tif file that the
			// first test finds on disk.
			ImageSourceNode node = new ImageSourceNode(image, new FileReloader(image));
			// Letting go straight away leaves the node swapped out, so the first test can expect
			// getImage to be null before anything is acquired.
			node.letGo();
			nodes.add(node);
		}

		@Override
		public boolean hasMoreImages() {
			return next < nodes.size();
		}

		@Override
		public AtalaImage acquireNext() {
			ImageSourceNode node = nodes.get(next++);
			// acquire comes before getImage, and the first test relies on this order to bring the
			// swapped-out pixels back from the file.
			node.acquire();
			return node.getImage();
		}

		@Override
		public void release(AtalaImage image) {
			// Matches by identity (==), so only the exact instance handed out by acquireNext is
			// released and then let go again.
			for (ImageSourceNode node : nodes)
				if (node.getImage() == image) {
					node.release();
					node.letGo();
				}
		}

		@Override
		public boolean getTotalImagesKnown() {
			return true;
		}

		@Override
		public int getTotalImages() {
			return nodes.size();
		}
	}

	/**
	 * Each channel is built from x and y, so a pixel that is moved or swapped shows up. For
	 * example, (2,3) gives red 38, green 108 and blue 18. The largest values are 228, 216 and 216,
	 * so no channel spills into the next byte.
	 */
	private static BufferedImage picture() {
		// A 3-byte BGR layout, which the round trip is expected to come back as PIXEL_24BPP_BGR.
		BufferedImage image = new BufferedImage(13, 7, BufferedImage.TYPE_3BYTE_BGR);
		for (int y = 0; y < 7; y++)
			for (int x = 0; x < 13; x++)
				image.setRGB(x, y, (x * 19 << 16) | (y * 36 << 8) | (x * y * 3));
		return image;
	}

	@Test
	void swapsAnImageToATemporaryFileAndLoadsItBack() throws IOException {
		BufferedImage picture = picture();
		SwappingImageSource source = new SwappingImageSource(AtalaImage.fromBufferedImage(picture));
		ImageSourceNode node = source.nodes.get(0);
		assertNull(node.getImage());
		File file = ((FileReloader) node.getReloader()).getFile();
		assertTrue(file.isFile());
		assertTrue(file.getName().startsWith("reload") && file.getName().endsWith(".tif"), file.getName());

		assertEquals(1, source.getTotalImages());
		assertTrue(source.hasMoreImages());
		AtalaImage image = source.acquireNext();
		// The pixel format of the reloaded image must match the BGR layout the picture was made
		// with.
		assertEquals(PixelFormat.PIXEL_24BPP_BGR, image.getPixelFormat());
		BufferedImage back = image.toBufferedImage();
		for (int y = 0; y < 7; y++)
			for (int x = 0; x < 13; x++)
				assertEquals(picture.getRGB(x, y), back.getRGB(x, y), x + "," + y);
		source.release(image);
		// After its one acquire, the single-node source has nothing left to hand out.
		assertFalse(source.hasMoreImages());

		node.dispose();
		// Disposing the node must delete the temporary file.
		assertFalse(file.exists());
	}

	@Test
	void reportsThePixelMemoryOfAnImageAndItsRelease() {
		List<MemoryUseEvent> events = new ArrayList<MemoryUseEvent>();
		MemoryUseEventListener listener = events::add;
		PixelMemoryTracker tracker = PixelMemoryTracker.getMemory();
		tracker.addMemoryInUseChanged(listener);
		try {
			long before = tracker.getMemoryInUse();
			AtalaImage image = new AtalaImage(40, 30, PixelFormat.PIXEL_24BPP_BGR);
			// The long literal makes the product a long. The row stride is the byte width of one
			// row, so a 40-pixel row at 3 bytes per pixel needs at least 120 bytes, and the 30
			// rows need at least 3600 bytes.
			long size = image.getRowStride() * 30L;
			assertEquals(before + size, tracker.getMemoryInUse());
			assertEquals(size, events.get(events.size() - 1).getChange());

			image.dispose();
			assertEquals(before, tracker.getMemoryInUse());
			assertEquals(-size, events.get(events.size() - 1).getChange());
			// The event also carries the new total, which must be back at the starting value.
			assertEquals(before, events.get(events.size() - 1).getMemoryInUse());
		} finally {
			// Removing the listener in finally keeps it from staying registered on the tracker,
			// even when an assertion fails.
			tracker.removeMemoryInUseChanged(listener);
		}
	}

	@Test
	void theChangesReportedAddUpWhenTwoThreadsAllocate() throws InterruptedException {
		AtomicLong changes = new AtomicLong();
		MemoryUseEventListener listener = e -> changes.addAndGet(e.getChange());
		PixelMemoryTracker tracker = PixelMemoryTracker.getMemory();
		tracker.addMemoryInUseChanged(listener);
		try {
			long before = tracker.getMemoryInUse();
			// Each pass allocates 10 bytes for a fresh owner and frees them again, so each pass
			// should leave the total unchanged.
			Runnable allocations = () -> {
				for (int i = 0; i < 20000; i++) {
					Object owner = new Object();
					tracker.memoryAllocated(owner, 10);
					tracker.memoryFreed(owner);
				}
			};
			Thread other = new Thread(allocations);
			other.start();
			// Running the same loop on the test thread while the other thread runs makes the
			// tracker calls overlap.
			allocations.run();
			// join must come before the totals are read, or the other thread's events could still
			// be arriving.
			other.join();
			// The sum of every change reported must equal the net change in the total, which only
			// holds if no event is lost or counted twice.
			assertEquals(tracker.getMemoryInUse() - before, changes.get());
		} finally {
			tracker.removeMemoryInUseChanged(listener);
		}
	}

	@Test
	void refusesToReloadAMissingFile(@TempDir Path dir) {
		// The file is never created in the fresh temporary folder, so reload has nothing to read
		// and must throw IllegalArgumentException.
		FileReloader reloader = new FileReloader(dir.resolve("missing.tif").toFile(), 0);
		assertThrows(IllegalArgumentException.class, reloader::reload);
	}
}
