/*
 * Relays every codec error event it receives to the TiffDirectory given at construction, through
 * that directory's fireCodecError.
 */
package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.codec.CodecErrorEvent;
import com.ixleza.imaging.codec.CodecErrorEventListener;

class DirectoryErrorForwarder implements CodecErrorEventListener
{
	DirectoryErrorForwarder(TiffDirectory _tiffDirectory)
	{
		
		directory = _tiffDirectory;
	}

	@Override
	public void codecErrorEventOccurred(CodecErrorEvent e)
	{
		directory.fireCodecError(e);
	}

	
	final TiffDirectory directory;
}
