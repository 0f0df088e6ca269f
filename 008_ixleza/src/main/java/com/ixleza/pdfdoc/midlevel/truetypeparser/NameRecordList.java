package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.util.ArrayList;

/**
 * The records of a font's 'name' table.
 */
public class NameRecordList extends ArrayList<NameRecord> {
    /**
     * ArrayList is Serializable, so this subclass declares its own serial version.
     */
    private static final long serialVersionUID = 1L;
}
