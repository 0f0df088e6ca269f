package com.ixleza.imaging.metadata;

import com.ixleza.products.imaging.ImagingProduct;

import java.util.ArrayList;

/**
 * Holds a collection of TiffTag items
 */
public class TiffTagCollection extends ArrayList<TiffTag> {
    private static final long serialVersionUID = 1L;

    public TiffTagCollection() {
        ImagingProduct.checkLicense();
    }

    /**
     * A fixed list of TIFF tag IDs.
     */
    private static int[] tagIds;

    /* (non-Javadoc)
     * @see java.util.ArrayList#get(int)
     */
    @Override
    public final TiffTag get(int index) {
        return super.get(index);
    }

    /* (non-Javadoc)
     * @see java.util.ArrayList#add(java.lang.Object)
     */
    @Override
    public final boolean add(TiffTag item) {
        return super.add(item);
    }

    /* (non-Javadoc)
     * @see java.util.ArrayList#add(int, java.lang.Object)
     */
    @Override
    public final void add(int index, TiffTag item) {
        super.add(index, item);
    }

    /* (non-Javadoc)
     * @see java.util.ArrayList#remove(java.lang.Object)
     */
    public final void remove(TiffTag item) {
        if (item == null) {
            throw new IllegalArgumentException(messages[0]);
        }
        super.remove(lookupTag(item.getID()));
    }

    /* (non-Javadoc)
     * @see java.util.ArrayList#indexOf(java.lang.Object)
     */
    public final int indexOf(TiffTag item) {
        return super.indexOf(item);
    }

    /* (non-Javadoc)
     * @see java.util.ArrayList#contains(java.lang.Object)
     */
    public final boolean contains(TiffTag item) {

        if (item == null) {
            throw new IllegalArgumentException(messages[1]);
        }

        return super.contains(lookupTag(item.getID()));
    }

    /**
     * This function will return the specified tag if it already
     * exists in the collection.
     *
     * @param id Tag id to look for
     * @return Tiff tag or null
     */
    public final TiffTag lookupTag(int id) {
        for (int i = 0; i < super.size(); i++) {
            TiffTag tag = super.get(i);
            if (tag.getID() == id) {
                return tag;
            }
        }

        return null;
    }

    /**
     * This function will return the specified tag if it already
     * exists in the collection.
     *
     * @param id Tag id to look for
     * @return Tiff tag or null
     */
    public final TiffTag lookupTag(TiffTagID id) {
        for (int i = 0; i < super.size(); i++) {
            TiffTag tag = super.get(i);
            if (tag.getID() == id.intValue()) {
                return tag;
            }
        }

        return null;
    }
    private static final String[] messages;

    static {
        String[] temp = { "", "" };
        messages = new String[temp.length];
        for (int i = 0; i < temp.length; i++) {
            messages[i] = decode(temp[i]);
        }
        ImagingProduct.checkLicense();
        tagIds = new int[] { 274, 256, 257, 258, 259, 262, 296, 282, 283,
                334, 269, 270, 271, 272, 285, 305, 306, 315, 316, 333, 337,
                322, 323, 332 };
    }

    /**
     * Reverses the XOR masking of a stored message.
     */
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 78;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
