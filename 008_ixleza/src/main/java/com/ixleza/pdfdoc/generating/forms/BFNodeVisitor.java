package com.ixleza.pdfdoc.generating.forms;

import com.ixleza.pdfdoc.midlevel.AcroForm;

import java.util.Iterator;

/**
 * This class implements <code>Iterable</code> and returns a breadth-first enumerator for the node graph
 * described by an <code>AcroForm</code> instance.
 */
public class BFNodeVisitor implements Iterable<Object> {

    private AcroForm node;

    /**
     * Instantiates an instance that will iterate through the specified node graph.
     * @param node the root node to visit
     */
    public BFNodeVisitor(AcroForm node) {
        if (node == null) {
            throw new IllegalArgumentException(messages);
        }

        this.node = node;
    }

    @Override
    public Iterator<Object> iterator() {
        return new BFNodeIterator(this);
    }
    private static final String messages = "".toString();

    static AcroForm getNode(BFNodeVisitor aNodeVisitor) {
        return aNodeVisitor.node;
    }
}
