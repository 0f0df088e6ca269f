package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class CalGrayColorSpace extends PdfColorSpace
{
    private double gamma;

    private static final String[] decodedStrings = {
            decode(""),
            decode("]\u0008\u0017:Z") // Gamma
    };

    public CalGrayColorSpace()
    {
        gamma = 1.0;
    }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decode(String encoded)
    {
        int[] key = { 26, 105, 122, 87, 59 };
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length)
            {
            chars[i] = (char)(chars[i] ^ key[i % 5]);
            i++;
            }
        return new String(chars).intern();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == null || (obj instanceof CalGrayColorSpace) == false)
            return false;
        @SuppressWarnings("cast")
        CalGrayColorSpace rhs = (CalGrayColorSpace)obj;

        if (!super.equals(rhs) || gamma != rhs.gamma)
            return false;
        return true;
    }

    @Override
    public int hashCode()
    {
        return (int)(gamma * 10000.0) + super.hashCode();
    }

    @Override
    public void initializeFromPdfDictionary(PdfDictionary2 dictionary)
    {
        super.initializeFromPdfDictionary(dictionary);
        // gamma can be either a number object or a Double.
        Object gammaObj = dictionary.getExtraEntries().get(decodedStrings[1]);
        if (gammaObj != null)
            {
            if (gammaObj instanceof PdfNumber2)
                setGamma(((PdfNumber2)gammaObj).getValue());
            else if ((gammaObj instanceof Double))
                setGamma((Double)gammaObj);
            }
    }

    @Override
    protected int getLLComponents()
    {
        return 1;
    }

    @Override
    protected ColorSpaceType getLLColorSpace()
    {
        return ColorSpaceType.CAL_GRAY;
    }

    /**
     * @return the gamma
     */
    @PdfProperty(flags=4)
    public final double getGamma()
    {
        return gamma;
    }

    /**
     * @param gamma the gamma to set
     */
    public final void setGamma(double gamma)
    {
        if (gamma < 0.0)
            throw new java.lang.IllegalArgumentException(decodedStrings[0]);
        this.gamma = gamma;
    }

    public static double defaultGamma()
    {
        return 1.0;
    }

    @PdfProperty(flags = 12)
    public ColorSpaceType getAtalCS()
    {
        return ColorSpaceType.CAL_GRAY;
    }
}
