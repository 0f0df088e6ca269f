/*
 * Passes each error message the JPEG library reports during decoding to the listener as an
 * ERROR-level CodecErrorEvent, with this handler as the source; the decoder is only stored.
 */
package com.ixleza.imaging.codec;

import com.ixleza.lib.imaging.codec.libjpeg.JpegErrorHandler;

class JpegDecoderErrorHandler implements JpegErrorHandler {
    final CodecErrorEventListener listener;

    final JpegDecoder decoder;

    JpegDecoderErrorHandler(final JpegDecoder decoder,
                            final CodecErrorEventListener listener) {
        this.decoder = decoder;
        this.listener = listener;
    }

    public void onError(final String message) {
        listener.codecErrorEventOccurred(
                new CodecErrorEvent(this, message, ErrorLevel.ERROR));
    }
}
