package com.ixleza.pdfdoc.repair;

import java.util.EventListener;

/**
 * Told of each object definition found in a file that is scanned.
 */
public interface FilePdfObjectListener extends EventListener {
	void filePdfObjectEventOccurred(FilePdfObjectEvent event);
}
