package com.ixleza.pdfdoc.repair;

/**
 * Which problems of arrays are repaired.
 */
public class ArrayRepairOptions {
	private boolean repairDamagedElements = true;

	public boolean getRepairDamagedElements() {
		return repairDamagedElements;
	}
}
