package com.ixleza.ocr;

import com.ixleza.ocr.events.OcrPageElementEvent;
import com.ixleza.ocr.events.OcrPageElementEventListener;
import com.ixleza.ocr.utils.PolygonF;

import java.awt.Rectangle;

public class OcrTextRegion extends OcrRegion implements OcrPageElementEventListener
{
	private OcrTextRotation rotation;
	private OcrLineCollection lines;
	private OcrTextKind textKind;
	private String expectedSymbolSet;
	private static final String propertyName;

	static
	{
		// The literal is stored XOR-encoded with a five-value key
		char[] chars = "\037!X\031e\000-F\0359\022<Y\016" /* "line.separator" */.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 115;
					break;
				case 1:
					key = 72;
					break;
				case 2:
					key = 54;
					break;
				case 3:
					key = 124;
					break;
				default:
					key = 75;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		propertyName = new String(chars).intern();
	}

	public OcrTextRegion(Rectangle bounds) 
	{
		super(bounds);
		rotation = OcrTextRotation.NONE;
		lines = new OcrLineCollection();
		lines.addOcrPageElementEventListener(this);
		setTextKind(OcrTextKind.MACHINE_PRINT);
	}

	public OcrTextRegion(PolygonF bounds) 
	{
		super(bounds);
		rotation = OcrTextRotation.NONE;
		lines = new OcrLineCollection();
		lines.addOcrPageElementEventListener(this);
		setTextKind(OcrTextKind.MACHINE_PRINT);
	}
	
	public OcrTextRegion(Rectangle bounds, OcrTextRotation rotation) 
	{
		super(bounds);
		this.rotation = rotation;
		lines = new OcrLineCollection();
		lines.addOcrPageElementEventListener(this);
		setTextKind(OcrTextKind.MACHINE_PRINT);
	}

	public final OcrTextKind getTextKind() 
	{
		return this.textKind;
	}

	public final void setTextKind(OcrTextKind textKind) 
	{
		this.textKind = textKind;
	}

	private void extendBounds(Object element)
	{
		if (element == null)
			return;

		// Not interested in anything except OcrLines
		if (!element.getClass().equals(OcrLine.class))
			return;

		OcrLine ol = (OcrLine) element;
		updateTextKind();
		if (getLines().size() == 1)
			this.setBounds(ol.getBounds()); // just use line's bounds			
		if (this.getBounds().contains(ol.getBounds())) // if encompassed by my current, nothing to adjust
			return;
		
		// nothing we can do to this mess but adjust the bounds
		Rectangle clusterRect = new Rectangle();
		Rectangle.union(this.getBounds(), ol.getBounds(), clusterRect);
		this.setBounds(clusterRect);
	}

	private void updateTextKind() 
	{
		if (allLinesHandPrint())
		{
			this.setTextKind(OcrTextKind.HAND_PRINT);
		}
		else if (allLinesMachinePrint())
		{
			this.setTextKind(OcrTextKind.MACHINE_PRINT);
		}
		else
		{
			this.setTextKind(OcrTextKind.ANY);
		}
	}

	private boolean allLinesHandPrint() 
	{
		for (OcrLine line : getLines()) 
		{
			if (line.getTextKind() != OcrTextKind.HAND_PRINT)
			{
				return false;
			}
		}
		return true;
	}

	private boolean allLinesMachinePrint() 
	{	
		for (OcrLine line : getLines()) 
		{
			if (line.getTextKind() != OcrTextKind.MACHINE_PRINT)
			{
				return false;
			}
		}
		return true;
	}
	
	private void onLineRemoved(Object element)
	{
		// Nothing to do
		if (element == null)
			return;

		// Not interested in anything except OcrLines
		if (!element.getClass().equals(OcrLine.class))
			return;

		updateTextKind();
		recalculateBounds();
	}

	/**
	 * Recalculates the bounds of the text region, so that it's the union of the bounds of all it's lines.
	 * Good method to call after you've removed from, or changed a line's bounds, in the OcrLineCollection collection.
	 */
	public void recalculateBounds() 
	{
		if (getLines().size() == 0) 
		{
			setBounds(new Rectangle(0, 0, 0, 0));
			return;
		}
		OcrLineCollection lines = getLines();
		lines.get(0).recalculateBounds();
		Rectangle clusterRect = lines.get(0).getBounds();
		for (int i = 1; 
			i < lines.size(); i++) 
		{
			lines.get(i).recalculateBounds();
			Rectangle.union(clusterRect, lines.get(i).getBounds(), clusterRect);
		}
		setBounds(clusterRect);
	}

	@Override 
	public void ocrPageElementEventOccurred(OcrPageElementEvent e) 
	{
		handleElementEvent(this, e);
	}

	private void handleElementEvent(Object source, OcrPageElementEvent e)
	{
		switch (e.getAction()) 
		{
			case CLEAR:
				this.setBounds(new Rectangle(0, 0, 0, 0));
				break;
			case SET:
			case INSERT:
				extendBounds(e.getNewElement());
				break;
			case REMOVE:
				onLineRemoved(e.getOldElement());
				break;
			default:
				break;
		}
	}
	
	/**
	 * this confidence is calculated to reflect the average of all lines in this block 
	 * taking into consideration the length of each line 
	 */
	public double getConfidence()
	{
		double overall = 0;
		int totalChars = 0;
		for (OcrLine line : getLines()) 
		{
			int chars = line.getText().length();
			overall = overall + line.getConfidence() * chars;
			totalChars += chars;
		}
		return (totalChars == 0) ? 0.0 : overall / totalChars;
	}
	
	public final OcrTextRotation getRotation() 
	{
		return this.rotation;
	}

	public final void setRotation(OcrTextRotation rotation) 
	{
		this.rotation = rotation;
	}

	public final OcrLineCollection getLines() 
	{
		return this.lines;
	}

	public final void setLines(OcrLineCollection lines) 
	{
		this.lines = lines;
	}
	
	/**
	 * Indicates which set of symbols is expected in the region.
	 * 
	 * @return The set of symbols expected in the region.
	 */
	public String getExpectedSymbolSet()
	{
		return this.expectedSymbolSet;
	}

	/**
	 * Set the expected symbols to be created by the OCR operation.  
	 * 
	 * @param symbolSet The set of symbols expected in the region.
	 */
	public void setExpectedSymbolSet(String symbolSet)
	{
		this.expectedSymbolSet = symbolSet;
	}
	
	@Override
	public String toString() 
	{
		StringBuilder sb = new StringBuilder();

		for (OcrLine line : lines) 
		{
			if (sb.length() > 0)
			{
				sb.append(System.getProperty(propertyName));
			}
			sb.append(line.getText());
		}
		return sb.toString();		
	}
}
