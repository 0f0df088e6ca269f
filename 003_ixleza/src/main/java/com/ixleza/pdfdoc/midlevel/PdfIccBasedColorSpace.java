/*
 * Writes an ICC-based colour space into a PDF document. The profile bytes of a `ColorProfile`
 * become a stream object, which gets two entries: the component count and the alternate colour
 * space. `toStream` then prints a two-element array of a name followed by that stream. The begin
 * and end markers of a reference definition go around the array only when the writer context holds
 * a reference for this object. A static table of encoded strings supplies the alternate key, the
 * array name and the error-message prefix.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;

import java.io.IOException;

class PdfIccBasedColorSpace extends PdfObjectWriter
{
    /**
     * Image this colour space was created with; it is set once in the constructor.
     */
    final PdfImage owner;
    ColorProfile colorProfile;
    int componentCount;
    ColorSpaceType alternate;
    /**
     * Filled by the static block. Slot 0 is the key for the alternate entry, slot 1 is the prefix
     * of the `PdfException` message, and slot 2 is the name written first in the array.
     */
    private static final String[] strings;

    // decodes the XOR-encoded string table
    static
    {
        // Each encoded string is decoded in place by XOR with a key picked from five values by
        // position mod 5, then stored in the next slot. Stage -1 fills slot 0, stage 0 fills slot
        // 1, and stage 1 fills slot 2 and publishes the table.
        String[] table = new String[3];
        String[] target = table;
        int slot = 0;
        String encoded = "b59L\036M89L" /* "Alternate" */;
        int stage = -1;
        decode:
        while (true)
        {
            int currentStage = stage;
            char[] source = encoded.toCharArray();
            int length = source.length;
            int position = 0;
            int remaining = length;
            char[] chars = source;
            int mode;
            // A one-char string is decoded at once. Any other length goes to the end test first,
            // so a zero-length string produces its value without indexing the array.
            if (length == 1)
            {
                mode = 0;
            }
            else
            {
                mode = 1;
            }
            while (true)
            {
                if (mode == 0)
                {
                    char[] buffer = chars;
                    int offset = position;
                    while (true)
                    {
                        char c = buffer[offset];
                        int key;
                        // The five keys repeat along the string, e.g. position 7 gives 7 % 5 = 2
                        // and key 77.
                        switch (position % 5)
                        {
                            case 0:
                                key = 35;
                                break;
                            case 1:
                                key = 89;
                                break;
                            case 2:
                                key = 77;
                                break;
                            case 3:
                                key = 41;
                                break;
                            default:
                                key = 108;
                                break;
                        }
                        buffer[offset] = (char) (c ^ key);
                        position++;
                        // Mode 0 is reached only while position < remaining, so remaining is at
                        // least 1 and this breaks after one char; one char is decoded per pass
                        // before the end test runs again.
                        if (remaining != 0)
                        {
                            break;
                        }
                        buffer = chars;
                        offset = remaining;
                    }
                    mode = 1;
                    continue;
                }
                if (remaining <= position)
                {
                    String value = new String(chars).intern();
                    switch (currentStage)
                    {
                        case 0:
                            target[slot] = value;
                            target = table;
                            slot = 2;
                            encoded = "j\032\016k\015P<)" /* "ICCBased" */;
                            stage = 1;
                            continue decode;
                        case 1:
                            target[slot] = value;
                            // The static field is assigned only after all three slots hold values.
                            strings = table;
                            break decode;
                        default:
                            target[slot] = value;
                            target = table;
                            slot = 1;
                            encoded = "";
                            stage = 0;
                            continue decode;
                    }
                }
                mode = 0;
            }
        }
    }

    // an ICC based color space is defined by an ICC color profile.
    public PdfIccBasedColorSpace(PdfImage p, ColorProfile colorProfile, ColorSpaceType alternate, int componentCount)
    {
        super();
        // Arguments are stored unchecked; a null profile fails only later, when `toStream` calls
        // `getProfileBytes` on it.
        owner = p;
        this.colorProfile = colorProfile;
        this.alternate = alternate;
        this.componentCount = componentCount;
    }

    /**
     * Output order is: optional definition begin, "[", the name, the stream object, "]", and
     * optional definition end. Both extra entries must be attached before `writeReferencedObject`
     * writes the stream.
     */
    @Override
    public void toStream(PdfReference output, PdfDocumentWriter context)
    {

        try
        {
            // the raw ICC profile bytes become the content of a stream object
            ByteArrayImageInputStream ms = new ByteArrayImageInputStream(colorProfile.getProfileBytes());
            MacResourceFork iccStream = new MacResourceFork(ms);

            try
            {
                // component count
                iccStream.getExtraEntries().put("N", new PdfNumber2(componentCount));

                // alternate color space
                iccStream.getExtraEntries().put(strings[0], alternate);

                // The begin marker must precede "[" so the whole array lies inside the definition,
                // and it is paired with the end marker after "]" under the same test.
                if (context.hasReference(this))
                    writeReferenceDefinitionBegin(this, output, context);
            }
            catch (IOException ex2)
            {
                throw ex2;
            }

            try
            {
                context.getWriter().println("[");
                // The indent opened here is closed by `printlnExdent` together with the closing
                // bracket.
                context.getWriter().indent();

                writeName(strings[2], output, context);
                writeReferencedObject(iccStream, output, context);

                context.getWriter().printlnExdent("]");

                if (context.hasReference(this))
                    writeReferenceDefinitionEnd(this, output, context);
            }
            catch (IOException ex2)
            {
                throw ex2;
            }


        }
        catch (IOException ex)
        {
            // An `IOException` from either block ends here and is rethrown as an unchecked
            // `PdfException`, prefixed with slot 1, so callers of `toStream` see no checked
            // exception.
            throw new PdfException(strings[1] + ex.getMessage());
        }
    }

    /**
     * Returns the alternate ColorSpaceType for the color space.
     *
     * @return alternate ColorSpaceType
     */
    public final ColorSpaceType getAlternate()
    {
        return alternate;
    }

    /**
     * Returns the actual ColorProfile for the color space.
     *
     * @return The ColorProfile for the color space.
     */
    public final ColorProfile getColorProfile()
    {
        return colorProfile;
    }
}
