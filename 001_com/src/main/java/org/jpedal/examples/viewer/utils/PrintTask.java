/*
 * Runnable that prints one page through the controller of its owning PrintThread, using that
 * controller's current page. It does so only after a printer job has been selected.
 */
package org.jpedal.examples.viewer.utils;

import org.jpedal.PdfDecoderFX;

/**
 * Class used to facilitate multi-threading for PrintController
 */
class PrintTask implements Runnable{
    final PdfDecoderFX printPage;
    final PrintThread owner;

    PrintTask(final PrintThread printController, final PdfDecoderFX printPage) {
        owner = printController;
        this.printPage=printPage;
    }

    @Override
	public void run() {
        // With no printer job chosen, the run does nothing.
        if(PrintController.getPrinterJob(owner.controller)!=null){
            try {
                PrintController.printPageFor(owner.controller,printPage, owner.currentGUI, owner.controller.currentPage);
            } catch (Exception ex) {
                // Failures are printed rather than rethrown, so the thread running this task ends
                // normally.
                ex.printStackTrace();
            }
        }
    }
}
