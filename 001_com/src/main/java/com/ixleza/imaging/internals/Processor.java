package com.ixleza.imaging.internals;

/**
 * Callback applied to a single value; does nothing by default.
 */
class Processor<T> {
   public void proc(T value) {

   }
}
