package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyDescriptor;
import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class LinkAnnotation extends Annotation {
	
	public LinkAnnotation() {
		setAnnotSubType(AnnotationSubtype.LINK);			// Defined to this
		setH(HighlightMode.I);								// Defaults
	}

	private static final String destPropertyName;
	
	static {
	    // XOR-decodes the property name
	    char[] chars = "]0T\u000b" /* "Dest" */.toCharArray();
	    int i = 0;
	    while (i < chars.length) {
	        int key;
	        switch (i % 5) {
	          case 0:
	            key = 25;
	            break;
	          case 1:
	            key = 85;
	            break;
	          case 2:
	            key = 39;
	            break;
	          case 3:
	            key = 127;
	            break;
	          default:
	            key = 9;
	            break;
	        }
	        chars[i] = (char) (chars[i] ^ key);
	        i++;
	    }
	    destPropertyName = new String(chars).intern();
	}

	private Destination destination;
	
	private HighlightMode highlightMode = HighlightMode.I;
	
	PdfDictionary2 parentPage;
	
	private double[] quadPoints;
	
	@Override
	@PdfProperty(flags = 4, version = 1.6)
	public MLBorderStyle getBS() {
		return borderStyle2;
	}
	
	@Override
	public final void setBS(MLBorderStyle value) {
		borderStyle2 = value;
	}

	private MLBorderStyle borderStyle2;

	@Override
	protected void initializeProperty(PdfDocument doc, 
									  String propName,
									  PropertyDescriptor pd,
									  PdfProperty2 pdfProperty, 
									  PdfObject val, 
									  boolean isProbableObjectStream, 
									  PdfDictionary dict, 
									  PdfReference parent) {
		if (propName.equals(destPropertyName)) {
			Destination dest = new Destination(val, doc, parent);
			setDest(dest);
		}
		else {
			super.initializeProperty(doc, propName, pd, pdfProperty, val,
					isProbableObjectStream, dict, parent);
		}
	}
	
	@PdfProperty(flags = 4)
	public final Destination getDest() {
		return destination;
	}
	public final void setDest(Destination value) {
		destination = value;
	}
	
	@PdfProperty(flags = 12, version = 1.2)
	public final HighlightMode getH() {
		return highlightMode;
	}
	
	public final void setH(HighlightMode value) {
		highlightMode = value;
	}
	
	public static HighlightMode defaultH() {
		return HighlightMode.I;
	}

	@PdfProperty(flags = 4, version = 1.3)
	public final PdfDictionary2 getPA() {
		return parentPage;
	}
	
	public final void setPA(PdfDictionary2 value) {
		parentPage = value;
	}
	
	@PdfProperty(flags = 4, version = 1.6)
	public final double[] getQuadPoints() {
		return quadPoints;
	}
	
	public final void setQuadPoints(double[] value) {
		quadPoints = value;
	}
	
    /**
     * When the cloned link's action points at a page, registers a deferred
     * task for the clone and delays its writing.
     */
    @Override
    protected void onEndClone(CloneContext ctx, PdfDictionary2 src, PdfDictionary2 dest) {
        if (dest instanceof LinkAnnotation) {
            LinkAnnotation ldest = (LinkAnnotation) dest;
            if ((ldest.getA() instanceof ExplicitDestination)) {
                ExplicitDestination ed = (ExplicitDestination) ldest.getA();
                if (ed.getD() != null) {
                    if (ed.getD().getPage() != null) {
                        ctx.registerDeferredTask(new DeferredTask<>(new PageDestinationResolver(this), ldest));
                        ldest.setDelayWriting(true);
                    }
                }
            }
        }
        super.onEndClone(ctx, src, dest);
    }

}
