/*
 * Collects a glyph outline as move, line, curve and close segments and turns it into a Glyph. Each
 * of moveTo, lineTo, curveTo and reset appends one entry to every one of the seven parallel
 * stores, so index i describes one segment across all of them. buildGlyph then either replays
 * those entries into GeneralPaths or hands the raw arrays to an external factory. Either way the
 * builder is left with empty stores, ready for the next glyph.
 */
package org.jpedal.fonts.glyph;

import java.awt.geom.GeneralPath;

import org.jpedal.external.GlyphFactoryRegistry;
import org.jpedal.fonts.tt.IndexTable;
import org.jpedal.fonts.tt.TrueTypeFont;
import org.jpedal.fonts.tt.TrueTypeTables;
import org.jpedal.fonts.tt.hinting.Hinter;
import org.jpedal.utils.repositories.FloatStore;
import org.jpedal.utils.repositories.IntStore;
import org.jpedal.utils.repositories.PathStore;

/**
 * class which accepts the components of a glyph outline and builds the glyph from them,
 * either as paths or through an external glyph factory
 */
public class PathGlyphBuilder implements GlyphBuilder {

    /**
     * external glyph factory, used if enabled
     */
    private static ExternalGlyphFactory externalFactory;

    final boolean useExternalFactory;

    private static final float ZERO = 0f;

    /**
     * Parallel stores indexed by segment: xCoords and yCoords hold the point for moves and lines
     * and the first control point for curves, while controlXs, controlYs, endXs and endYs hold a
     * curve's second control point and end point and are zero otherwise.
     */
    private FloatStore controlXs =new FloatStore(1000);
    private FloatStore yCoords =new FloatStore(1000);
    private IntStore commands =new IntStore(1000);
    private FloatStore endXs =new FloatStore(1000);
    private FloatStore endYs =new FloatStore(1000);
    private FloatStore controlYs =new FloatStore(1000);
    private FloatStore xCoords =new FloatStore(1000);

    /**
     * Command codes written to commands; buildPath ignores any other value.
     */
    protected static final int SEG_CLOSE = 3;
    protected static final int SEG_LINE_TO = 2;
    protected static final int SEG_MOVE_TO = 1;
    protected static final int SEG_CURVE_TO = 5;
    /**
     * Subtracted from every y value when paths are built, and passed unchanged to the external
     * factory.
     */
    private float yOffset;
    private int segmentCount;

    public PathGlyphBuilder(final boolean useExternalFactory) {

        this.useExternalFactory = useExternalFactory;
        if (useExternalFactory) {
            // The factory is held statically, so this assignment replaces it for every instance,
            // including ones created earlier.
            externalFactory = GlyphFactoryRegistry.getGlyphFactory();
        }

    }

    @Override
    public Glyph buildGlyph() {

        if (useExternalFactory) {

            return buildExternalGlyph();

        } else {

            return buildPath();
        }
    }

    private Glyph buildPath() {

        final PathStore paths = new PathStore(100);

        GeneralPath path = new GeneralPath(GeneralPath.WIND_NON_ZERO);
        // Starting each path at the origin gives lineTo and curveTo a current point, which
        // GeneralPath requires, even when the outline does not begin with a moveTo.
        path.moveTo(ZERO, ZERO);

        final float[] xPoints = this.xCoords.get();
        final float[] yPoints = this.yCoords.get();
        final float[] xPoints2 = this.controlXs.get();
        final float[] yPoints2 = this.controlYs.get();
        final float[] xPoints3 = this.endXs.get();
        final float[] yPoints3 = this.endYs.get();
        // The loop stops one short of the recorded size, so the last entry is never replayed; with
        // commands MOVE, LINE, CLOSE, CLOSE the count is 3 and only the first close is applied,
        // while empty stores give -1 and no iterations.
        final int count = this.commands.size() - 1;
        final int[] commands = this.commands.get();

        for (int i = 0; i < count; i++) {

            if (commands[i] == SEG_LINE_TO) {
                path.lineTo(xPoints[i], yPoints[i] - yOffset);

            } else if (commands[i] == SEG_CLOSE) {
                // Only sub-paths ended by a close are stored; segments after the last replayed
                // close are discarded.
                path.closePath();
                paths.add(path);
                path = new GeneralPath(GeneralPath.WIND_NON_ZERO);
                path.moveTo(ZERO, ZERO);

            } else if (commands[i] == SEG_MOVE_TO) {
                path.moveTo(xPoints[i], yPoints[i] - yOffset);

            } else if (commands[i] == SEG_CURVE_TO) {
                path.curveTo(xPoints[i], yPoints[i] - yOffset, xPoints2[i], yPoints2[i] - yOffset, xPoints3[i], yPoints3[i] - yOffset);
            }
        }

        // Emptying the stores lets the same builder record the next glyph from index zero.
        this.controlXs.clear();
        this.yCoords.clear();
        this.commands.clear();
        this.endXs.clear();
        this.endYs.clear();
        this.controlYs.clear();
        this.xCoords.clear();

        return new PathGlyph(paths);
    }


