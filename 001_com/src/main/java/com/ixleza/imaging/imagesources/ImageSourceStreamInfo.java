package com.ixleza.imaging.imagesources;

import javax.imageio.stream.ImageInputStream;

// This class will contain information on an image stream (ImageInputStream) from
// a source (file)
// it contains the stream and the frame number

public class ImageSourceStreamInfo
{
    private ImageInputStream imageStream;

    public final ImageInputStream getImageStream()
    {
        return this.imageStream;
    }
    private int frame;

    public final int getFrame()
    {
        return this.frame;
    }

    public ImageSourceStreamInfo(ImageInputStream imageStream, int frame)
    {
        this.imageStream = imageStream;
        this.frame = frame;
    }
}
