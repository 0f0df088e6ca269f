/*
 * Builds a table from each OcrPageElementAction ordinal to a small int code, so a switch can
 * branch on actionCodes[action.ordinal()] with cases 1 to 5.
 */
package com.ixleza.ocr;

class PageElementActionMapperG {
	/**
	 * Sized by values().length, so any constant not assigned below keeps code 0; each
	 * NoSuchFieldError catch lets the block finish when a named constant is absent at run time.
	 */
	static final int[] actionCodes = new int[OcrPageElementAction.values().length];
	static {	
		int code;
		code = 1;
		try { actionCodes[OcrPageElementAction.CLEAR.ordinal()] = code; } catch (NoSuchFieldError e) {}
		code = 2;
		try { actionCodes[OcrPageElementAction.SET.ordinal()] = code; } catch (NoSuchFieldError e) {}
		code = 3;
		try { actionCodes[OcrPageElementAction.INSERT.ordinal()] = code; } catch (NoSuchFieldError e) {}
		code = 4;
		try { actionCodes[OcrPageElementAction.REMOVE.ordinal()] = code; } catch (NoSuchFieldError e) {}
		code = 5;
		try { actionCodes[OcrPageElementAction.NONE.ordinal()] = code; } catch (NoSuchFieldError e) {}
	}
}
