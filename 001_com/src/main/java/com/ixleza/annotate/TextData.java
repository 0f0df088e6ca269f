package com.ixleza.annotate;

import com.ixleza.imaging.Color;
import com.ixleza.internals.reflection.ReflectionCaster;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

/**
 * Encapsulates the data required to persist a text annotation object.
 *
 */
public class TextData extends AnnotationData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String text = "";
	private AnnotationFont font = new AnnotationFont();
	private AnnotationBrush fontBrush = new AnnotationBrush(new Color(0, 0, 0));
	private double padding = 2;
	private boolean autoSize;
	private AnnotationBrush fill = new AnnotationBrush(new Color(255, 255, 255));
	private AnnotationPen outline = new AnnotationPen(new Color(0, 0, 0), 1.0f);

	/**
	 * Class constructor.
	 */
	public TextData() {
	}

	/**
	 * Class constructor.
	 * 
	 * @param text
	 *          The text that is displayed on the screen.
	 */
	public TextData(String text) {
		this.text = text;
		this.setFill(null);
		this.setOutline(null);

	}

	/**
	 * Class constructor.
	 * 
	 * @param text
	 *          The text that is displayed on the screen.
	 * @param font
	 *          The font information for the text.
	 */
	public TextData(String text, AnnotationFont font) {
		this.text = text;
		this.font = font;
	}

	/**
	 * Class constructor.
	 * 
	 * @param text
	 *          The text that is displayed on the screen.
	 * @param font
	 *          The font information for the text.
	 * @param fontBrush
	 *          The brush that paints the text font.
	 * @param fill
	 *          The brush that paints the interior of the text rectangle.
	 * @param outline
	 *          The pen that paints the outline of the text rectangle.
	 */
	public TextData(String text, AnnotationFont font, AnnotationBrush fontBrush, AnnotationBrush fill, AnnotationPen outline) {
		this.text = text;
		this.font = font;
		this.setFontBrush(fontBrush);
		this.setFill(fill);
		this.setOutline(outline);
	}

	/**
	 * Class constructor.
	 * 
	 * @param bounds
	 *          The bounding rectangle of the text object.
	 */
	public TextData(Rectangle2D.Double bounds) {
		super.setHeight(bounds.height);
		super.setWidth(bounds.width);
		super.setLocation(new Point2D.Double(bounds.x, bounds.y));
	}

	/**
	 * Class constructor.
	 * 
	 * @param bounds
	 *          The bounding rectangle of the text object.
	 * @param text
	 *          The text that is displayed on the screen.
	 */
	public TextData(Rectangle2D.Double bounds, String text) {
		super.setHeight(bounds.height);
		super.setWidth(bounds.width);
		super.setLocation(new Point2D.Double(bounds.x, bounds.y));
		this.text = text;
	}

	/**
	 * Class constructor.
	 * 
	 * @param bounds
	 *          The bounding rectangle of the text object.
	 * @param text
	 *          The text that is displayed on the screen.
	 * @param font
	 *          The font information for the text.
	 */
	public TextData(Rectangle2D.Double bounds, String text, AnnotationFont font) {
		super.setHeight(bounds.height);
		super.setWidth(bounds.width);
		super.setLocation(new Point2D.Double(bounds.x, bounds.y));
		this.text = text;
		this.font = font;
	}

	/**
	 * Class constructor.
	 * 
	 * @param bounds
	 *          The bounding rectangle of the text object.
	 * @param text
	 *          The text that is displayed on the screen.
	 * @param font
	 *          The font information for the text.
	 * @param fontBrush
	 *          The brush that paints the text font.
	 * @param fill
	 *          The brush that paints the interior of the text rectangle.
	 * @param outline
	 *          The pen that paints the outline of the text rectangle.
	 */
	public TextData(Rectangle2D.Double bounds, String text, AnnotationFont font, AnnotationBrush fontBrush, AnnotationBrush fill,
			AnnotationPen outline) {
		super.setHeight(bounds.height);
		super.setWidth(bounds.width);
		super.setLocation(new Point2D.Double(bounds.x, bounds.y));
		this.text = text;
		this.font = font;
		this.setFontBrush(fontBrush);
		this.setFill(fill);
		this.setOutline(outline);
	}

	/**
	 * Gets the text that will be contained in the text object.
	 * 
	 * @return The text.
	 */
	@AtalaXmpProp
	public String getText() {
		return this.text;
	}

	/**
	 * Sets the text that will be contained in the text object.
	 * 
	 * @param value
	 *          A String value.
	 */
	public void setText(String value) {
		this.text = value;
	}

	/**
	 * Gets the font information for the text.
	 * 
	 * @return An AnnotationFont object.
	 */
	@AtalaXmpProp
	public AnnotationFont getFont() {
		return this.font;
	}

	/**
	 * Sets the font information for the text.
	 * 
	 * @param value
	 *          An AnnotationFont object.
	 */
	public void setFont(AnnotationFont value) {
		this.font = value;
	}

	/**
	 * Gets a value that indicates if the bounding rectangle will be sized to fit
	 * the text.
	 * 
	 * @return A boolean value. True if the bounds are sized to fit the text;
	 *         otherwise, false.
	 */
	@AtalaXmpProp
	public boolean getAutoSize() {
		return this.autoSize;
	}

	/**
	 * Sets a value that indicates if the bounding rectangle will be sized to fit
	 * the text.
	 * 
	 * @param value
	 *          A boolean value.
	 */
	public void setAutoSize(boolean value) {
		this.autoSize = value;
	}

	/**
	 * Gets padding around text.
	 * 
	 * @return The padding.
	 */
	@AtalaXmpProp
	public double getPadding() {
		return this.padding;
	}

	/**
	 * Sets padding around text.
	 * 
	 * @param value
	 *          A double value.
	 */
	public void setPadding(double value) {
		this.padding = value;
	}

	/**
	 * Gets the brush that paints the text font.
	 * 
	 * @return An AnnotationBrush object.
	 */
	@AtalaXmpProp
	public AnnotationBrush getFontBrush() {
		return this.fontBrush;
	}

	/**
	 * Sets the brush that paints the text font.
	 * 
	 * @param brush
	 *          An AnnotationBrush object.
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
	 * Gets the pen that paints the outline of the text rectangle.
	 * 
	 * @return An AnnotationPen object.
	 */
	@AtalaXmpProp
	public AnnotationPen getOutline() {
		return this.outline;
	}

	/**
	 * Sets the pen that paints the outline of the text rectangle.
	 * 
	 * @param value
	 *          An AnnotationPen object.
	 */
	public void setOutline(AnnotationPen value) {
		if (value == null) {
		} else if (this.getOutline() == null) {
			this.addColor(value.getColor());
		} else if (this.getOutline().getColor() != value.getColor()) {
			this.removeColor(this.getOutline().getColor());
			this.addColor(value.getColor());
		}
		this.outline = value;
	}

	/**
	 * Clones the supplied AnnotationData with the data from this object.
	 * 
	 * @param data
	 *          An AnnotationData object.
	 */
	@Override
	protected void cloneBaseData(AnnotationData data) {
		super.cloneBaseData(data);
		TextData nTextData = (TextData) ReflectionCaster.as(data, TextData.class);
		nTextData.setFont(this.font != null ? this.font.clone() : null);
		nTextData.setFontBrush(this.fontBrush != null ? this.fontBrush.clone() : null);
		nTextData.text = this.text;
		nTextData.setFill(this.fill != null ? this.fill.clone() : null);
		nTextData.setOutline(this.outline != null ? this.outline.clone() : null);
		nTextData.autoSize = this.autoSize;
		nTextData.padding = this.padding;
	}

	/**
	 * Clones the current TextData object.
	 * 
	 * @return A clone of the current TextData object.
	 */
	@Override
	public Object clone() {
		TextData textData = new TextData();
		this.cloneBaseData(textData);
		return textData;
	}

	/**
	 * Serves as a hash function for the current TextData.
	 * 
	 * @return An integer. A hash code for the current type.
	 */
	@Override
	public int hashCode() {
		return super.hashCode();
	}

	/**
	 * Reports whether two TextData objects are equal.
	 * 
	 * @param obj
	 *          A TextData object that this object will be compared with to
	 *          determine if they represent the same object.
	 * @return A boolean value. True if the two TextData objects are equal;
	 *         otherwise, false.
	 */
	@Override
	public boolean equals(Object obj) {
		TextData textData = obj instanceof TextData ? (TextData) obj : null;
		if (textData == null)
			return false;
		if (!super.equals(obj))
			return false;
		if (!this.text.equals(textData.getText()))
			return false;
		if (!this.font.equals(textData.getFont()))
			return false;
		if (!this.fontBrush.equals(textData.getFontBrush()))
			return false;
		if (!this.outline.equals(textData.getOutline()))
			return false;
		if (this.autoSize != textData.getAutoSize())
			return false;
		if (this.padding != textData.getPadding())
			return false;
		return true;
	}

	/**
	 * Gets the brush that is used to paint the fill rectangle of the text
	 * outline.
	 * 
	 * @return An AnnotationBrush object.
	 */
	@AtalaXmpProp
	public AnnotationBrush getFill() {
		return this.fill;
	}

	/**
	 * Sets the brush that is used to paint the fill rectangle of the text
	 * outline.
	 * 
	 * @param brush
	 *          An AnnotationBrush object.
	 */
	public void setFill(AnnotationBrush brush) {
		if (brush == null) {
		} else if (this.getFill() == null) {
			this.addColor(brush.getColor());
		} else if (this.getFill().getColor() != brush.getColor()) {
			this.removeColor(this.getFill().getColor());
			this.addColor(brush.getColor());
		}
		this.fill = brush;
	}
}
