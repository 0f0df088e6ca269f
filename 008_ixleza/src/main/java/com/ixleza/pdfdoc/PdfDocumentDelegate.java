package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.repair.RepairOptions;

/**
 * What a repair context asks of the document it repairs within.
 */
interface PdfDocumentDelegate {
	int getPageCount();

	/**
	 * @return the repair options, or null when problems are not repaired
	 */
	RepairOptions getRepairOptions();
}
