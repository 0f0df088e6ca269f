/*
 * Delegates drawing to a Renderer, replaying it into a Graphics2D, so the glyph has no area or
 * path of its own. draw temporarily scales the graphics by scaleFactor and puts both the transform
 * and scaleFactor back after painting. For serialisation the glyph is written as the renderer's
 * bytes plus its advance, height and cache flag. The ObjectInput constructor reads these back and
 * rebuilds the renderer as a DeserializedRenderer.
 */
package org.jpedal.fonts.glyph;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Set;

import javafx.scene.shape.Path;

import org.jpedal.color.RenderablePaint;
import org.jpedal.render.DeserializedRenderer;
import org.jpedal.render.Renderer;
import org.jpedal.utils.MessageLog;

/**
 * Thin glyph object which is drawn by a renderer instead of a path.
 */
public class RenderedGlyph implements Glyph {

    Renderer renderer;

    private boolean cacheable;
    /**
     * Horizontal advance from the constructor; getAdvanceWidth returns it unless it is zero.
     */
    private int resolution;
    /**
     * Multiplier applied to the graphics in draw, where 1 means no scaling; it is not serialised,
     * so rebuilt glyphs start at 1.
     */
    float scaleFactor = 1.0F;
    private int height;
    private int glyphIndex =-1;

    private static final String[] messages;

    static {
        // Two texts decoded at class load the same way: messages[0] is the getPath exception text
        // and messages[1] prefixes the log line written when deserialising fails.
        final String[] encoded = {"", ""};
        final String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            final char[] chars = encoded[index].toCharArray();
            int pos = 0;
            //at least one character is always decoded
            while (pos < chars.length) {
                final int key;
                switch (pos % 5) {
                    case 0:
                        key = 37;
                        break;
                    case 1:
                        key = 52;
                        break;
                    case 2:
                        key = 12;
                        break;
                    case 3:
                        key = 63;
                        break;
                    default:
                        key = 47;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            }
            decoded[index] = new String(chars).intern();
        }
        messages = decoded;
    }

    public RenderedGlyph(final Renderer renderer, final int commonHorizontalAdvanace, final int commonVerticalAdvanace, final boolean cacheable) {

        this.renderer = renderer;
        this.resolution = commonHorizontalAdvanace;
        this.height = commonVerticalAdvanace;
        this.cacheable = cacheable;

    }

    public void setScaleFactor(final float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    @Override
    public Area getArea() {
        return null;
    }

    @Override
    public void setWidth(float w) {

    }

    @Override
    public int getOffset(int point) {
        return 0;
    }

    @Override
    public void setHinted(boolean hinted) {

    }

    @Override
    public void draw(int cmd, final Graphics2D currentGraphicsContext, final float x, final boolean adjustForFractionals) {

        // The renderer receives the size argument as its third scaling value before anything is
        // drawn.
        this.renderer.setScalingValues(0d, 0d, x);

        float oldScale = scaleFactor;
        try {
            // With fractional adjustment the size folds into the scale: scaleFactor 1 and size 0.5
            // give 0.5, so the graphics are scaled by half, and oldScale restores it at the end so
            // repeated draws do not compound.
            if (adjustForFractionals) {
                scaleFactor = x * scaleFactor;
            }
        } catch (UnsupportedOperationException e) {
            UnsupportedOperationException e1 = e;
            throw e1;
        }

        AffineTransform old = null;
        // The current transform is saved only when scaling is applied, so old also serves as the
        // flag for restoring it after painting.
        if (scaleFactor != 1.0f) {
            old = currentGraphicsContext.getTransform();
            currentGraphicsContext.scale(scaleFactor, scaleFactor);
        }
        try {
            renderer.setGraphics(currentGraphicsContext);

            //reset the clips
            renderer.paint((Rectangle[]) null, null, null);
            if (old != null) {
                currentGraphicsContext.setTransform(old);
            }
        } catch (UnsupportedOperationException e) {
            UnsupportedOperationException e1 = e;
            throw e1;
        }
        scaleFactor = oldScale;
    }

    @Override
    public float getAdvanceWidth() {

        //nominal width if none set
        try {
            // With no advance set and a scale of at most 1, the width is the inverse of the scale:
            // 0.5 gives 2 and 1 gives 1, while a larger scale falls through and returns 0.
            if (this.resolution == 0) {
                try {
                    if (scaleFactor <= 1) {
                        return 1F / scaleFactor;
                    }
                } catch (UnsupportedOperationException e) {
                    UnsupportedOperationException e1 = e;
                    throw e1;
                }
            }
        } catch (UnsupportedOperationException e) {
            UnsupportedOperationException e1 = e;
            throw e1;
        }
        return resolution;
    }

    @Override
    public void applyColor(final RenderablePaint strokeColor, final RenderablePaint fillColor, final boolean rbgColorSpace) {
        renderer.setColors(strokeColor, fillColor, rbgColorSpace);
    }

    @Override
    public boolean isCacheable() {
        return cacheable;
    }

    @Override
    public Path getPath() {
        throw new UnsupportedOperationException(messages[0]);
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public int getGlyphIndex() {
        return glyphIndex;
    }

    @Override
    public void setGlyphIndex(int gid) {
        glyphIndex = gid;
    }

    //serialisation
    public void writeExternal(ObjectOutput out) throws IOException {
        // Field order here must match the reading constructor: renderer bytes, advance, height,
        // cacheable; glyphIndex and scaleFactor are not written.
        out.writeObject(renderer.serializeToByteArray((Set) null));
        out.writeInt(this.resolution);
        out.writeInt(height);
        out.writeBoolean(cacheable);
    }

    public RenderedGlyph(ObjectInput in) {

        try {

            byte[] data = (byte[]) in.readObject();

            renderer = new DeserializedRenderer(data, null);

            resolution = in.readInt();
            height = in.readInt();
            cacheable = in.readBoolean();

        } catch (Exception e) {

            // On any exception the remaining fields keep their defaults, with renderer null if
            // reading failed before it was made; the error is logged only when logging is enabled
            // and is not passed on.
            if (MessageLog.isEnabled()) {
                MessageLog.write(messages[1] + e.getMessage());
            }
        }
    }
}
