package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.geometry.PdfPoint;

public class ThreePointCalloutLine extends TwoPointCalloutLine {
    private PdfPoint kneePoint;
    
    public ThreePointCalloutLine(PdfPoint startPoint, PdfPoint endPoint, PdfPoint kneePoint) {
        super(startPoint, endPoint);
        setKneePoint(kneePoint);
    }
    
    @Override
    public double[] toDoubleArray() {
        // Six values, x then y for each point, with the knee in the middle; e.g. start (0,0), knee
        // (5,5), end (10,5) gives [0,0,5,5,10,5].
        return new double[] {
                getStartPoint().getX(),
                getStartPoint().getY(),
                getKneePoint().getX(),
                getKneePoint().getY(),
                getEndPoint().getX(),
                getEndPoint().getY()
            };
    }
    
    private static final String kneePointMessage = decode("");
    
    // Strings are kept XOR-masked in the class and unmasked when it loads
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask is chosen by the index modulo 5, so index 7 falls in slot 2 and uses mask
            // 116.
            switch (i % 5) {
                case 0:
                    mask = 64;
                    break;
                case 1:
                    mask = 3;
                    break;
                case 2:
                    mask = 116;
                    break;
                case 3:
                    mask = 121;
                    break;
                default:
                    mask = 19;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
    
    public final PdfPoint getKneePoint() {
        return kneePoint;
    }
    public final void setKneePoint(PdfPoint kneePoint) {
        if(kneePoint == null) throw new IllegalArgumentException(kneePointMessage);
        this.kneePoint = kneePoint;
    }
}
