package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.util.ArrayList;

/**
 * The entries of a font's table directory.
 */
public class TableDirectoryList extends ArrayList<TableDirectory> {
    private static final long serialVersionUID = 1L;
}
