package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A sound object: a stream of sound samples with their rate, channels, bits
 * and encoding.
 */
@AtalaInternal
public class PdfSoundStream extends MacResourceFork {
	/** The encodings of the samples (/E), by their PDF names. */
	public enum SoundEncoding {
		RAW("Raw"), SIGNED("Signed"), MULAW("muLaw"), ALAW("ALaw");

		private final String name;

		private SoundEncoding(String name) {
			this.name = name;
		}

		public String nameString() {
			return name;
		}
	}

	private double r;
	private int c = defaultC();
	private int b = defaultB();
	private SoundEncoding e = defaultE();

	@PdfProperty
	public final PdfName2 getType() {
		return PdfName2.fromString("Sound");
	}

	/**
	 * @return the sampling rate, in samples a second
	 */
	@PdfProperty
	public final double getR() {
		return r;
	}

	public final void setR(double value) {
		r = value;
	}

	@PdfProperty(flags = 12)
	public final int getC() {
		return c;
	}

	public final void setC(int value) {
		c = value;
	}

	public static int defaultC() {
		return 1;
	}

	@PdfProperty(flags = 12)
	public final int getB() {
		return b;
	}

	public final void setB(int value) {
		b = value;
	}

	public static int defaultB() {
		return 8;
	}

	@PdfProperty(flags = 12)
	public final SoundEncoding getE() {
		return e;
	}

	public final void setE(SoundEncoding value) {
		e = value;
	}

	public static SoundEncoding defaultE() {
		return SoundEncoding.RAW;
	}
}
