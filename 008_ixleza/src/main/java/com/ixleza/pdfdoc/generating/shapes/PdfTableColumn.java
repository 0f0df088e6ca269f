package com.ixleza.pdfdoc.generating.shapes;

import java.io.Serializable;

/**
 * Represents a column of a {@code PdfTable}
 * 
 * @see PdfTable
 */
public class PdfTableColumn implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String key;
	private double width;
	private String displayText;
	private PdfTextAlignment textAlignment = PdfTextAlignment.LEFT;
	private PdfTextStyle textStyle;
	
	private double textPaddingLeft;
	private double textPaddingRight;

	private static final String errorMessage = "";

	/**
	 * Instantiates a new PdfTableColumn.
	 * 
	 * @param key The data array key for this column. Must not be null or of zero length.
	 * @param displayText The column header text.  Can be null or empty.
	 * 
	 * @exception IllegalArgumentException key is null or empty.
	 */
	public PdfTableColumn(String key, String displayText)
	{
		if ((key == null) || (key.length() == 0)) {
			throw new IllegalArgumentException(errorMessage);
		}
		
		setDisplayText(displayText);
		this.key = key;
	}

	/**
	 * Instantiates a new PdfTableColumn.
	 * 
	 * @param key The data array key for this column. Must not be null or of zero length.
	 * @param displayText The column header text.  Can be null or empty.
	 * @param width The width of the column. Must be greater than or equal to 0 (0 for automatic
	 * 					sizing). 
	 * 
	 * @exception IllegalArgumentException key is null or empty.
	 */
	public PdfTableColumn(String key, String displayText, double width)
	{
		this(key, displayText);
		setWidth(width);
	}

	/**
	 * Instantiates a new PdfTableColumn.
	 * 
	 * @param key The data array key for this column. Must not be null or of zero length.
	 * @param displayText The column header text.  Can be null or empty.
	 * @param width The width of the column. Must be greater than or equal to 0 (0 for automatic
	 * 					sizing).
	 * @param textAlignment The alignment of the text with the column. The default value is
	 * 					{@link PdfTextAlignment#LEFT}
	 * 
	 * @exception IllegalArgumentException key is null or empty.
	 */
	public PdfTableColumn(String key, String displayText, double width,
											PdfTextAlignment textAlignment)
	{
		this(key, displayText, width);
		setTextAlignment(textAlignment);
	}

	/**
	 * Instantiates a new PdfTableColumn.
	 * 
	 * @param key The data array key for this column. Must not be null or of zero length.
	 * @param displayText The column header text.  Can be null or empty. 
	 * @param width The width of the column. Must be greater than or equal to 0 (0 for automatic
	 * 					sizing).
	 * @param textAlignment The alignment of the text with the column. The default value is
	 * 					{@link PdfTextAlignment#LEFT}
	 * @param textPaddingLeft Additional space in points between the column border and text at the
	 * 					left-most edge of the table. The default value is 0.0
	 * @param textPaddingRight Additional space in points between the column border and text at the
	 * 					right-most edge of the table. The default value is 0.0.
	 * 
	 * @exception IllegalArgumentException key is null or empty.
	 */
	public PdfTableColumn(String key, String displayText, double width,
											PdfTextAlignment textAlignment,
											double textPaddingLeft,
											double textPaddingRight)
	{
		this(key, displayText, width, textAlignment);
		setTextPaddingLeft(textPaddingLeft);
		setTextPaddingRight(textPaddingRight);
	}

	/**
	 * Instantiates a new PdfTableColumn.
	 * 
	 * @param pdfTableColumn (required) The PdfTableColumn to clone into this PdfTableColumn.
	 */
	public PdfTableColumn(PdfTableColumn pdfTableColumn) {
		this(pdfTableColumn.getKey(), pdfTableColumn.getDisplayText(), pdfTableColumn.getWidth(),
				pdfTableColumn.getTextAlignment(), pdfTableColumn.getTextPaddingLeft(),
				pdfTableColumn.getTextPaddingRight());
		setTextStyle(pdfTableColumn.getTextStyle());
	}
	
	/**
	 * Gets the column header text.
	 * 
	 * @return The column header text.
	 */
	public final String getDisplayText(){
		return displayText;
	}
	/**
	 * Sets the column header text.
	 * 
	 * @param value The column header text.  May be null or empty.
	 */
	public final void setDisplayText(String value){
		displayText = value;
	}
	
	/**
	 * Gets the data array key for this column. The data array key for this column is never null
	 * or of zero length.
	 * 
	 * @return The data array key for this column.
	 */
	public final String getKey(){
		return key;
	}
	
	/**
	 * Gets the width of the column. Must be greater than or equal to 0 (0 for automatic sizing).
	 * 
	 * @return The width of the column.
	 */
	public final double getWidth(){
		return width;
	}
	/**
	 * Sets the width of the column. Must be greater than or equal to 0 (0 for automatic sizing).
	 * 
	 * @param value The width of the column. Must be greater than or equal to 0 (0 for automatic
	 * 				 sizing).
	 */
	public final void setWidth(double value){
		width = value;
	}
	
	/**
	 * Gets the alignment of the text with the column. The default value is
	 * {@link PdfTextAlignment#LEFT}.
	 * 
	 * @return The alignment of the text with the column.
	 */
	public final PdfTextAlignment getTextAlignment(){
		return textAlignment;
	}
	/**
	 * Sets the alignment of the text with the column. The default value is
	 * {@link PdfTextAlignment#LEFT}.
	 * 
	 * @param value The alignment of the text with the column.
	 */
	public final void setTextAlignment(PdfTextAlignment value){
		textAlignment = value;
	}
	
	/**
	 * Gets the additional space in points between the column border and text at the left-most
	 * edge of the table. The default value is 0.0.
	 * 
	 * @return The additional space in points between the column border and text at the
	 * 			left-most edge of the table.
	 */
	public final double getTextPaddingLeft(){
		return textPaddingLeft;
	}
	/**
	 * Sets the additional space in points between the column border and text at the left-most
	 * edge of the table. The default value is 0.0.
	 * 
	 * @param value The additional space in points between the column border and text at the
	 * 				left-most edge of the table.
	 */
	public final void setTextPaddingLeft(double value){
		textPaddingLeft = value;
	}

	/**
	 * Gets the additional space in points between the column border and text at the right-most
	 * edge of the table. The default value is 0.0.
	 * 
	 * @return The additional space in points between the column border and text at the
	 * 			right-most edge of the table.
	 */
	public final double getTextPaddingRight(){
		return textPaddingRight;
	}
	/**
	 * Sets the additional space in points between the column border and text at the right-most
	 * edge of the table. The default value is 0.0.
	 * 
	 * @param value The additional space in points between the column border and text at the
	 * 				right-most edge of the table.
	 */
	public final void setTextPaddingRight(double value){
		textPaddingRight = value;
	}

	/**
	 * Gets the styling for text elements in the column.
	 * 
	 * @return The styling for text elements in the column.
	 */
	public final PdfTextStyle getTextStyle(){
		return textStyle;
	}
	/**
	 * Sets the styling for text elements in the column.
	 * 
	 * @param value The styling for text elements in the column.
	 */
	public final void setTextStyle(PdfTextStyle value){
		textStyle = value;
	}
}
