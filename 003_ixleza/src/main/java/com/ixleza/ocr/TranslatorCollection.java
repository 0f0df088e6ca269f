/*
 * Holds an ordered list of Translator objects behind the Collection interface, seeded with one
 * PdfTranslator, and keeps the AtalaLicense created during construction. The constructor runs the
 * product license check first, then creates the license object, then adds the PdfTranslator. Every
 * Collection method forwards straight to the inner ArrayList, so ordering, duplicates and
 * equals-based lookup follow ArrayList rules. get and copyTo add index-based access on top of that
 * list.
 */
package com.ixleza.ocr;

import com.ixleza.ocr.pdftranslator.PdfTranslator;
import com.ixleza.ocr.utils.AtalaLicense;
import com.ixleza.products.ocr.JoltOcrProduct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class TranslatorCollection implements Collection<Translator>, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Because initLicense runs first, if JoltOcrProduct.checkLicense throws, construction stops
     * before any translator is added.
     */
    public TranslatorCollection() {
        initLicense();
        translators.add(new PdfTranslator());
    }

	private void initLicense() {
		JoltOcrProduct.checkLicense();
        this.licenseInfo = new AtalaLicense();
	}
    private AtalaLicense licenseInfo;

    public AtalaLicense getLicenseInfo() {
        return licenseInfo;
    }
    private ArrayList<Translator> translators = new ArrayList<Translator>();

    @Override
    public boolean add(Translator e) {
        return translators.add(e);
    }

    @Override
    public boolean addAll(Collection<? extends Translator> c) {
        return translators.addAll(c);
    }

    /**
     * An index outside 0 to size()-1 makes ArrayList.get throw IndexOutOfBoundsException.
     */
    public Translator get(int i) {
        return translators.get(i);
    }

    @Override
    public void clear() {
        translators.clear();
    }

    @Override
    public boolean contains(Object o) {
        return translators.contains(o);
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        return translators.containsAll(c);
    }

    @Override
    public boolean isEmpty() {
        return translators.isEmpty();
    }

    @Override
    public Iterator<Translator> iterator() {
        return translators.iterator();
    }

    @Override
    public boolean remove(Object o) {
        return translators.remove(o);
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        return translators.removeAll(c);
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        return translators.retainAll(c);
    }

    @Override
    public int size() {
        return translators.size();
    }

    @Override
    public Object[] toArray() {
        return translators.toArray();
    }

    @Override
    public <T> T[] toArray(T[] a) {
        return translators.toArray(a);
    }

    private static final String nullArgumentMessage = "".intern();

    /**
     * Copies items starting at {@code index} of this collection into {@code array},
     * beginning at the array's first slot, until either side runs out.
     */
    public void copyTo(Translator[] array, int index) {
        // A null array is rejected with IllegalArgumentException before any copying starts.
        if (array == null)
            throw new IllegalArgumentException(nullArgumentMessage);
        // Copies min(size - index, array.length) items; with 5 translators, index 2 and a 10-slot
        // array, slots 0 to 2 receive items 2 to 4 and the rest stay untouched. An index at or
        // past size copies nothing; a negative index makes get throw.
        for (int ix = index, jx = 0; ix < translators.size() && jx < array.length; ix++, jx++)
            array[jx] = translators.get(ix);
    }
}
