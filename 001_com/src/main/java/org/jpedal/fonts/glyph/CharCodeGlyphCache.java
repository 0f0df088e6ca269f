package org.jpedal.fonts.glyph;

/**
 * Glyph cache keyed by char code.
 */
public class CharCodeGlyphCache extends GlyphCache {

    /**
     * Glyph store by char id
     */
    private final Glyph[] glyphsByCode = new Glyph[256];

    @Override
    public Glyph getGlyph(final GlyphBuilder glyphBuilder, final String gs, final float[][] at, final int charGID, final String glyphName, final float glyphWidth, final String fontStyleSubtype) {


        if (matrix[0][0] != at[0][0] | matrix[1][0] != at[1][0] |
                matrix[0][1] != at[0][1] | matrix[1][1] != at[1][1]) {

            matrix = at;

            clearCache(); //clear as different scaling
        }

        //check if in cache
        Glyph glyph = getCachedGlyph(charGID);

        if (glyph == null) {

            glyph = glyphsByCode[charGID];
            cacheGlyph(charGID, glyph);
        }

        return glyph;
    }

    @Override
    public void cacheGlyph(final int charGID, final int gid, final Glyph glyph) {

        glyphsByCode[charGID] = glyph;

        //also store under gid if that slot is still empty
        if(gid!=-1 && gid<glyphsByCode.length && glyphsByCode[gid]==null){
            glyphsByCode[gid] = glyph;
        }
    }



}
