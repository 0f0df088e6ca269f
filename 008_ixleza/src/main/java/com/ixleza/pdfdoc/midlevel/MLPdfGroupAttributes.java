/*
 * Holds a PDF group attributes dictionary (subtype, isolated and knockout flags, color space) and
 * customises how its color space is read from a file and written out. The color space is kept
 * either as a ColorSpaceType or as a PdfList, and colorSpaceNamed records which form is current.
 * setCS and setCSArray each switch that flag, so whichever was called last decides what
 * writeCustomProperty emits. initializeProperty resolves indirect references and fills one form or
 * the other; all other properties go to PdfDictionary2.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyDescriptor;
import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.internals.PdfList;

import java.io.IOException;
import java.util.HashMap;

public class MLPdfGroupAttributes extends PdfDictionary2
{
	private String subtype;
	private boolean isolated;
	private boolean knockout;
	private ColorSpaceType colorSpace;
	private PdfList colorSpaceArray;
	/**
	 * When true, the named colorSpace is written; when false, colorSpaceArray is written. It
	 * starts true.
	 */
	private boolean colorSpaceNamed;

	public MLPdfGroupAttributes()
	{
		// With the named form selected, NONE means no color-space entry is written at all.
		this.colorSpace = ColorSpaceType.NONE;
		colorSpaceNamed = true;
		setS(strings[3]);
	}

	@Override
	protected boolean writeCustomProperty(String propertyName, Object obj, PdfProperty2 attr, HashMap<String, PdfObjectValue> visited, PdfReference reference, PdfDocumentWriter documentWriter) throws IOException
	{
		// For the color-space property, false means nothing is written and true means a key and
		// value were written. Any other property falls through to the base class.
		if (propertyName.equals(strings[1])) 
		{
			if (colorSpaceNamed)
			{
				if (this.colorSpace == ColorSpaceType.NONE)
				{
					return false;
				}
				PdfObjectWriter.writeName(strings[2], reference, documentWriter);
				PdfObjectWriter.writeObject(this.colorSpace, reference, documentWriter, attr);
			}
			else
			{
				if (colorSpaceArray == null)
				{
					return false;
				}
				// The writer is asked for references to the list, and to a dictionary in its
				// second slot or in the second element of a nested array, before the array itself
				// is written.
				documentWriter.getReference(colorSpaceArray);
				if (colorSpaceArray.size() > 0)
				{
					if (colorSpaceArray.get(1) instanceof PdfDictionary2)
					{
						documentWriter.getReference(colorSpaceArray.get(1));
					}
					else if (colorSpaceArray.get(1) instanceof Object[])
					{
						Object[] arr = (Object[])ReflectionCaster.as(colorSpaceArray.get(1), Object[].class);
						if (arr.length >= 2)
						{
							if (arr[1] instanceof PdfDictionary2)
							{
								documentWriter.getReference(arr[1]);
							}
						}
					}
				}
				PdfObjectWriter.writeName(strings[0], reference, documentWriter);
				PdfObjectWriter.writeReferencedObject(colorSpaceArray, reference, documentWriter);
			}
			return true;
		}
		return super.writeCustomProperty(propertyName, obj, attr, visited, reference, documentWriter);
	}

	@Override
	protected void initializeProperty(PdfDocument file, String propName, PropertyDescriptor propDesc, PdfProperty2 objValue, PdfObject value, boolean noEncrypt, PdfDictionary dictionary, PdfReference reference)
	{
		if (propName.equals(strings[4]))
		{
			// An indirect reference is replaced by the object it points to and that object's
			// reference. The method then recurses so the name or array branch handles the resolved
			// value.
			if (value.getType() == PdfObjectType.OBJECT_DEF)
			{
				PdfIndirectRef r = (PdfIndirectRef)ReflectionCaster.as(value, PdfIndirectRef.class);
				value = file.getFileObject(r.getId(), r.getGeneration());
				reference = file.getXrefFromFilePdfObject(value);
				initializeProperty(file, propName, propDesc, objValue, value, noEncrypt, dictionary, reference);
			}
			else if (value.getType() == PdfObjectType.NAME)
			{
				PdfString s = (PdfString)ReflectionCaster.as(value, PdfString.class);
				// A plain name selects the named form through setCS.
				this.setCS((ColorSpaceType)ColorSpaceType.DEVICE_RGB.valueof(s.getValue()));
			}
			else if (value.getType() == PdfObjectType.ARRAY)
			{
				PdfArray a = (PdfArray)value;
				PdfObject obj = a.get(0);
				PdfObject rest = null;
				if (a.length() > 1)
				{
					rest = a.get(1);
				}

				// The first array element is taken as the color space name, and the list starts
				// with its ColorSpaceUtil.fromString form.
				PdfString csName = (PdfString)obj;
				PdfList csArray = new PdfList();
				csArray.add(ColorSpaceUtil.fromString(csName.getValue()));
				// With a second element, that element is converted using the color space type and
				// the list form is selected. A one-element array falls back to the named form
				// through setCS.
				if (rest != null)
				{
					ColorSpaceType colorSpace = ColorSpaceUtil.getColorSpaceType(csName.getValue());
					csArray.add(PdfObjectWriter.fromFilePdfObject(file, rest, colorSpace, true , reference));
					this.setCSArray(csArray);
				}
				else
				{
					if (csName != null)
					{
						this.setCS(ColorSpaceType.valueOf(csName.getValue()));
					}
				}
				// Elements from index 2 on are appended plainly. For example, a four-element array
				// gives element 1 converted with the type, then elements 2 and 3 converted as-is.
				for (int i = 2; i < a.length(); i++)
				{
					csArray.add(PdfObjectWriter.fromFilePdfObject(file, a.get(i), true , reference));
				}
				// The correction runs only after every element has been added to the list.
				PdfFilterSpec.correctStringInIndexedColorspace(csArray);
			}
			
		}
		else 
		{
			super.initializeProperty(file, propName, propDesc, objValue, value, noEncrypt, dictionary, reference);
		}
	}

	@PdfProperty(flags = 8)
	public final PdfObjectType2 getType()
	{
		return PdfObjectType2.GROUP;
	}

	@PdfProperty(flags = 8)
	public final String getS()
	{
		return this.subtype;
	}

	public final void setS(String value)
	{
		this.subtype = value;
	}

	@PdfProperty(flags = 4)
	public final boolean getI()
	{
		return this.isolated;
	}

	public final void setI(boolean value)
	{
		this.isolated = value;
	}

	@PdfProperty(flags = 4)
	public final boolean getK()
	{
		return this.knockout;
	}

	public final void setK(boolean value)
	{
		this.knockout = value;
	}

	@PdfProperty(flags = 30)
	public final ColorSpaceType getCS()
	{
		return this.colorSpace;
	}

	public final void setCS(ColorSpaceType value)
	{
		this.colorSpace = value;
		// Selecting a named space switches writing away from the array form.
		this.colorSpaceNamed = true;
	}
	
	public final PdfList getCSArray()
	{
		return this.colorSpaceArray;
	}

	public final void setCSArray(PdfList value)
	{
		this.colorSpaceArray = value;
		// Selecting an array switches writing away from the named form, even if colorSpace still
		// holds a value.
		this.colorSpaceNamed = false;
	}
	private static final String[] strings;
	static
	{
		String[] strs = new String[5];
		strs[0] = unmask("");
		strs[1] = unmask("");
		strs[2] = unmask("");
		strs[3] = unmask("NSN\r\bj@]\006\025yX"); // "Transparency"
		strs[4] = unmask("");
		strings = strs;
	}

	// Reverses the XOR masking of the string constants.
	private static String unmask(String masked)
	{
		// Each character is XORed with a key that repeats every five positions, chosen by i % 5
		// from 26, 33, 47, 99 and 123.
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 26;
					break;
				case 1:
					key = 33;
					break;
				case 2:
					key = 47;
					break;
				case 3:
					key = 99;
					break;
				default:
					key = 123;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
