package com.ixleza.annotate;

import com.ixleza.imaging.Color;
import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.products.imaging.ImagingProduct;

/**
 * Encapsulates the data that is needed to persist a stamp.
 */
public class RubberStampData extends AnnotationData {
	private static final long serialVersionUID = 1L;
	private String text = "";
	private AnnotationFont font = new AnnotationFont();
	private float cornerRadius;
	private AnnotationBrush fontBrush;
	private AnnotationBrush fill;
	private AnnotationPen outline;
	private float padding;

	/**
	 * Class constructor.
	 */
	public RubberStampData() {
		ImagingProduct.checkLicense();
		this.setFontBrush(new AnnotationBrush(new Color(0, 0, 0)));
		this.setOutline(new AnnotationPen(new Color(0, 0, 0), 1.0f));
		this.setFill(new AnnotationBrush(new Color(255, 255, 255)));
	}

	/**
	 * Gets the text that will be displayed in the stamp.
	 */
	@AtalaXmpProp
	public String getText() {
		return this.text;
	}

	/**
	 * Sets the text that will be displayed in the stamp.
	 */
	public void setText(String value) {
		this.text = value;
	}

	/**
	 * Gets the font information for the stamp. Note: This property does not
	 * contain the brush that is used to render the text font. The text font
	 * brush is contained in the FontBrush property.
	 */
	@AtalaXmpProp
	public AnnotationFont getFont() {
		return this.font;
	}

	/**
	 * Sets the font information for the stamp. Note: This property does not
	 * contain the brush that is used to render the text font. The text font
	 * brush is contained in the FontBrush property.
	 */
	public void setFont(AnnotationFont font) {
		this.font = font;
	}

	/**
	 * Gets the corner radius of the border that surrounds the background of the
	 * stamp.
	 */
	@AtalaXmpProp
	public float getCornerRadius() {
		return this.cornerRadius;
	}

	/**
	 * Sets the corner radius of the border that surrounds the background of the
	 * stamp.
	 */
	public void setCornerRadius(float value) {
		this.cornerRadius = value;
	}

	/**
	 * Gets the brush used to paint the stamp text.
	 */
	@AtalaXmpProp
	public AnnotationBrush getFontBrush() {
		return this.fontBrush;
	}

	/**
	 * Sets the brush used to paint the stamp text.
	 */
	public void setFontBrush(AnnotationBrush brush) {
		if (this.getFontBrush() == null) {
			this.addColor(brush.getColor());
		} else if (this.getFontBrush().getColor() != brush.getColor()) {
			this.removeColor(this.getFontBrush().getColor());
			this.addColor(brush.getColor());
		}
		this.fontBrush = brush;
	}

	/**
	 * Gets the brush used to paint the stamp background fill.
	 */
	@AtalaXmpProp
	public AnnotationBrush getFill() {
		return fill;
	}

	/**
	 * Sets the brush used to paint the stamp background fill.
	 */
	public void setFill(AnnotationBrush value) {
		if (this.getFill() == null) {
			this.addColor(value.getColor());
		} else if (this.getFill().getColor() != value.getColor()) {
			this.removeColor(this.getFill().getColor());
			this.addColor(value.getColor());
		}
		this.fill = value;
	}

	/**
	 * Gets the pen used to paint the stamp outline.
	 */
	@AtalaXmpProp
	public AnnotationPen getOutline() {
		return this.outline;
	}

	/**
	 * Sets the pen used to paint the stamp outline.
	 */
	public void setOutline(AnnotationPen value) {
		if (this.getOutline() == null) {
			this.addColor(value.getColor());
		} else if (this.getOutline().getColor() != value.getColor()) {
			this.removeColor(this.getOutline().getColor());
			this.addColor(value.getColor());
		}
		this.outline = value;
	}

	/**
	 * Gets padding around stamp text.
	 */
	@AtalaXmpProp
	public float getPadding() {
		return this.padding;
	}

	/**
	 * Sets padding around stamp text.
	 */
	public void setPadding(float value) {
		this.padding = value;
	}

	/**
	 * Clones the supplied AnnotationData with the data from the current
	 * RubberStampData object.
	 * 
	 * @param data
	 *          An AnnotationData object.
	 */
	@Override
	protected void cloneBaseData(AnnotationData data) {
		super.cloneBaseData(data);
		RubberStampData rubberStamp = (RubberStampData) ReflectionCaster.as(data, RubberStampData.class);
		rubberStamp.text = this.text;
		rubberStamp.setFont(this.font != null ? this.font.clone() : null);
		rubberStamp.setFontBrush(this.fontBrush != null ? this.fontBrush.clone() : null);
		rubberStamp.setFill(this.fill != null ? this.fill.clone() : null);
		rubberStamp.setOutline(this.outline != null ? this.outline.clone() : null);
		rubberStamp.cornerRadius = this.cornerRadius;
		rubberStamp.padding = this.padding;
	}

	/**
	 * Clones the current RubberStampData object.
	 * 
	 * @return A new RubberStampData clone.
	 */
	@Override
	public Object clone() {
		RubberStampData rubberStamp = new RubberStampData();
		this.cloneBaseData(rubberStamp);
		return rubberStamp;
	}

	/**
	 * Reports whether two RubberStampData objects are equal.
	 * 
	 * @param obj
	 *          A RubberStampData object that this object will be compared with
	 *          to determine if they represent the same object.
	 * @return A boolean value. True if the two RubberStampData objects are equal;
	 *         otherwise, false.
	 */
	@Override
	public boolean equals(Object obj) {
		RubberStampData rubberStamp = obj instanceof RubberStampData ? (RubberStampData) obj : null;
		if (rubberStamp == null)
			return false;
		if (!super.equals(obj))
			return false;
		if (!((this.font != null && this.font.equals(rubberStamp.font)) || rubberStamp.font == null))
			return false;
		if (!((this.fontBrush != null && this.fontBrush.equals(rubberStamp.fontBrush)) || rubberStamp.fontBrush == null))
			return false;
		if (!((this.fill != null && this.fill.equals(rubberStamp.getFill())) || rubberStamp.fill == null))
			return false;
		if (!((this.outline != null && this.outline.equals(rubberStamp.getOutline())) || rubberStamp.outline == null))
			return false;
		if (this.cornerRadius != rubberStamp.cornerRadius)
			return false;
		if (this.padding != rubberStamp.padding)
			return false;

		return true;
	}

}
