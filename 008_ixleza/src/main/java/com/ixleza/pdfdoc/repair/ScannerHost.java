package com.ixleza.pdfdoc.repair;

import com.ixleza.pdfdoc.midlevel.PdfCharUtil;

/**
 * A parser that reads through a scanner.
 */
public interface ScannerHost {
	/**
	 * Returns the scanner this parser reads its input through.
	 */
	PdfCharUtil getScanner();
}
