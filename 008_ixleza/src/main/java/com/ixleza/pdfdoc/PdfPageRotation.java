package com.ixleza.pdfdoc;

/**
 * The clockwise rotation of a page when it is shown, in steps of 90 degrees.
 */
public enum PdfPageRotation {
	NONE(0), ROTATE_90(90), ROTATE_180(180), ROTATE_270(270);

	private final int value;

	private PdfPageRotation(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * @param degrees any multiple of 90, negative ones counterclockwise
	 * @throws IllegalArgumentException for other values
	 */
	public static PdfPageRotation fromValue(int degrees) {
		int normal = ((degrees % 360) + 360) % 360;
		for (PdfPageRotation rotation : values())
			if (rotation.value == normal)
				return rotation;
		throw new IllegalArgumentException(Integer.toString(degrees));
	}
}
