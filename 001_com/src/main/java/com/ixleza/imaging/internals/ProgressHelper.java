package com.ixleza.imaging.internals;

import com.ixleza.imaging.OperationCancelledException;
import com.ixleza.imaging.ProgressEvent;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class ProgressHelper {
	
    // returns false if there is no event handler; otherwise true if the handler requested cancel
    // can be used in loops that then exit if true is returned
    public static boolean makeProgress(ProgressEventHandler handler, Object sender, int progress, int newTotalWorkDone) {
        if (handler == null)
            return false;
        ProgressEvent pe = new ProgressEvent(sender, progress, newTotalWorkDone);
        handler.reportProgress(pe);
        return pe.getCancel();
    }
    

    // throws OperationCancelledException if handler requests it.
    // Can be used in loops that catch that exception to handle the resulting cancel
    public static void makeProgressWithException(ProgressEventHandler handler, Object sender, int progress, int newTotalWorkDone) {
        if (handler == null)
            return;
        ProgressEvent pe = new ProgressEvent(sender, progress, newTotalWorkDone);
        handler.reportProgress(pe);
        if (pe.getCancel())
            throw new OperationCancelledException();
    }

}
