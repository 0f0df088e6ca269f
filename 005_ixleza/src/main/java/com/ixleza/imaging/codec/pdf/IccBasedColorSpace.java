/*
 * Writes a PDF ICC-based color space as a two-element array: the name in strings[1], then a
 * reference to a stream holding the profile bytes. That stream's dictionary carries the component
 * count under N and the alternate color space under the key in strings[0]. When the writer holds a
 * reference to this object, the array is wrapped in begin and end reference-definition markers.
 * I/O failures are rethrown as PdfException.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.PdfNumber2;
import com.ixleza.pdfdoc.midlevel.PdfObjectWriter;
import com.ixleza.pdfdoc.midlevel.MacResourceFork;
import com.ixleza.pdfdoc.midlevel.PdfReference;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.ColorSpaceType;

import java.io.IOException;

class IccBasedColorSpace extends PdfObjectWriter {
    private static final String[] strings;

    // Strings are stored XOR-encoded and decoded once at class load.
    static {
        String[] encoded = new String[] { "FC,A{iN,A" /* "Alternate" */, "Nl\033fhtJ<" /* "ICCBased" */, "" };
        // Character j is XORed with key[j % 5], so the key repeats every five characters.
        char[] key = new char[] { 7, 47, 88, 36, 9 };
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] ^= key[j % key.length];
            }
            strings[i] = new String(chars).intern();
        }
    }

    final PdfImage owner;
    ColorProfile colorProfile;
    ColorSpaceType alternate;
    int componentCount;
    
    public IccBasedColorSpace(PdfImage owner, ColorProfile colorProfile, ColorSpaceType alternate, int componentCount) {
        this.owner = owner;
        this.colorProfile = colorProfile;
        this.alternate = alternate;
        this.componentCount = componentCount;
    }

    @Override
    public void toStream(PdfReference document, PdfDocumentWriter output) {
        try {
            // The profile bytes are read through an in-memory stream, and this becomes the stream
            // object the array references.
            ByteArrayImageInputStream bi = new ByteArrayImageInputStream(colorProfile.getProfileBytes());
            MacResourceFork profStream = new MacResourceFork(bi);
            
            profStream.getExtraEntries().put("N", new PdfNumber2(componentCount));
            profStream.getExtraEntries().put(strings[0], alternate);
            
            // The begin and end markers use the same check, so they are always written as a pair.
            if (output.hasReference(this)) {
                PdfObjectWriter.writeReferenceDefinitionBegin(this, document, output);
            }
            output.getWriter().println("["); //start colorspace object
            output.getWriter().indent();
            writeName(strings[1], document, output);
            writeReferencedObject(profStream, document, output);
            output.getWriter().printlnExdent("]"); //end colorspace

            if (output.hasReference(this)) {
                PdfObjectWriter.writeReferenceDefinitionEnd(this, document, output);
            }
        }
        catch (IOException e) {
            // Turns the checked IOException into the unchecked PdfException, keeping the original
            // message.
            throw new PdfException(strings[2] + e.getMessage());
        }
    }

    public final ColorSpaceType getAlternate() {
        return alternate;
    }

    public final ColorProfile getColorProfile() {
        return colorProfile;
    }
}
