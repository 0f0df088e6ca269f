/*
 * Wraps an OcrWordAccessor, through which all bounds, baseline, text, confidence and font queries
 * are delegated, and keeps a glyph collection and a list of alternate words. The constructor links
 * the accessor back to this word and listens to the glyph collection. Glyph events reach
 * handleElementEvent through dispatchEvent: inserts and sets grow the bounds, removes recompute
 * them from the remaining glyphs, and each of these re-derives the text kind from the glyphs.
 * Confidence is cached, and any glyph insert, set or remove marks it stale, so the next
 * getConfidence reloads it from the accessor.
 */
package com.ixleza.ocr;

import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.ocr.events.OcrPageElementEvent;
import com.ixleza.ocr.fonts.Font;
import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontStyle;

import java.awt.Rectangle;
import java.util.EnumSet;

public class OcrWord 
{
	private OcrWordAccessor accessor;
	private OcrGlyphCollection glyphs = new OcrGlyphCollection();
	private OcrWordCollection alternates = new OcrWordCollection();
	/**
	 * Starts true, so the first getConfidence reads the accessor's value instead of returning the
	 * initial 1.0.
	 */
	private boolean confidenceStale = true;
	private double confidence = 1.0;
	/**
	 * Derived from the glyphs after each glyph change: HAND_PRINT when every glyph is hand print,
	 * MACHINE_PRINT when every glyph is machine print, otherwise ANY.
	 */
	private OcrTextKind textKind;

	private static final String illegalArgumentMessage;

	static
	{
		// The literal is stored XOR-encoded with a five-value key
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 48;
					break;
				case 1:
					key = 91;
					break;
				case 2:
					key = 44;
					break;
				case 3:
					key = 15;
					break;
				default:
					key = 12;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		illegalArgumentMessage = new String(chars).intern();
	}

	public OcrWord(OcrWordAccessor accessor, Rectangle bounds, int baseline) 
	{
		// Rejected up front because every bounds, baseline, text and font call goes through the
		// accessor.
		if (accessor == null)
		{
			throw new IllegalArgumentException(illegalArgumentMessage);
		}

		this.accessor = accessor;
		// The accessor is linked back to this word before any bounds or baseline is written
		// through it.
		this.accessor.setWord(this);

		setBounds(bounds);
		setBaseline(baseline);

		glyphs.addOcrPageElementEventListener(new WordEventListener(this));
		setTextKind(OcrTextKind.MACHINE_PRINT);
	}

	private void extendBounds(Object item) 
	{
		// Anything the cast turns into null is ignored, leaving bounds and text kind unchanged.
		OcrGlyph g = (OcrGlyph) ReflectionCaster.as(item, OcrGlyph.class);
		if (g == null)
		{
			return;
		}
		
		// With a single glyph the constructor bounds are dropped rather than merged. Example: word
		// bounds (0,0,100,20) and first glyph (10,2,8,12) give (10,2,8,12); a second glyph at
		// (20,2,8,12) then unions to (10,2,18,12).
		if (getGlyphs().size() == 1) // clear the white origin
		{
			this.setBounds(g.getBounds());
		}
		
		// Re-evaluates the kind over all glyphs, not only the new one, so one hand-print glyph in
		// a machine-print word turns it to ANY.
		updateTextKind();
		
		if (this.getBounds().contains(g.getBounds())) // if encompassed by my current, nothing to adjust
		{
			return;
		}
		
		// nothing we can do to this mess but adjust the bounds
		Rectangle clusterRect = new Rectangle();
		Rectangle.union(this.getBounds(), g.getBounds(), clusterRect);
		this.setBounds(clusterRect);
	}

	private void updateTextKind() 
	{
		// For an empty collection both checks pass trivially, so a word whose last glyph was
		// removed becomes HAND_PRINT.
		if (allGlyphsHandPrint())
		{
			this.setTextKind(OcrTextKind.HAND_PRINT);
		}
		else if (allGlyphsMachinePrint())
		{
			this.setTextKind(OcrTextKind.MACHINE_PRINT);
		}
		else
		{
			this.setTextKind(OcrTextKind.ANY);
		}
	}

	private boolean allGlyphsHandPrint() 
	{
		for (OcrGlyph glyph : getGlyphs()) 
		{
			if (glyph.getTextKind() != OcrTextKind.HAND_PRINT)
			{
				return false;
			}
		}
		return true;
	}

	private boolean allGlyphsMachinePrint() 
	{
		for (OcrGlyph glyph : getGlyphs()) 
		{
			if (glyph.getTextKind() != OcrTextKind.MACHINE_PRINT)
			{
				return false;
			}
		}
		return true;
	}

	private void onGlyphRemoved(Object item)
	{
		if (item == null) 
		{
			return;
		}

		// Requires the exact class, so instances of OcrGlyph subclasses are skipped here.
		if (item.getClass() != OcrGlyph.class)
		{
			return;
		}

		updateTextKind();
		recalculateBounds();
	}

