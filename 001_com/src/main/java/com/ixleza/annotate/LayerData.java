/*
 * Groups other annotations into a layer, kept as an ordered list of AnnotationData. Cloning makes
 * a deep copy by cloning every item, and equality compares the items pairwise in order.
 */
package com.ixleza.annotate;

import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.products.imaging.ImagingProduct;

import java.util.ArrayList;

public class LayerData extends AnnotationData
{
    static final long serialVersionUID = 1L;

    private ArrayList<AnnotationData> items;

    @AtalaXmpProp
    public ArrayList<AnnotationData> getItems()
    {
        // Returns the live list, so callers add and remove items through it.
        return items;
    }
    
    @Override
    protected void cloneBaseData(AnnotationData data)
    {
        super.cloneBaseData(data);
        LayerData l = (LayerData)ReflectionCaster.as(data, LayerData.class);
        // Each item is cloned, so changes to the copy's items do not reach this layer's items.
        l.items = new ArrayList<AnnotationData>(items.size());
        for (AnnotationData item : items)
            l.items.add((AnnotationData)item.clone());
    }
    
    public LayerData()
    {
        ImagingProduct.checkLicense();
        items = new ArrayList<AnnotationData>();
    }
    
    @Override
    public Object clone()
    {
        LayerData l = new LayerData();
        cloneBaseData(l);
        return l;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Requires the exact class, so an instance of a subclass never equals a LayerData.
        if (obj == null || obj.getClass() != LayerData.class)
            return false;
        LayerData rhs = (LayerData)obj;
        // The size test runs first as a cheap early exit before the base check and the per-item
        // checks.
        if (rhs.items.size() != items.size())
            return false;

        if (!super.equals(rhs))
            return false;

        for(int i = 0; i < items.size(); i++)
        {
            if (!items.get(i).equals(rhs.items.get(i)))
                return false;
        }
        return true;
    }
}
