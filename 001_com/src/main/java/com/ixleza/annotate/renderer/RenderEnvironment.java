package com.ixleza.annotate.renderer;

import com.ixleza.imaging.Dpi;

import java.awt.Graphics2D;

public interface RenderEnvironment {
   public Graphics2D getGraphics();
   
   public int getWidth();
   
   public int getHeight();
   
   public Dpi getResolution();
   
   // The color space to use when rendering annotations
   public int getRenderColorSpace();
   public void setRenderColorSpace(int renderColorSpace);
}
