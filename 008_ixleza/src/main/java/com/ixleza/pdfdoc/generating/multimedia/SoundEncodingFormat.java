package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.pdfdoc.midlevel.PdfSoundStream;
import com.ixleza.products.AtalaInternal;

/**
 * How the samples of a sound are encoded.
 */
public enum SoundEncodingFormat {
	/** Unsigned values. */
	RAW,
	/** Two's complement values. */
	SIGNED,
	/** mu-law encoded samples. */
	MULAW,
	/** A-law encoded samples. */
	ALAW;

	@AtalaInternal
	public PdfSoundStream.SoundEncoding toMLSoundEncodingFormat() {
		return PdfSoundStream.SoundEncoding.valueOf(name());
	}

	@AtalaInternal
	public static SoundEncodingFormat fromMLSoundEncodingFormat(PdfSoundStream.SoundEncoding encoding) {
		return valueOf(encoding.name());
	}
}
