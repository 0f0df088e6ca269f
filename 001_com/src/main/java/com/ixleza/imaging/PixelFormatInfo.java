/*
 * A plain holder for four public, mutable ints describing a pixel format: bits per pixel, channels
 * per pixel, bits per channel and flags. The constructor sets them in that order.
 */
package com.ixleza.imaging;

class PixelFormatInfo {
   public int BitsPerPixel;
   public int ChannelsPerPixel;
   public int BitsPerChannel;
   public int Flags;

   public PixelFormatInfo(int bitsPerPixel, int channelsPerPixel, int bitsPerChannel, int flags) {
      this.BitsPerPixel = bitsPerPixel;
      this.ChannelsPerPixel = channelsPerPixel;
      this.BitsPerChannel = bitsPerChannel;
      this.Flags = flags;
   }
}
