/*
 * Hands each codec error event to the wrapped TiffReader's fireCodecError, so the reader's
 * listeners receive errors raised elsewhere.
 */
package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.codec.CodecErrorEvent;
import com.ixleza.imaging.codec.CodecErrorEventListener;

class ReaderErrorForwarder implements CodecErrorEventListener
{
	ReaderErrorForwarder(TiffReader _tiffreader)
	{
		
		reader = _tiffreader;
	}

	@Override
	public void codecErrorEventOccurred(CodecErrorEvent e)
	{
		reader.fireCodecError(e);
	}

	
	final TiffReader reader;
}
