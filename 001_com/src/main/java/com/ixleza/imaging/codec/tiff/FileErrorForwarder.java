/*
 * Passes each codec error event it hears on to the wrapped TiffFile's fireCodecError, so the
 * file's listeners see it.
 */
package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.codec.CodecErrorEvent;
import com.ixleza.imaging.codec.CodecErrorEventListener;

class FileErrorForwarder implements CodecErrorEventListener
{
	FileErrorForwarder(TiffFile _tiffFile)
	{
		
		file = _tiffFile;
	}

	@Override
	public void codecErrorEventOccurred(CodecErrorEvent e)
	{
		file.fireCodecError(e);
	}

	
	final TiffFile file;
}
