/*
 * Walks the annotation data held by a DFAnnotationDataIterator and yields each leaf AnnotationData
 * in depth-first order, with nested layers flattened away. The stack is built lazily on the first
 * hasNext or next call, so the source's data is read at that point and not at construction.
 * pushLayer pushes items from last to first so that popping returns them in list order. Each
 * element is popped, so the iterator can be traversed only once.
 */
package com.ixleza.annotate;

import com.ixleza.internals.reflection.ReflectionCaster;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Stack;

class LayerFlatteningIterator implements Iterator<AnnotationData> 
{
    /**
     * Null until ensureLoaded runs; afterwards its top is always the next annotation to return.
     */
    Stack<AnnotationData> stack;
    final DFAnnotationDataIterator source;
    
    LayerFlatteningIterator(DFAnnotationDataIterator source)
    {
        this.source = source;
        this.stack = null;
    }
    
    @Override
    public void remove()
    {
    }

    private void ensureLoaded()
    {
        // Loading happens once; later calls reuse the partly drained stack.
        if (this.stack != null)
            return;

        this.stack = new Stack<AnnotationData>();
        LayerData layer = (LayerData) ReflectionCaster.as(DFAnnotationDataIterator.getData(this.source), LayerData.class);
        // A layer source is flattened. A single annotation source gives a one-element stack. A
        // source that is neither leaves the stack empty, so hasNext returns false.
        if (layer != null)
            pushLayer(layer);
        else
        {
            AnnotationData data = (AnnotationData) ReflectionCaster.as(DFAnnotationDataIterator.getData(this.source), AnnotationData.class);
            if (data != null)
                this.stack.push(data);
        }
        
    }
    
    private void pushLayer(LayerData layer)
    {
        // Example: items [A, L[B, C], D] push D, then C and B through the recursive call, then A,
        // so the pops come out A, B, C, D.
        for (int i = layer.getItems().size()-1; i >= 0; i--)
        {
            LayerData sublayer = (LayerData) ReflectionCaster.as(layer.getItems().get(i), LayerData.class);
            // Any item that is not a layer is cast to AnnotationData, so an item of another type
            // fails here with ClassCastException.
            if (sublayer != null)
                pushLayer(sublayer);
            else
                this.stack.push((AnnotationData) layer.getItems().get(i));
        }
    }
    
    @Override
    public boolean hasNext()
    {
        ensureLoaded();
        return !this.stack.empty();
    }

    @Override
    public AnnotationData next()
    {
        ensureLoaded();

        // if there's nothing here, exception
        if (!hasNext())
            throw new NoSuchElementException();
        
        return this.stack.pop();
    }
}
