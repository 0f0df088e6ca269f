package com.ixleza.pdfdoc.generating.multimedia;

/**
 * The compression (format code) of the samples of a WAV file.
 */
public enum WavCompression {
	UNKNOWN, EXPERIMENTAL, PCM, ADPCM, ALAW, MULAW, IMAADPCM, ITUG723, GSM610, ITUG721, MPEG
}
