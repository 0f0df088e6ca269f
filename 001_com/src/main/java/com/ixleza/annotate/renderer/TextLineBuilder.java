package com.ixleza.annotate.renderer;

import java.awt.FontMetrics;

class TextLineBuilder {
   final AnnotationRenderingEngine owner;
   private StringBuilder contents;
   private double remainingWidth;
   private int wordCount;
   
   private FontMetrics metrics;   
   private double maxWidth;
   private int lineIndex;
   
   public TextLineBuilder(AnnotationRenderingEngine owner, double width, FontMetrics metrics) {
      this.owner = owner;
      this.maxWidth = width;
      this.remainingWidth = this.maxWidth;
      this.metrics = metrics;
      this.wordCount = 0;
      this.contents = new StringBuilder();
      this.lineIndex = 1;
   }
   
   public int getLineIndex() {
      return lineIndex;
   }
   
   public void reset(boolean nextLine) {
      this.remainingWidth = this.maxWidth;
      this.wordCount = 0;
      this.contents = new StringBuilder();
      if (nextLine) {
         lineIndex++;
      }
      else {
         lineIndex = 1;
      }
   }
   
   public boolean hasWords() {
      return this.wordCount > 0;
   }

   public FontMetrics getFontMetrics() {
      if (metrics != null) {
         return metrics;
      }      
      return null;
   }
   
   public double getWidth() {
      return maxWidth;
   }
   
   public String getContents() {
      return contents.toString();
   }
   
   public boolean addWord(String word) {
      double newWidth = 
            metrics.getStringBounds(word, owner._gfx).getWidth();
      // The fit test is strict. With maxWidth 100, word width 40 and space width 5, two words fit
      // (100 to 55 to 10) and the third is refused. A word wider than maxWidth is refused even on
      // an empty line.
      if (remainingWidth > newWidth) {
         contents.append(wordCount == 0 ? word : " " + word);
         remainingWidth -= newWidth + metrics.getStringBounds(" ", owner._gfx).getWidth();
         wordCount++;
         return true;
      }
      return false;
   }
}
