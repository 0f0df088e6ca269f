/*
 * Holds the raw bytes of a PDF hexadecimal string and writes each byte as two hex digits, with
 * angle-bracket delimiters when asked. toStream first passes the bytes through the inherited
 * encrypt step for the object's reference and then hex-encodes them, while the no-argument
 * toPdfString encodes the stored bytes without that step. The String constructor and dataAsString
 * map chars to bytes one to one for chars below 256.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

@AtalaInternal
public class PdfHexString extends PdfObjectWriter
{
    /**
     * May be null. toPdfString then returns STRINGS[0], or an empty string without delimiters, and
     * dataAsString returns null.
     */
    private byte[] data = null;
    private static final String[] STRINGS = {
        decode("\016w") /* "<>" */,
        decode("")
    };
    private static String hexDigits = decode("\002xP\030\002\007\177U\023\017s\013!ost") /* "0123456789ABCDEF" */;

    /**
     * Decodes a string literal stored XOR-encoded in the class file.
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 54;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }

    public PdfHexString()
    {
    }

    public PdfHexString(String data)
    {
        // Casting to byte keeps only the low 8 bits of each char. For example, 233 is stored as
        // -23, and U+0141 (321) becomes 65.
        this.data = new byte[data.length()];
        for (int i = 0; i < data.length(); i++) {
            this.data[i] = ((byte)data.charAt(i));
        }
    }

    public PdfHexString(HexUtil data)
    {
        this.data = data.getValue();
    }

    @Override
    public void toStream(PdfReference reference, PdfDocumentWriter writer)
    {
        if (writer.hasReference(this)) {
            // A reference the writer already holds for this object replaces the one passed in, so
            // encryption uses the object's own reference.
            reference = writer.getReference(this);
        }
        String pString = toPdfString(resolveData(reference, writer), true);
        try
        {
            writer.getWriter().print(pString);
        }
        catch (IOException ex)
        {
            // The checked IOException is rethrown as an unchecked PdfException, with STRINGS[1]
            // placed before the message.
            throw new PdfException(STRINGS[1] + ex.getMessage());
        }
    }

    public String toPdfString()
    {
        return toPdfString(this.data, true);
    }

    public static String toPdfString(byte[] data, boolean writeDelimiters)
    {
        StringBuilder sb = new StringBuilder();
        if (data == null) {
            return writeDelimiters ? STRINGS[0] : "";
        }
        if (writeDelimiters) {
            // An empty array with delimiters yields only the two brackets.
            sb.append('<');
        }
        for (int i = 0; i < data.length; i++)
        {
            // Masking removes the sign. For example, byte -89 becomes 167, which splits into high
            // nibble 10 and low nibble 7, and those values index hexDigits.
            int b = data[i] & 0xFF;
            sb.append(hexDigit(b >> 4 & 0xF));
            sb.append(hexDigit(b & 0xF));
        }
        if (writeDelimiters) {
            sb.append('>');
        }
        return sb.toString();
    }

    private byte[] resolveData(PdfReference reference, PdfDocumentWriter writer)
    {
        return encrypt(this.data, reference, writer);
    }

    private static char hexDigit(int digit)
    {
        // digit must be in 0..15; both callers mask with 0xF to keep it in that range.
        return hexDigits.charAt(digit);
    }

    public final byte[] getData()
    {
        return this.data;
    }

    public final void setData(byte[] value)
    {
        this.data = value;
    }

    /**
     * Get data as string
     * @return string representation of data
     */
    public String dataAsString()
    {
        if (data == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            // Masking with 0xFF turns byte -23 back into char 233, reversing the String
            // constructor for chars below 256.
            sb.append((char)(data[i] & 0xFF));
        }
        return sb.toString();
    }
}
