/*
 * Holds repair switches that all start true, plus a list of page ids found during the scan. The
 * two name-tree switches have getters only, so they stay true through this class.
 */
package com.ixleza.pdfdoc.repair;

import java.util.ArrayList;
import java.util.List;

/**
 * Which problems of a file's structure are repaired, and the pages found in
 * the file while it is scanned.
 */
public class StructureRepairOptions {
	private boolean rebuildCrossReferenceTable = true;
	private boolean correctInvalidDataStreamLengths = true;
	private boolean restoreOrphanedPages = true;
	private boolean repairNameTrees = true;
	private boolean allowPartialNameTrees = true;
	/**
	 * getPagesFound returns this list itself, not a copy, so callers add found pages to it
	 * directly and every caller sees the same list.
	 */
	private List<ObjectId> pagesFound = new ArrayList<ObjectId>();

	public boolean getRebuildCrossReferenceTable() {
		return rebuildCrossReferenceTable;
	}

	public void setRebuildCrossReferenceTable(boolean value) {
		rebuildCrossReferenceTable = value;
	}

	public boolean getCorrectInvalidDataStreamLengths() {
		return correctInvalidDataStreamLengths;
	}

	public void setCorrectInvalidDataStreamLengths(boolean value) {
		correctInvalidDataStreamLengths = value;
	}

	public boolean getRestoreOrphanedPages() {
		return restoreOrphanedPages;
	}

	public void setRestoreOrphanedPages(boolean value) {
		restoreOrphanedPages = value;
	}

	public boolean getRepairNameTrees() {
		return repairNameTrees;
	}

	public boolean getAllowPartialNameTrees() {
		return allowPartialNameTrees;
	}

	public List<ObjectId> getPagesFound() {
		return pagesFound;
	}
}