	/**
	 * Recalculates the bounds of the word, so that it's the union of the bounds of all it's glyphs.
	 * Good method to call after you've removed from, or changed a glyphs bounds in OcrGlyphCollection object.
	 */
	public void recalculateBounds() 
	{
		if (getGlyphs().size() == 0) 
		{
			setBounds(new Rectangle(0, 0, 0, 0));
			return;
		}
		
		// The union is accumulated into clusterRect starting from the first glyph. Example: glyphs
		// (0,0,5,10) and (8,2,5,10) give (0,0,13,12).
		Rectangle clusterRect = getGlyphs().get(0).getBounds();
		for (int i = 1; i < getGlyphs().size(); i++) 
		{
			Rectangle.union(clusterRect, getGlyphs().get(i).getBounds(), clusterRect);
		}
		setBounds(clusterRect);
	}

	private void handleElementEvent(OcrPageElementEvent e) 
	{
		switch (e.getAction()) 
		{
			case CLEAR:
				// Only the bounds are zeroed; text kind and cached confidence keep their values.
				setBounds(new Rectangle(0, 0, 0, 0));
				break;
			case SET:
			case INSERT:
				extendBounds(e.getNewElement());
				// Marks the cache stale so the next getConfidence reloads it from the accessor.
				confidenceStale = true;
				break;
			case REMOVE:
				onGlyphRemoved(e.getOldElement());
				confidenceStale = true;
				break;
			default:
				break;
		}
	}

	public final OcrWordCollection getAlternates()
	{
		return this.alternates;
	}

	public final OcrWordAccessor getAccessor() 
	{
		return this.accessor;
	}

	public final Rectangle getBounds() 
	{
		return getAccessor().getBounds();
	}

	public final void setBounds(Rectangle bounds) 
	{
		getAccessor().setBounds(bounds);
	}

	public final int getBaseline() 
	{
		return getAccessor().getBaseline();
	}

	public void setBaseline(int baseline) 
	{
		getAccessor().setBaseline(baseline);
	}

	public final String getText() 
	{
		return getAccessor().getText();
	}

	public final OcrTextKind getTextKind() 
	{
		return this.textKind;
	}

	public final void setTextKind(OcrTextKind textKind) 
	{
		this.textKind = textKind;
	}

	public OcrGlyphCollection getGlyphs() 
	{
		return this.glyphs;
	}

	public void setGlyphs(OcrGlyphCollection glyphs)
	{
		this.glyphs = glyphs;
	}

	/**
	* Asks the accessor whether the style of this word is uniform.
	*
	* @param fontMapper Font mapper
	* @param fontBuilder Font builder
	*
	* @return Returns true if the word's style is uniform.
	*/
	public boolean styleIsUniform(FontMapper fontMapper, FontBuilder fontBuilder) 
	{
		return getAccessor().styleIsUniform(fontMapper, fontBuilder);
	}

	public double getConfidence() 
	{
		if (confidenceStale) 
		{
			// Reloads lazily, so repeated reads between glyph changes query the accessor only
			// once.
			resetConfidence();
		}
		return confidence;
	}

	public void setConfidence(double confidence) 
	{
		this.confidence = confidence;
		// A value set here is returned until the next glyph insert, set or remove marks the cache
		// stale.
		confidenceStale = false;
	}
	
	/**
	 * Get Confidence value of a specific letter in this word 
	 */
	public double getConfidenceAt(int pos)
	{
		return getAccessor().getConfidenceAt(pos);
	}
	
	/**
	 * Resets the cached confidence value.  
	 * 
	 * <p>Calling this method reloads the confidence from the accessor.</p>
	 */
	public void resetConfidence() 
	{
		confidence = getAccessor().getConfidence();		
		confidenceStale = false;
	}

	public Font getFontAt(Dpi dpi, FontMapper fontMapper, FontBuilder fontBuilder, int pos) 
	{
		return getAccessor().getFontAt(dpi, fontMapper, fontBuilder, pos);
	}

	public String getFontNameAt(FontMapper fontMapper, int pos) 
	{
		return getAccessor().getFontNameAt(fontMapper, pos);
	}

	public FontFamily getFontFamilyAt(FontMapper fontMapper, int pos) 
	{
		return getAccessor().getFontFamilyAt(fontMapper, pos);
	}

	public EnumSet<FontStyle> getFontStyleAt(FontMapper fontMapper, int pos) 
	{
		return getAccessor().getFontStyleAt(fontMapper, pos);
	}

	public float getFontSizeAt(Dpi dpi, int pos) 
	{
		return getAccessor().getFontSizeAt(dpi, pos);
	}

	public Color getFontColorAt(int pos) 
	{
		return getAccessor().getFontColorAt(pos);
	}
	
	/**
	 * Package-level entry point that forwards an event to the private handler.
	 */
	static void dispatchEvent(OcrWord word, OcrPageElementEvent e) 
	{
		word.handleElementEvent(e);
	}
}
