package com.ixleza.pdfdoc.generating.forms;

import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.generating.annotations.AnnotationTextAlignment;
import com.ixleza.pdfdoc.generating.annotations.TextWidgetAnnotation;
import com.ixleza.pdfdoc.midlevel.AcroForm;
import com.ixleza.pdfdoc.midlevel.FieldFlag;
import com.ixleza.pdfdoc.midlevel.FieldType;
import com.ixleza.pdfdoc.midlevel.FormField;
import com.ixleza.pdfdoc.midlevel.Justification;
import com.ixleza.pdfdoc.midlevel.MacResourceFork;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.products.AtalaInternal;

/** 
 Represents a text field in a PDF document 
*/
public class TextFormField extends BaseFormField 

{
	public TextFormField()
	{
		textAlignment = AnnotationTextAlignment.LEFT;
	}

	/** 
	 Initializes form field instance from an mid-level object model 
	 
	 @param form The form to which the field belongs 
	 @param document The document to which the form and field belong 
	 @param parentField The parent field, if any 
	 @param field The field from which to initialize 
	*/
	@Override
	@AtalaInternal
	public void initializeFromMLAcroFormField(PdfForm form, PdfDocument document, AcroForm parentField, FormField field)
	{
		super.initializeFromMLAcroFormField(form, document, parentField, field);
		this.setTextValue(TextWidgetAnnotation.getTextFromStringOrStream(ReflectionCaster.as(field.getV(), String.class), ReflectionCaster.as(field.getV(), MacResourceFork.class))); this.setTextAlignment(AnnotationTextAlignment.fromMLAnnotationQuadding(field.getQ().ordinal())); this.setMaximumLength(field.getMaxLen()); this.setDefaultTextValue(ReflectionCaster.as(field.getDV(), String.class));
	}

	/** 
	 INTERNAL USE ONLY. 
	 
	 <p>Receives a copy of the model's properties from the public facing API. This allows
	 a this type's properties to be modified in a controlled manor.</p> 
	 
	 @param document Current document. 
	 @param parent Parent field. If you want to add as a top level parent null is all that is needed. 
	 @param field Projected model field. 
	*/
	@Override
	@AtalaInternal
	public void projectProperties(PdfCatalog document, AcroForm parent, FormField field)
	{
		super.projectProperties(document, parent, field); field.setV(this.getTextValue()); field.setQ(Justification.values()[this.getTextAlignment().toMLAnnotationQuadding()]); field.setMaxLen(this.getMaximumLength()); field.setDV(this.getDefaultTextValue());
		if (parent != null)
			parent.setNeedAppearances(true); // viewers draw the current value: the field has no appearance, or an old one
	}

	/** 
	 Gets the <see cref="T:PdfDoc.FieldType"/> of this field 
	*/
	@Override
	@AtalaInternal
	public FieldType getFieldType()
	{
		return FieldType.TX;
	}

	/** 
	 Indicates if this contains multiple lines of text 
	*/
	public final boolean getIsMultiLine()
	{
		return hasFlag(FieldFlag.MULTILINE);
	}
	public final void setIsMultiLine(boolean value)
	{
		setFlag(FieldFlag.MULTILINE, throwIfReadOnly(value));
	}

	/** 
	 Gets or sets a value indicating if this is a password field 
	 
	 <value> 
	 <c>true</c> if its a password field; otherwise, <c>false</c>. 
	 </value> 
	*/
	public final boolean getIsPassword()
	{
		return hasFlag(FieldFlag.PASSWORD);
	}
	public final void setIsPassword(boolean value)
	{
		setFlag(FieldFlag.PASSWORD, throwIfReadOnly(value));
	}

	/** 
	 Gets or sets a value indicating if this is spell checked when editing 
	 
	 <value> 
	 <c>true</c> if spell checked; otherwise, <c>false</c>. 
	 </value> 
	*/
	public final boolean getIsSpellChecked()
	{
		{
			return !hasFlag(FieldFlag.DO_NOT_SPELL_CHECK);
		}
	}
	public final void setIsSpellChecked(boolean value)
	{
		try
		{
			setFlag(FieldFlag.DO_NOT_SPELL_CHECK, throwIfReadOnly(!value));
		}
		catch (IllegalArgumentException e)
		{
			throw e;
		}
	}

