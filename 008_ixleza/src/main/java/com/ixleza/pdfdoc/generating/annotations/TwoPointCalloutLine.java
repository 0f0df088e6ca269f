package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.geometry.PdfPoint;

public class TwoPointCalloutLine extends CalloutLine {
    
    public TwoPointCalloutLine(PdfPoint startPoint, PdfPoint endPoint) {
        // The end point is checked here before either setter runs, so if both points are null the
        // exception carries this message rather than the start point's.
        if(endPoint == null) throw new IllegalArgumentException(pointMessages[1]);
        setStartPoint(startPoint);
        setEndPoint(endPoint);
    }
    
    @Override
    public double[] toDoubleArray() {
        // The order is start x, start y, end x, end y; e.g. a line from (1,2) to (3,4) gives
        // [1,2,3,4].
        return new double[] {
            getStartPoint().getX(),
            getStartPoint().getY(),
            getEndPoint().getX(),
            getEndPoint().getY()
        };
    }
    
    private PdfPoint startPoint;
    private static final String[] pointMessages = { decode(""), decode(""), decode("") };
    
    // Strings are kept XOR-masked in the class and unmasked when it loads
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 74;
                    break;
                case 1:
                    mask = 118;
                    break;
                case 2:
                    mask = 92;
                    break;
                case 3:
                    mask = 15;
                    break;
                default:
                    mask = 7;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
    
    public final PdfPoint getStartPoint() { return startPoint; }
    public final void setStartPoint(PdfPoint value) {
        if(value == null) throw new IllegalArgumentException(pointMessages[0]);
        this.startPoint = value; }
    
    private PdfPoint endPoint;
    public final PdfPoint getEndPoint() { return endPoint; }
    public final void setEndPoint(PdfPoint value) {
        if(value == null) throw new IllegalArgumentException(pointMessages[2]);    
        this.endPoint = value; }
}
