package com.ixleza.imaging.imageprocessing;

/**
 * How {@link OverlayMergedCommand} merges each channel value b of the overlay with the value a
 * of the image underneath (values 0..255). With an opacity below 1 the result r is blended back:
 * a * (1 - opacity) + r * opacity. FACTOR is the command's factor.
 */
public enum MergeOption
{
	/** b, blended with a by the opacity through integer tables. */
	FAST_BLEND,
	/** b, blended with a by the opacity in floating point. */
	ACCURATE_BLEND,
	/** b */
	COPY,
	/** a &amp; b */
	LOGICAL_AND,
	/** a | b */
	LOGICAL_OR,
	/** a ^ b */
	LOGICAL_XOR,
	/** ~(a &amp; b) */
	NEGATIVE_AND,
	/** ~(a | b) */
	NEGATIVE_OR,
	/** ~(a ^ b) */
	NEGATIVE_XOR,
	/** max(a, b) */
	MAX,
	/** min(a, b) */
	MIN,
	/** min(255, a + b) */
	SUM,
	/** max(0, a - b) */
	DIFFERENCE,
	/** b where b &gt; FACTOR, else a */
	GREATER_THAN_FACTOR,
	/** b where b &lt; FACTOR, else a */
	LESS_THAN_FACTOR,
	/** |a - b| */
	ABSOLUTE_VALUE_OF_DIFFERENCE,
	/** a * b / 255 */
	MULTIPLY,
	/** a * b * FACTOR / 255, clamped to 0..255 */
	MULTIPLY_WIDTH_FACTOR,
	/** 255 - (255 - a) * (255 - b) / 255 */
	SCREEN,
	/** a + b - FACTOR, clamped to 0..255 */
	PLUS_FACTOR,
	/** a - (b - FACTOR), clamped to 0..255 */
	MINUS_FACTOR,
	/** a * 255 / (255 - b), at most 255 */
	COLOR_DODGE,
	/** 255 - (255 - a) * 255 / b, at least 0 */
	COLOR_BURN,
	/** a * 128 / (255 - b) where a + b &lt; 255, else 255 - (255 - b) * 128 / a (255 when a is 0) */
	SOFT_DODGE,
	/** b * 128 / (255 - a) where a + b &lt; 255, else 255 - (255 - a) * 128 / b (255 when b is 0) */
	SOFT_BURN,
	/** the overlay mode: 2 * a * b / 255 where a &lt; 128, else 255 - 2 * (255 - a) * (255 - b) / 255 */
	PHOTOSHOP,
	/** multiply and screen mixed by a: ((255 - a) * MULTIPLY + a * SCREEN) / 255 */
	SOFT_LIGHT,
	/** 2 * a * b / 255 where b &lt; 128, else 255 - 2 * (255 - a) * (255 - b) / 255 */
	HARD_LIGHT,
	/** a * a / (255 - b), at most 255 */
	X_FADER_REFLECT,
	/** b * b / (255 - a), at most 255 */
	X_FADER_GLOW,
	/** 255 - (255 - a) * (255 - a) / b, at least 0 */
	X_FADER_FREEZE,
	/** 255 - (255 - b) * (255 - b) / a, at least 0 */
	X_FADER_HEAT
}
