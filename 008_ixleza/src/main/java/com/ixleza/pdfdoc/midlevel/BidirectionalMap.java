/*
 * Keeps a one-to-one pairing between PDF references and arbitrary objects in two hash maps:
 * forward maps a reference to its object and reverse maps an object to its reference. Adds and
 * removes go through add and removeEntry, which change both maps together. Which overload of
 * contains, get and remove runs depends on the static type of the argument: a value typed as
 * PdfReference uses the forward map, and anything else uses the reverse map.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

@AtalaInternal
class BidirectionalMap {
    /**
     * Package-visible. In this class only add and removeEntry write it, and each of them also
     * changes reverse.
     */
    HashMap<PdfReference, Object> forward = new HashMap<PdfReference, Object>();
    HashMap<Object, PdfReference> reverse = new HashMap<Object, PdfReference>();
    private static final String[] STRINGS = { decode(""), decode(""), decode("") };

    // Restores a string stored XOR-masked in the class file.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 98;
                    break;
                case 1:
                    mask = 65;
                    break;
                case 2:
                    mask = 72;
                    break;
                case 3:
                    mask = 21;
                    break;
                default:
                    mask = 112;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public boolean contains(PdfReference reference) {
        if (reference == null) {
            throw new IllegalArgumentException(STRINGS[1]);
        }
        return forward.containsKey(reference);
    }

    /**
     * Unlike the PdfReference overload, a null argument does not throw here; it is looked up as an
     * ordinary HashMap key.
     */
    public boolean contains(Object clrObject) {
        return reverse.containsKey(clrObject);
    }

    /**
     * Returns the reverse map's key view, which reflects later adds and removes.
     */
    public Set<Object> keySet() {
        return reverse.keySet();
    }

    /**
     * A null reference throws through contains instead of returning null. A null result covers
     * both a missing reference and a reference stored with a null object.
     */
    public Object get(PdfReference reference) {
        if (!contains(reference)) {
            return null;
        }
        return forward.get(reference);
    }

    public PdfReference get(Object object) {
        if (!contains(object)) {
            return null;
        }
        return reverse.get(object);
    }

    public void add(PdfReference reference,
                    Object clrObject) {
        if (reference == null) {
            throw new IllegalArgumentException(STRINGS[2]);
        }
        // An already mapped reference makes the call a no-op, so the first pairing stays; add(r,
        // a) followed by add(r, b) leaves r paired with a.
        if (contains(reference)) {
            return;
        }
        forward.put(reference, clrObject);
        reverse.put(clrObject, reference);
    }

    private void removeEntry(PdfReference reference,
                             Object clrObject) {
        forward.remove(reference);
        reverse.remove(clrObject);
    }

    public void remove(PdfReference reference) {
        if (reference == null) {
            throw new IllegalArgumentException(STRINGS[0]);
        }
        if (contains(reference)) {
            // Fetches the paired object first so that both directions are dropped in the same
            // step.
            removeEntry(reference, forward.get(reference));
        }
    }

    public void remove(Object clrObject) {
        if (clrObject == null) {
            throw new IllegalArgumentException("");
        }
        if (contains(clrObject)) {
            removeEntry(reverse.get(clrObject), clrObject);
        }
    }

    public <T> List<T> getTypedEntries(Class<T> clazz) {
        ArrayList<T> result = new ArrayList<T>();
        Set<Object> objects = reverse.keySet();
        for (Object obj : objects) {
            // Matches the exact class only, so subclass instances are skipped;
            // getTypedEntries(Number.class) returns no Integer values.
            if (obj.getClass() == clazz) {
                result.add(clazz.cast(obj));
            }
        }
        return result;
    }
}
