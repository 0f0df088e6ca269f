package com.ixleza.annotate;

import com.ixleza.internals.reflection.ReflectionCaster;

import java.util.Iterator;

/**
 * Class to iterate over AnnotationData objects.
 */
public class DFAnnotationDataIterator implements Iterable<AnnotationData> {
    private AnnotationData _data;
    private static final String strings;

    /**
     * Creates a new <code>DFAnnotationDataIterator</code> from the specified
     * <code>AnnotationData</code> to iterate over.
     * 
     * @param root
     *            <code>AnnotationData</code> to iterate over.
     */
    public DFAnnotationDataIterator(AnnotationData root) {
        if (root == null) throw new IllegalArgumentException(strings);
        LayerData ldroot = (LayerData)ReflectionCaster.as(root, LayerData.class);
        if (ldroot != null) _data = ldroot;
        else {
            AnnotationData data = (AnnotationData)ReflectionCaster.as(root, AnnotationData.class);
            if (data != null) _data = data;
        }
    }

    /**
     * Returns an <code>Iterator</code> over the <code>AnnotationData</code>
     * of this <code>DFAnnotationDataIterator</code>.
     * 
     * @return an <code>Iterator</code> over <code>AnnotationData</code>s.
     */
    @Override
    public Iterator<AnnotationData> iterator() {
        return new LayerFlatteningIterator(this);
    }

    static {
        // the string is XOR-encoded with a five-value key repeating per character
        char[] chars = "".toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 106;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        strings = new String(chars).intern();
    }

    static AnnotationData getData(DFAnnotationDataIterator dataFileIterator) {
        return dataFileIterator._data;
    }
}
