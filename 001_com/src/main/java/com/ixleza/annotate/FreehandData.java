/*
 * Holds a freehand annotation: the point list from PointBaseData plus a fill and an outline. Only
 * the fill takes part in colour bookkeeping; the outline is stored as given. Cloning first copies
 * the points through PointBaseData, then the fill and the outline.
 */
package com.ixleza.annotate;

import com.ixleza.internals.reflection.ReflectionCaster;

public class FreehandData extends PointBaseData
{
    private static final long serialVersionUID = -6800954250227061169L;

    private AnnotationPen outline;
    private AnnotationBrush fill;

    @AtalaXmpProp
    public AnnotationBrush getFill()
    {
        return fill;
    }

    public void setFill(AnnotationBrush fill)
    {
        // Covers each null case. Going from none to a value adds its colour, going from a value to
        // none removes the old colour, and a change of colour swaps the two.
        if (getFill() == null) {
            if (fill != null)
                addColor(fill.getColor());
        } else if (fill == null) {
            this.removeColor(getFill().getColor());
        } else if (getFill().getColor() != fill.getColor()) {
            this.removeColor(getFill().getColor());
            this.addColor(fill.getColor());
        }
        this.fill = fill;
    }

    @AtalaXmpProp
    public AnnotationPen getOutline()
    {
        return outline;
    }

    public void setOutline(AnnotationPen outline)
    {
        // No addColor or removeColor call here, so the outline colour is not tracked.
        this.outline = outline;
    }

    @Override
    protected void cloneBaseData(AnnotationData data)
    {
        super.cloneBaseData(data);
        FreehandData f = (FreehandData)ReflectionCaster.as(data, FreehandData.class);
        // The target is fresh, so a present fill counts as a first value and its colour is added.
        f.setFill(fill != null ? fill.clone() : null);
        f.setOutline(outline != null ? outline.clone() : null);
    }

    @Override
    public Object clone()
    {
        FreehandData f = new FreehandData();
        cloneBaseData(f);
        return f;
    }

    @Override
    public int hashCode()
    {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        FreehandData rhs = obj instanceof FreehandData ? (FreehandData)obj : null;
        if (rhs == null)
            return false;
        if (!super.equals(rhs))
            return false;
                
            // A null member on the other object counts as a match.
            if (!((fill != null && fill.equals(rhs.getFill())) || rhs.fill == null))
                return false;
            // As with fill, a null outline on this side matches only a null one on rhs.
            if (!((outline != null && outline.equals(rhs.getOutline())) || rhs.outline == null))
                return false;
            return true;
    }
}
