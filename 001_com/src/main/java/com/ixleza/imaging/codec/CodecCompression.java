package com.ixleza.imaging.codec;

/**Base class for the codec specific compression options. Inherit from
 * this class to implement a specific compression option for an encoder.
 */
public abstract class CodecCompression
{
}
