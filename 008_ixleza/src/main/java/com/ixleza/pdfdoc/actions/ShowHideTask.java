package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.CloneContext;
import com.ixleza.pdfdoc.midlevel.CloneTask;
import com.ixleza.pdfdoc.midlevel.TaskEvent;
import com.ixleza.pdfdoc.midlevel.TaskHandler;

/**
 * Points a hide action at its annotations when the catalog being written is
 * complete: its pages' annotations have their references by then.
 */
class ShowHideTask implements TaskHandler<ShowHideTargetPatch> {
	final PdfShowHideAction action;

	ShowHideTask(PdfShowHideAction action, Object memo) {
		this.action = action;
	}

	@Override
	public boolean task(CloneContext context, TaskEvent<ShowHideTargetPatch> event) {
		if (event.eventType != CloneTask.CATALOG_COMPLETE)
			return false;
		if (!event.memo.patch())
			throw new PdfException("");
		return true;
	}
}
