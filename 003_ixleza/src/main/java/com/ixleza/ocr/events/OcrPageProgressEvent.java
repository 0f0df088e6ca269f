/*
 * Carries page-level progress: the stage, an int progress value with a validity flag, and
 * optionally an OcrDocument. Unlike the document-level event, cancellation here only goes one way:
 * cancelPageProcessing sets the flag and no method clears it.
 */
package com.ixleza.ocr.events;

import com.ixleza.ocr.OcrDocument;
import com.ixleza.ocr.OcrPageStage;

import java.util.EventObject;

public class OcrPageProgressEvent extends EventObject {

	private static final long serialVersionUID = 1L;

    private OcrPageStage stage;
    private boolean progressValid;
    private int progress;
    private OcrDocument document = null;
    /**
     * Starts false and can only become true, so once wasCancelled returns true it keeps doing so
     * for this event.
     */
    private boolean cancelled = false;

    public boolean wasCancelled() {
        return cancelled;
    }

    public void cancelPageProcessing() {
        this.cancelled = true;
    }

	public OcrPageProgressEvent(Object source, OcrPageStage stage, boolean progressValid,
					int progress) {
		super(source);
		this.stage = stage;
		this.progressValid = progressValid;
		this.progress = progress;
	}
	/**
	 * The four-argument constructor leaves document null; this form is needed to attach one.
	 */
	public OcrPageProgressEvent(Object source, OcrPageStage stage, boolean progressValid,
					int progress, OcrDocument document) {
		super(source);
		this.stage = stage;
		this.progressValid = progressValid;
		this.progress = progress;
		this.document = document;
	}
	public boolean isProgressValid() { return progressValid; }
	public int getProgress() { return progress; }
	public OcrPageStage getStage() { return stage; }
	public OcrDocument getDocument() { return document; }
}
