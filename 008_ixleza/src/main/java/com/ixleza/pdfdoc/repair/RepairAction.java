package com.ixleza.pdfdoc.repair;

/**
 * Whether an accepted problem is repaired, or left to the repair options'
 * rules.
 */
public enum RepairAction {
	/**
	 * DEFAULT defers to the repair options; REPAIR and NO_REPAIR decide outright.
	 */
	DEFAULT, REPAIR, NO_REPAIR
}
