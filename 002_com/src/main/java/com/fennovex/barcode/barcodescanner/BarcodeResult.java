/*
 * Holds one decoded barcode for callers of BarcodeScanner: its text, an int type code and eight
 * float coordinates. BarcodeScanner.toResults builds one per DecodeResult and copies every field
 * across. When the decoder returns null or an empty array, toResults returns null, so no instance
 * is made.
 */
package com.fennovex.barcode.barcodescanner;

public class BarcodeResult {
    private String text;
    /**
     * This is the reader library's int code, copied unchanged from DecodeResult.getType, not a
     * BarcodeType value.
     */
    private int type;
    /**
     * All eight coordinates stay 0.0f until set.
     */
    private float x1;
    private float y1;
    private float x2;
    private float y2;
    private float x3;
    private float y3;
    private float x4;
    private float y4;
    
    public String getText()
    {
        return text;
    }
    public void setText(String value)
    {
        // The value is stored as given, with no null check.
        text=value;
    }
    
    public int getType()
    {
        return type;
    }
    public void setType(int value)
    {
        this.type=value;
    }
    
    public float getX1()
    {
        return x1;
    }
    public void setX1(float value)
    {
        x1=value;
    }
    
    public float getY1()
    {
        return y1;
    }
    public void setY1(float value)
    {
        y1=value;
    }
    
    public float getX2()
    {
        return x2;
    }
    public void setX2(float value)
    {
        x2=value;
    }
    
    public float getY2()
    {
        return y2;
    }
    public void setY2(float value)
    {
        y2=value;
    }
    
    public float getX3()
    {
        return x3;
    }
    public void setX3(float value)
    {
        x3=value;
    }
    
    public float getY3()
    {
        return y3;
    }
    public void setY3(float value)
    {
        y3=value;
    }
    
    public float getX4()
    {
        return x4;
    }
    public void setX4(float value)
    {
        x4=value;
    }
    
    public float getY4()
    {
        return y4;
    }
    public void setY4(float value)
    {
        y4=value;
    }
}
