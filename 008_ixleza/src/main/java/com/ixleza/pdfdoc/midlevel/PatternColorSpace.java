/*
 * Represents a pattern color space that carries an underlying color space type, which is
 * DEVICE_RGB unless the constructor is given one. Equality, hashing and the component count all
 * come from that underlying type, while both color-space getters report PATTERN. toStream writes
 * the object as an array of two names, wrapped in a reference definition when the writer holds a
 * reference for this object.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

@AtalaInternal
public class PatternColorSpace extends PdfDictionary2 implements ColorSpace {
    private ColorSpaceType underlyingColorSpace;
    public PatternColorSpace()
    {
        underlyingColorSpace = ColorSpaceType.DEVICE_RGB;
    }

    public PatternColorSpace(ColorSpaceType cst)
    {
        underlyingColorSpace = cst;
    }

    /**
     * Two instances are equal exactly when their underlying types match. hashCode uses that type's
     * value, so equal objects hash alike.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj == null)
        {
            return false;
        }
        if (!(obj instanceof PatternColorSpace))
        {
            return false;
        }
        PatternColorSpace other = (PatternColorSpace)obj;
        return this.underlyingColorSpace == other.underlyingColorSpace;
    }

    @Override
    public int hashCode()
    {
        return underlyingColorSpace.value();
    }

    /**
     * Reads nothing from the dictionary, so the underlying type keeps its constructor or setter
     * value.
     */
    @Override
    public void initializeFromPdfDictionary(PdfDictionary2 top)
    {
    }

    @Override
    public int getComponents()
    {
        int retVal = ColorSpaceUtil.getComponents(underlyingColorSpace);
        // A non-positive count from ColorSpaceUtil is reported as a PdfException instead of being
        // returned.
        if (retVal <= 0)
        {
            throw new PdfException(strings[0]);
        }
        return retVal;
    }

    public final ColorSpaceType getUnderlyingColorSpace()
    {
        return underlyingColorSpace;
    }

    public final void setUnderlyingColorSpace(ColorSpaceType value)
    {
        underlyingColorSpace = value;
    }

    @Override
    public void toStream(PdfReference reference, PdfDocumentWriter writer) 
    {
        try 
        {
            PdfReference targetReference = reference;
            if (writer.hasReference(this)) {
                targetReference = writer.getReference(this);
                PdfObjectWriter.writeReferenceDefinitionBegin(this, targetReference, writer);
            }

            // Writes the opening string, then a fixed name, then the underlying type's name, in
            // that order, and closes the array.
            writer.getWriter().print(strings[3]);
            PdfObjectWriter.writeName(strings[1], targetReference, writer);
            PdfObjectWriter.writeName(underlyingColorSpace.nameString(), targetReference, writer);
            writer.getWriter().print("]");

            if (writer.hasReference(this))
            {
                PdfObjectWriter.writeReferenceDefinitionEnd(this, targetReference, writer);
            }		
        }
        catch(IOException ioe) 
        {
            throw new PdfException(strings[2] + ioe.getMessage());
        }
    }

    /**
     * Returns PATTERN whatever the underlying type is; the underlying type is only available
     * through getUnderlyingColorSpace.
     */
    @PdfProperty(flags=12)
    public final ColorSpaceType getAtalCS()
    {
        return ColorSpaceType.PATTERN;
    }

    @Override
    public ColorSpaceType getColorSpace()
    {
        return ColorSpaceType.PATTERN;
    }
    private static final String[] strings;
    static {
        // Each entry is unmasked by XOR with a rotating five-character key
        char[] key = { 21, 4, 71, 90, 87 };
        String[] strArray = { "", "Ee3.2gj", "", "N" }; // Pattern, [
        for (int index = 0; index < strArray.length; index++) {
            char[] chars = strArray[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] ^= key[i % key.length];
            }
            strArray[index] = new String(chars).intern();
        }
        strings = strArray;
    }
}