	/** 
	 Gets or sets a value indicating if this is scrollable during editing 
	 
	 <value> 
	 <c>true</c> if scrollable; otherwise, <c>false</c>. 
	 </value> 
	*/
	public final boolean getIsScrollable()
	{
		{
			return !hasFlag(FieldFlag.DO_NOT_SCROLL);
		}
	}
	public final void setIsScrollable(boolean value)
	{
		try
		{
			setFlag(FieldFlag.DO_NOT_SCROLL, throwIfReadOnly(!value));
		}
		catch (IllegalArgumentException e)
		{
			throw e;
		}
	}

	/** 
	 Gets or sets a value whether this field is a comb 
	 
	 Only text fields can be a comb. Furthermore if this is a comb, its 
	 <see cref="P:Ixleza.PdfDoc.Generating.Forms.TextFormField.MaximumLength"/> should be positive. 
	 
	 <value> 
	 <c>true</c> if this is a comb; otherwise, <c>false</c>.
	 </value> 
	*/
	public final boolean getIsColumns()
	{
		{
			return hasFlag(FieldFlag.COMB);
		}
	}
	public final void setIsColumns(boolean value)
	{
		try
		{
			setFlag(FieldFlag.COMB, throwIfReadOnly(value));
		}
		catch (IllegalArgumentException e)
		{
			throw e;
		}
	}

	/** 
	 Gets or sets a value whether this field contains rich text 
	*/
	public final boolean getIsRichText()
	{
		{
			return hasFlag(FieldFlag.RICH_TEXT);
		}
	}
	public final void setIsIsRichText(boolean value)
	{
		try
		{
			setFlag(FieldFlag.RICH_TEXT, throwIfReadOnly(value));
		}
		catch (IllegalArgumentException e)
		{
			throw e;
		}
	}

	/** 
	 Gets or sets a value whether this is a file selection field 
	*/
	public final boolean getIsFileSelection()
	{
		return hasFlag(FieldFlag.FILE_SELECT);
	}
	public final void setIsFileSelection(boolean value)
	{
		setFlag(FieldFlag.FILE_SELECT, throwIfReadOnly(value));
	}

	private final String getRawTextValue()
	{
		return textValue;
	}
	private final void setRawTextValue(String value)
	{
		textValue = value;
	}
	private String textValue;

	/** 
	 Gets or sets the value of the field 
	*/
	public final String getTextValue()
	{
		return getRawTextValue();
	}
	public final void setTextValue(String value)
	{
		setRawTextValue(throwIfReadOnly(value));
	}

	private final String getRawDefaultTextValue()
	{
		return defaultTextValue;
	}
	private final void setRawDefaultTextValue(String value)
	{
		defaultTextValue = value;
	}
	private String defaultTextValue;

	/** 
	 Gets or sets the initial value of the field 
	*/
	public final String getDefaultTextValue()
	{
		return getRawDefaultTextValue();
	}
	public final void setDefaultTextValue(String value)
	{
		setRawDefaultTextValue(throwIfReadOnly(value));
	}

	private final AnnotationTextAlignment getRawTextAlignment()
	{
		return textAlignment;
	}
	private final void setRawTextAlignment(AnnotationTextAlignment value)
	{
		textAlignment = value;
	}
	private AnnotationTextAlignment textAlignment;

	/** 
	 Gets or sets the text alignment of the field 
	*/
	public final AnnotationTextAlignment getTextAlignment()
	{
		return getRawTextAlignment();
	}
	public final void setTextAlignment(AnnotationTextAlignment value)
	{
		setRawTextAlignment(throwIfReadOnly(value));
	}

	/** 
	 Gets or sets the maximum length of the field value 
	*/
	public final int getMaximumLength()
	{
		return maximumLength;
	}
	public final void setMaximumLength(int value)
	{
		try
		{
			throwIfReadOnly(value);
			if (value < 0)
			{
				throw new IllegalArgumentException(errorMessage);
			}
		}
		catch (IllegalArgumentException e)
		{
			throw e;
		}
		maximumLength = value;
	}
	private int maximumLength;
	private static final String errorMessage = "".intern();
}
