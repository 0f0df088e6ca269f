/*
 * Writes a PDF indexed color space array holding the name in strings[3], a base color space, the
 * highest palette index, and a hex string of each palette entry's color components. If
 * setIccProfile attached an IccBasedColorSpace, the base is a reference to it; otherwise it is the
 * name in strings[5]. The attached profile's color space decides how many bytes each entry gets:
 * one gray byte, three RGB bytes, or four CMYK bytes. Without a profile each entry gets three.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.CmykColor;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PaletteType;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.colormanagement.support.ColorSpace;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.PdfObjectWriter;
import com.ixleza.pdfdoc.midlevel.PdfHexString;
import com.ixleza.pdfdoc.midlevel.PdfReference;
import com.ixleza.pdfdoc.midlevel.PdfProperty2;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;

import java.io.IOException;

class IndexedPaletteColorSpace extends PdfObjectWriter
{
    private static final String[] strings;

    // Strings are stored XOR-encoded and decoded once at class load.
    static {
        String[] encoded = new String[] { "", "\036Al\015\032?v]&" /* "DeviceRGB" */, "", "\023J~\001\001?@" /* "Indexed" */,
            "\036Al\015\032?ch\005\000" /* "DeviceGray" */, "\036Al\015\032?v]&" /* "DeviceRGB" */,
            "\036Al\015\032?gW=2" /* "DeviceCMYK" */, "", "" };
        char[] key = new char[] { 90, 36, 26, 100, 121 };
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
    Palette palette;
    /**
     * Stays null unless setIccProfile is called. It must be set before toStream for the ICC base
     * and the profile-driven table layout to apply.
     */
    IccBasedColorSpace iccProfile;

    public IndexedPaletteColorSpace(PdfImage owner, Palette palette) {
        super();
        this.owner = owner;
        this.palette = palette;
    }
    
    @Override
    public void toStream(PdfReference doc, PdfDocumentWriter output) {
        try {
            // The begin and end markers depend on the same check, so they always appear together.
            if (output.hasReference(this)) {
                PdfObjectWriter.writeReferenceDefinitionBegin(this, doc, output);
            }
            
            output.getWriter().println("[");
            output.getWriter().indent();
            writeName(strings[3], doc, output);
            output.getWriter().println();
            // With a profile attached, the base is written as a reference to that profile object.
            if (iccProfile != null) {
                writeReferencedObject(iccProfile, doc, output);
            }
            else {
                String baseColor = "";
                if (iccProfile != null && iccProfile.getColorProfile() != null) {
                    ColorSpace cs = iccProfile.getColorProfile().getProfileInfo().getColorSpace();
                    switch (PdfColorMaps.colorSpaceMap[cs.ordinal()]) {
                        case 1:
                            baseColor = strings[4];
                            break;
                        case 2:
                            baseColor = strings[1];
                            break;
                        case 3:
                            baseColor = strings[6];
                            break;
                        default:
                            throw new IllegalArgumentException(strings[2] + cs.toColorSpaceString());
                    }
                }
                else {
                    // Used when no ICC profile is attached, which matches the three-byte entries
                    // buildColorTable produces in that case.
                    baseColor = strings[5];
                }
                writeName(baseColor, doc, output);
            }
            output.getWriter().println();
            // The third element of a PDF indexed space is the highest valid index, so a 256-entry
            // palette writes 255.
            intWriter(palette.getColors() - 1, doc, output, new PdfProperty2());
            output.getWriter().println();
            writeColorData(doc, output);
            output.getWriter().printlnExdent("]");
            
            if (output.hasReference(this)) {
                PdfObjectWriter.writeReferenceDefinitionEnd(this, doc, output);
            }
        }
        catch (IOException ex) {
            throw new PdfException(strings[0] + ex.getMessage()); 
        }
    }

    private void writeColorData(PdfReference doc, PdfDocumentWriter output) {
        // The table has entries times components bytes; for example, 16 entries with a
        // four-component profile give 64 bytes.
        byte[] colors = buildColorTable();
        PdfHexString dataStream = new PdfHexString();
        dataStream.setData(colors);
        dataStream.toStream(doc, output);
    }

    private byte[] buildColorTable() {
        ColorProfile profile = null;
        if (iccProfile != null) {
            profile = iccProfile.getColorProfile();
        }
        // Uses the same profile as the base chosen in toStream, so the byte layout agrees with the
        // declared color space.
        int componentCount = getComponentCount(profile);
        byte[] colors = new byte[palette.getColors()*componentCount];
        byte[] pixel = null;
        byte[] gray = new byte[1];
        byte[] rgb = new byte[3];
        byte[] cmyk = new byte[4];
        
        for (int i = 0; i < palette.getColors(); i++) {
            Color entry = palette.getEntry(i);
            pixel = null;
            if (componentCount == 1) {
                pixel = gray;
                // The gray byte is the index of the closest entry in a newly built grayscale
                // palette, and one such palette is built for every entry.
                gray[0] = (byte)(new Palette(PaletteType.GRAYSCALE).getClosestPaletteIndex(entry));
            }
            else if (componentCount == 3) {
                pixel = rgb;
                // Casting to byte keeps only the low eight bits of each channel value.
                rgb[0] = (byte)(entry.getR());
                rgb[1] = (byte)(entry.getG());
                rgb[2] = (byte)(entry.getB());
            }
            else if (componentCount == 4) {
                pixel = cmyk;
                // The CMYK channels come from converting the palette's color entry and are stored
                // in C, M, Y, K order.
                CmykColor c = new CmykColor(entry);
                cmyk[0] = (byte)(c.getC());
                cmyk[1] = (byte)(c.getM());
                cmyk[2] = (byte)(c.getY());
                cmyk[3] = (byte)(c.getK());
            }
            else {
                throw new IllegalArgumentException(strings[7]); // unhandled component count
            }
            // Entry i starts at byte i*componentCount. The three scratch arrays are reused, so
            // each entry is copied out before the next one overwrites them.
            System.arraycopy(pixel, 0, colors, i*componentCount, pixel.length);
        }
        return colors;
    }

    private int getComponentCount(ColorProfile profile) {
        // With no profile the RGB layout is used, matching the default base name written by
        // toStream.
        if (profile == null) {
            return 3;
        }
        
        // The shared map turns the profile's color space into 1, 2 or 3. Any other result reaches
        // the exception, so an unsupported profile fails before any table bytes are built.
        switch (PdfColorMaps.colorSpaceMap[profile.getProfileInfo().getColorSpace().ordinal()]) {
            case 1:
                return 1;
            case 2:
                return 3;
            case 3:
                return 4;
        }
        throw new IllegalArgumentException(strings[8] + profile.getProfileInfo().getColorSpace().toColorSpaceString());
    }

    public final IccBasedColorSpace getIccProfile() {
        return iccProfile;
    }

    /**
     * Call this before toStream; passing null restores the default base name and three-byte
     * entries.
     */
    public final void setIccProfile(IccBasedColorSpace iccBasedColorSpace) {
        iccProfile = iccBasedColorSpace;
    }
}
