/*
 * Handles the deferred task for a reset-form action during cloning by running its memo's patch. At
 * the start of each page write the patch result is simply returned; at the end of the document the
 * patch must succeed or a PdfException is thrown. Every other event is ignored.
 */
package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.CloneContext;
import com.ixleza.pdfdoc.midlevel.CloneTask;
import com.ixleza.pdfdoc.midlevel.TaskEvent;
import com.ixleza.pdfdoc.midlevel.TaskHandler;

class ResetFormTask implements TaskHandler<ResetFormMemo> {
	final PdfResetFormAction action;
	private static final String failureMessage = decode("?>\022\033\035\0023\033_\010K9\021\033\032K$\022H\036\037{\021T\011\006v\026X\017\0029\031\033\032\0313WU\024\037v\036U[\037>\022\033\035\004$\032\025"
			/* "The fields of a reset-form action are not in the form." */);

	private ResetFormTask(PdfResetFormAction action) {
		this.action = action;
	}

	@Override
	public boolean task(CloneContext context, TaskEvent<ResetFormMemo> ed) {
		// The patch is retried each time a page begins writing, and its result is returned
		// unchanged.
		if (ed.eventType == CloneTask.BEGIN_WRITE_PAGE)
			return ed.memo.patch();

		if (ed.eventType == CloneTask.END_DOCUMENT) {
			if (ed.memo.patch())
				return true;

			// A patch that still fails once the whole document has been seen is an error.
			throw new PdfException(failureMessage);
		}

		// Events other than page start and document end do nothing here.
		return false;
	}

	ResetFormTask(PdfResetFormAction action, ResetFormAccess access) {
		this(action);
	}

	// Restores a string constant stored in scrambled form.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 107;
				break;
			case 1:
				key = 86;
				break;
			case 2:
				key = 119;
				break;
			case 3:
				key = 59;
				break;
			default:
				key = 123;
				break;
			}
			// Each character is XORed with one of five keys, chosen by its index modulo 5.
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
