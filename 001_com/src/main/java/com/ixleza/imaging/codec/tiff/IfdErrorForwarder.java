/*
 * Forwards each codec error event to the wrapped ImageFileDirectoryEntry's fireCodecError; TiffIfd
 * attaches one to every sub-IFD it reads, so child errors reach the parent.
 */
package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.codec.CodecErrorEvent;
import com.ixleza.imaging.codec.CodecErrorEventListener;

class IfdErrorForwarder implements CodecErrorEventListener
{
	IfdErrorForwarder(ImageFileDirectoryEntry _imagefiledirectoryentry)
	{
		
		ifd = _imagefiledirectoryentry;
	}

	@Override
	public void codecErrorEventOccurred(CodecErrorEvent e)
	{
		ifd.fireCodecError(e);
	}

	
	final ImageFileDirectoryEntry ifd;
}
