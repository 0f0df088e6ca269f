// Stands in for JPedal's org.jpedal.examples.viewer.utils.PrintThread, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.examples.viewer.utils;

import org.jpedal.gui.GUIFactory;

/**
 * The thread that runs a print job: without a PDF engine it prints nothing and only ends the job.
 */
class PrintThread extends Thread {

    final PrintController controller;

    final String file;

    final GUIFactory currentGUI;

    PrintThread(final PrintController controller, final String file, final GUIFactory currentGUI) {
        this.controller = controller;
        this.file = file;
        this.currentGUI = currentGUI;
    }

    @Override
    public void run() {
        PrintController.decrementActiveJobs();
    }
}
