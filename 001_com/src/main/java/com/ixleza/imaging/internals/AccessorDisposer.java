package com.ixleza.imaging.internals;

/**
 * Disposes the pixel accessor held by a cache entry.
 */
class AccessorDisposer extends Processor<PixelAccessorEntry> {
   final JLruPixelAccessorCache cache;

   AccessorDisposer(JLruPixelAccessorCache cache) {
      this.cache = cache;
   }

   @Override
   public void proc(PixelAccessorEntry entry) {
      entry.Accessor.dispose();
   }
}
