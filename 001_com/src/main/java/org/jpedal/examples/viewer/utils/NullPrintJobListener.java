package org.jpedal.examples.viewer.utils;

import javax.print.event.PrintJobEvent;
import javax.print.event.PrintJobListener;

/**
 * Listener for print jobs which ignores all events
 */
class NullPrintJobListener implements PrintJobListener{

    private static final boolean DEBUG = false; //debug flag

    private NullPrintJobListener(){
    }

    /**
     * Acts as an on-call method for PrintJobListener when the data transfer has completed
     * @param event
     */
    @Override
	public void printDataTransferCompleted(PrintJobEvent event) {
    }

    /**
     * Acts as an on-call method for PrintJobListener when the print job has completed
     * @param event
     */
    @Override
	public void printJobCompleted(PrintJobEvent event) {
    }

    /**
     * Acts as an on-call method for PrintJobListener when the print job has failed
     * @param event
     */
    @Override
	public void printJobFailed(PrintJobEvent event) {
    }

    /**
     * Acts as an on-call method for PrintJobListener when the print job has been cancelled
     * @param event
     */
    @Override
	public void printJobCanceled(PrintJobEvent event) {
    }

    /**
     * Acts as an on-call method for PrintJobListener when the print job has no more events
     * @param event
     */
    @Override
	public void printJobNoMoreEvents(PrintJobEvent event) {
    }

    /**
     * Acts as an on-call method for PrintJobListener which can be called at the fault of a print job
     * @param event
     */
    @Override
	public void printJobRequiresAttention(PrintJobEvent event) {
    }
}
