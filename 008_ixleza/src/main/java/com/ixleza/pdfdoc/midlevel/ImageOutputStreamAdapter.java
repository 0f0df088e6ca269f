package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

/**
 * The last stage of a chain: writes the bytes pushed into it to a stream.
 */
@AtalaInternal
public class ImageOutputStreamAdapter extends PushStage {
	private ImageOutputStream stream;

	public ImageOutputStreamAdapter(ImageOutputStream stream) {
		this.stream = stream;
	}

	@Override
	protected int onPush(byte[] buff, int index, int count) throws IOException {
		stream.write(buff, index, count);
		return count;
	}

	@Override
	protected void onBegin() {
	}

	@Override
	protected long onEnd() {
		return 0;
	}

	@Override
	protected boolean onReset() {
		return true;
	}
}
