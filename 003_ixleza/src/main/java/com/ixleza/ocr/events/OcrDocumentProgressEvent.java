/*
 * Carries a document-level progress report: the stage, an int progress value with a flag saying
 * whether that value holds, and optionally an OcrDocument. Apart from the cancel flag, every field
 * is fixed at construction; listeners can set cancel through setCancel and it is read back through
 * getCancel.
 */
package com.ixleza.ocr.events;

import com.ixleza.ocr.OcrDocument;
import com.ixleza.ocr.OcrDocumentStage;

import java.util.EventObject;

public class OcrDocumentProgressEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private OcrDocumentStage stage;
    private boolean cancel;
    private boolean progressValid;
    private int progress;
    private OcrDocument document = null;
    /**
     * The source-only form leaves stage and document null, progress 0, and both flags false.
     */
    public OcrDocumentProgressEvent(Object source) {
		super(source); 
	}
	public OcrDocumentProgressEvent(Object source, OcrDocumentStage stage,
					boolean progressValid, int progress) {
		super(source);
		this.stage = stage;
		this.progressValid = progressValid;
		this.progress = progress;
	}
	public OcrDocumentProgressEvent(Object source, OcrDocumentStage stage,
					boolean progressValid, int progress, OcrDocument document) {
		super(source);
		this.stage = stage;
		this.progressValid = progressValid;
		this.progress = progress;
		this.document = document;
	}
	public boolean isProgressValid() {
		return progressValid;
	}
	public int getProgress() {
		return progress;
	}
	public OcrDocumentStage getStage() { return stage; }
	public OcrDocument getDocument() { return document; }
	/**
	 * getCancel and setCancel are final, so subclasses cannot change how the cancel flag is stored
	 * or read.
	 */
	public final boolean getCancel() { return cancel; }
	public final void setCancel(boolean c) { cancel = c; }
}
