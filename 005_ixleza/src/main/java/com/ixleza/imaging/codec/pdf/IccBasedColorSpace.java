package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.bM;
import com.ixleza.pdfdoc.midlevel.bN;
import com.ixleza.pdfdoc.midlevel.dC;
import com.ixleza.pdfdoc.midlevel.eD;
import com.ixleza.pdfdoc.midlevel.ev;
import com.ixleza.pdfdoc.midlevel.w;

import java.io.IOException;

class IccBasedColorSpace extends bN {
    private static final String[] strings;

    // Strings are stored XOR-encoded and decoded once at class load.
    static {
        String[] encoded = new String[] { "", "", "" };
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
    w alternate;
    int componentCount;
    
    public IccBasedColorSpace(PdfImage owner, ColorProfile colorProfile, w alternate, int componentCount) {
        this.owner = owner;
        this.colorProfile = colorProfile;
        this.alternate = alternate;
        this.componentCount = componentCount;
    }

    @Override
    public void toStream(eD document, ev output) {
        try {
            ByteArrayImageInputStream bi = new ByteArrayImageInputStream(colorProfile.getProfileBytes());
            dC profStream = new dC(bi);
            
            profStream.getExtraEntries().put("", new bM(componentCount));
            profStream.getExtraEntries().put(strings[0], alternate);
            
            if (output.hasReference(this)) {
                bN.writeReferenceDefinitionBegin(this, document, output);
            }
            output.getWriter().println(""); //start colorspace object
            output.getWriter().indent();
            writeName(strings[1], document, output);
            writeReferencedObject(profStream, document, output);
            output.getWriter().printlnExdent(""); //end colorspace

            if (output.hasReference(this)) {
                bN.writeReferenceDefinitionEnd(this, document, output);
            }
        }
        catch (IOException e) {
            throw new PdfException(strings[2] + e.getMessage());
        }
    }

    public final w getAlternate() {
        return alternate;
    }

    public final ColorProfile getColorProfile() {
        return colorProfile;
    }
}
