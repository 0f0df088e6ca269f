package org.jpedal;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.jpedal.exception.PdfException;
import org.jpedal.objects.acroforms.FormRenderer;
import org.jpedal.utils.DebugLog;

/**
 * Class to create thumbnails from the current PDF
 */
public class ThumbnailGenerator {

    final private PageImageDecoder source;

    /**
     * Create Object for Thumbnails
     */
    public ThumbnailGenerator(final PageImageDecoder pdf2Image) {

        source = pdf2Image;

    }

    /**
     * render a thumbnail for a specific page
     *
     * @param page - page to render
     * @param hiresHeight - height of the thumbnail in pixels
     * @return BufferedImage of thumbnail, or null if the page could not be rendered
     */
    synchronized final public BufferedImage renderThumbnail(final int page, final int hiresHeight) {

        BufferedImage thumbnailImage = null;

        try {

            final FormRenderer formRenderer = source.getFormRenderer();
            final boolean renderForms = formRenderer.getFormDisplay().isRasterized();

            formRenderer.getFormDisplay().setRasterized(true);

            final float scale = source.getScaling();

            //cap the scaling at 0.5 for thumbnails
            if (scale > 0.5f) {
                source.setScaling(0.5f);
            }

            final BufferedImage thumb = source.getPageAsImage(page);

            //return to scale of rest of page
            if (scale > 0.5f) {
                source.setScaling(scale);
            }

            formRenderer.getFormDisplay().setRasterized(renderForms);

            final double aspectRatio = (double) hiresHeight / (double) thumb.getHeight();

            final int newWidth = (int) ((thumb.getWidth() * aspectRatio));

            thumbnailImage = new BufferedImage(newWidth, hiresHeight, BufferedImage.TYPE_INT_ARGB);
            final Graphics gg = thumbnailImage.getGraphics();

            gg.drawImage(thumb, 0, 0, newWidth, hiresHeight, null);
            gg.dispose();

        } catch (final PdfException e) {

            if (DebugLog.isEnabled()) {
                DebugLog.write(logPrefix + e.getMessage());
            }

        }

        return thumbnailImage;
    }

    /**
     * Constants
     */
    private final static String logPrefix;

    static {
        final char[] cArray = "".toCharArray();
        for (int i = 0, cArrayLength = cArray.length; cArrayLength > i; i++)
            cArray[i] ^= i % '\005' != 0 ? i % '\005' != 1 ? i % '\005' != 2 ? i % '\005' != 3 ? (int) 'I' : '#' : '|' : 'z' : 'X';
        logPrefix = new String(cArray).intern();
    }
}
