/*
 * A cached row buffer sized to the accessor's row stride, tagged with the row Y it holds;
 * ScanlineCache changes Y when it reuses the buffer for another row.
 */
package com.ixleza.imaging.internals;

class ScanlineEntry {

	public
	byte[] Row;
	public
	int Y;
	
    final ScanlineCache owner;

	public ScanlineEntry(ScanlineCache scanlineCache, int y, int width) {
		owner = scanlineCache;
		Y = y;
		Row = new byte[width];
	}

}
