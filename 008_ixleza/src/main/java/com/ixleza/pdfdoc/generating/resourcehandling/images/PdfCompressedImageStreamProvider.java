package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.imaging.Disposable;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

/// Provides a PDF compatible compressed image containing compatible data from an image.
public class PdfCompressedImageStreamProvider implements Disposable {

    private boolean disposed = false;
    private StoredStream imageStream;
    private StoredStream maskStream;
    private boolean softMask;

    private final static String nullStreamsMessage = decode("");

    /// Construct an PdfCompressedImageStreamProvider from streams to be used for image data and optional mask data.
    /// @param imageSources The compressed image data.
    /// @param maskSources The compressed mask data or null.
    public PdfCompressedImageStreamProvider(StoredStream imageSources, StoredStream maskSources) {
        this(imageSources, maskSources, false);
    }

    /// Construct an PdfCompressedImageStreamProvider from streams to be used for image data and optional mask data.
    /// @param imageSources The compressed image data.
    /// @param maskSources The compressed mask data.
    /// @param softMask True if the maskSources should be treated as a soft mask, false to create Pixel Masks.
    public PdfCompressedImageStreamProvider(StoredStream imageSources, StoredStream maskSources, boolean softMask) {

        if (imageSources == null && maskSources == null) {
            throw new IllegalArgumentException(nullStreamsMessage);
        }

        imageStream = imageSources;
        maskStream = maskSources;
        this.softMask = softMask;
    }

    public void dispose() {
        dispose(true);
    }

    protected void dispose(boolean disposing) {
        if (disposed) {
            return;
        }

        if (disposing) {
            disposeManagedResources();
        }

        disposeUnmanagedResources();

        disposed = true;
    }

    protected void disposeManagedResources() {
        if (imageStream != null) {
            imageStream.dispose();
        }

        if (maskStream != null) {
            maskStream.dispose();
        }
    }

    protected void disposeUnmanagedResources() {
    }

    private ImageOutputStream acquireStream(StoredStream stream) throws IOException {
        return stream.acquire();
    }

    private void releaseStream(ImageOutputStream stream, StoredStream source) throws IOException {
        if (source.canCloseStream()) {
            stream.close();
        }
        source.release();
    }

    /// Return true if this instance contains an image and false otherwise.
    public boolean hasImage() {
        return imageStream != null;
    }

    /// Return true if this instance contains an mask and false otherwise.
    public boolean hasMask() {
        return maskStream != null;
    }

    /// Return true if the mask is a soft mask or false if it is a PixelMask.
    public boolean isSoftMask() {
        return softMask;
    }

    /// Open the stream for the image data.
    /// @return The opened ImageOutputStream.
    public ImageOutputStream openImageStream() throws IOException {
        return acquireStream(imageStream);
    }

    /// Close the stream of the image data.
    /// @param stream The stream to close.
    public void closeImageStream(ImageOutputStream stream) throws IOException {
        releaseStream(stream, imageStream);
    }

    /// Open the stream for the mask data if any.
    /// @return The opened ImageOutputStream.
    public ImageOutputStream openMaskStream() throws IOException {
        return acquireStream(maskStream);
    }

    /// Close the stream of the image mask data.
    /// @param stream The stream to close.
    public void closeMaskStream(ImageOutputStream stream) throws IOException {
        releaseStream(stream, maskStream);
    }

    // Reverses the XOR masking applied to the string constants.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 48;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
