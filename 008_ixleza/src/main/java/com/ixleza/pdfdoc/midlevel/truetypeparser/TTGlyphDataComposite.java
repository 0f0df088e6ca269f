/*
 * Walks the component records of a composite glyph, which follow the glyph header the base class
 * reads. It keeps only each component's glyph id and skips the component's arguments and
 * transform.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.stream.ImageInputStream;

/**
 * A composite glyph description: the glyph ids of its components.
 */
public class TTGlyphDataComposite extends TTGlyphData {
    private static final int ARG_1_AND_2_ARE_WORDS = 0x0001;
    private static final int WE_HAVE_A_SCALE = 0x0008;
    private static final int MORE_COMPONENTS = 0x0020;
    private static final int WE_HAVE_AN_X_AND_Y_SCALE = 0x0040;
    private static final int WE_HAVE_A_TWO_BY_TWO = 0x0080;

    public List<Integer> componentGlyphIds = new ArrayList<Integer>();

    @Override
    protected boolean finish(ImageInputStream buffer) throws IOException {
        int flags;
        do {
            flags = buffer.readUnsignedShort();
            componentGlyphIds.add(buffer.readUnsignedShort());
            // Arguments take 4 bytes as words or 2 as bytes, and only one transform is counted,
            // with the scale bit checked first. Flags 0x0021 skip 4 and loop again; flags 0x0048
            // skip 2 + 2 = 4 and stop.
            int skip = (flags & ARG_1_AND_2_ARE_WORDS) != 0 ? 4 : 2;
            if ((flags & WE_HAVE_A_SCALE) != 0)
                skip += 2;
            else if ((flags & WE_HAVE_AN_X_AND_Y_SCALE) != 0)
                skip += 4;
            else if ((flags & WE_HAVE_A_TWO_BY_TWO) != 0)
                skip += 8;
            buffer.skipBytes(skip);
        } while ((flags & MORE_COMPONENTS) != 0);
        return true;
    }
}
