/*
 * A clone task handler that, once the catalog is complete, points a link's explicit destination at
 * the matching page of the new catalog. A page matches when its source proxy equals the
 * destination's current page. If nothing matches, the link's action is removed. Either way,
 * delayed writing is then cleared on the link.
 */
package com.ixleza.pdfdoc.midlevel;

class PageDestinationResolver implements TaskHandler<LinkAnnotation> {

	final LinkAnnotation target;
	PageDestinationResolver(LinkAnnotation destinationTarget) {
		this.target = destinationTarget;
	}


	@Override
	public boolean task(CloneContext context, TaskEvent<LinkAnnotation> task) {
		// Any other event returns false and leaves the link untouched.
		if(task.eventType != CloneTask.CATALOG_COMPLETE) {
			return false;
		}
		LinkAnnotation link = task.memo;
		// Throws ClassCastException if the link's action is not an ExplicitDestination.
		ExplicitDestination action = (ExplicitDestination)link.getA();
		if(!(task.sender instanceof PdfCatalog)) {
			throw new IllegalArgumentException(messages);
		}
		PdfCatalog catalog = (PdfCatalog)task.sender;
		boolean found = false;
		// The first page whose source proxy matches wins, and the loop stops there.
		for(PdfPage page : catalog.getPages().getKids()) {
			if(page.getSourceProxy().equals(action.getD().getPage())) {
				action.getD().setPage(page);
				found = true;
				break;
			}
		}
		if(!found) {
			link.setA(null);
		}
		// Runs whether or not a page was found, so the link is always released for writing after
		// this event.
		task.memo.setDelayWriting(false);
		return true;
	}

	private static final String messages = descramble("");

	// Decodes an obfuscated string literal.
	private static String descramble(String s) {
		char[] chars = s.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 53;
					break;
				case 1:
					mask = 124;
					break;
				case 2:
					mask = 12;
					break;
				case 3:
					mask = 97;
					break;
				default:
					mask = 51;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
			i++;
		}
		return new String(chars).intern();
	}

}
