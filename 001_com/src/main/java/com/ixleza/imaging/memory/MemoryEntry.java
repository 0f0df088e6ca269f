package com.ixleza.imaging.memory;

/**
 * Defines an entry of memory in use by an object.
 */
class MemoryEntry {

    final MemoryEntryCollection collection;

    /**
     * Creates a new instance of the MemoryEntry class.
     * 
     * @param parent
     *            the collection this entry belongs to
     * @param owner
     *            the owner of the memory
     * @param size
     *            the number of bytes allocated
     */
    public MemoryEntry(MemoryEntryCollection parent, Object owner, long size) {
        this.collection = parent;
        if (owner == null) {
            throw new IllegalArgumentException(messages[0]);
        }
        if (size <= 0) {
            throw new IllegalArgumentException(messages[1]);
        }
        this.owner = owner;
        this.size = size;
    }

    /**
     * The owner of this memory entry.
     */
    private Object owner;

    /**
     * The size of this allocation.
     */
    private long size;

    /**
     * Gets the size of this allocation.
     * 
     * @return the size, in bytes.
     */
    public final long getSize() {
        return size;
    }

    /**
     * Compares the value to this one.
     * 
     * @param obj
     *            the thing to compare it to
     * @return true if equal
     */
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (this == obj)
            return true;
        if (!(obj instanceof MemoryEntry))
            return false;

        MemoryEntry objToCompare = (MemoryEntry) obj;

        return (objToCompare.owner == this.owner)
                && (objToCompare.size == this.size);
    }

    /**
     * Gets the hashcode of this object.
     * 
     * @return the hash code
     */
    public int hashCode() {

        return (int) (this.owner.hashCode() + this.size);

    }
    private static final String[] messages;

    static {
        String[] temp = { "", "" };
        messages = new String[temp.length];
        for (int i = 0; i < temp.length; i++) {
            messages[i] = decode(temp[i]);
        }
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
                    key = 71;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 79;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