    private Glyph buildExternalGlyph() {

        final float[] xPoints = this.xCoords.get();
        final float[] yPoints = this.yCoords.get();
        final float[] xPoints2 = this.controlXs.get();
        final float[] yPoints2 = this.controlYs.get();
        final float[] xPoints3 = this.endXs.get();
        final float[] yPoints3 = this.endYs.get();
        final int count = this.commands.size() - 1;
        final int[] commands = this.commands.get();

        // The builder switches to new stores here and leaves the arrays read above for the factory
        // call; the stores are renewed even when there is no factory and null is returned.
        this.controlXs = new FloatStore(1000);
        this.yCoords = new FloatStore(1000);
        this.commands = new IntStore(1000);
        this.endXs = new FloatStore(1000);
        this.endYs = new FloatStore(1000);
        this.controlYs = new FloatStore(1000);
        this.xCoords = new FloatStore(1000);

        if (externalFactory == null) {
            return null;
        }
        return externalFactory.createGlyph(xPoints, yPoints, xPoints2, yPoints2, xPoints3, yPoints3, yOffset, count, commands);
    }


    @Override
    public final void reset() {
        // Appends a close entry with zeroed coordinates, which ends the current sub-path when
        // buildPath replays it.
        commands.add(SEG_CLOSE);
        xCoords.add(ZERO);
        yCoords.add(ZERO);
        controlXs.add(ZERO);
        controlYs.add(ZERO);
        endXs.add(ZERO);
        endYs.add(ZERO);


    }

    @Override
    public final void curveTo(final float xp1, final float yp1, final float xp2, final float yp2, final float xp3, final float yp3) {

        commands.add(SEG_CURVE_TO);
        xCoords.add((xp1));
        yCoords.add((yp1));

        controlXs.add((xp2));
        controlYs.add((yp2));

        endXs.add((xp3));
        endYs.add((yp3));

    }

    @Override
    public final void lineTo(final float xx, final float yy) {

        commands.add(SEG_LINE_TO);
        xCoords.add(xx);
        yCoords.add(yy);
        controlXs.add(ZERO);
        controlYs.add(ZERO);
        endXs.add(ZERO);
        endYs.add(ZERO);
    }

    @Override
    public final void moveTo(final float xx, final float yy) {

        commands.add(SEG_MOVE_TO);
        xCoords.add(xx);
        yCoords.add(yy);
        controlXs.add(ZERO);
        controlYs.add(ZERO);
        endXs.add(ZERO);
        endYs.add(ZERO);
    }

    @Override
    public void setYOffset(float v) {
        yOffset = v;
    }

    @Override
    public int getSegmentCount() {
        return segmentCount;
    }

    @Override
    public boolean isUseExternalFactory() {
        return useExternalFactory;
    }

    @Override
    public Glyph loadExternalGlyph(TrueTypeFont ttf2, TrueTypeTables t, IndexTable indexTable, int glyphID, float width, Hinter h, String glyphName) {
        if (externalFactory != null) {
            return externalFactory.loadGlyph(ttf2, t, indexTable, glyphID, width, h, glyphName);
        } else {
            return null;
        }
    }
}
