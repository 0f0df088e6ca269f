/*
 * Empty marker interface with no members; Rectangle2 implements it.
 */
package com.fennovex.barcodereader.inner;

public interface Shape
{
}
