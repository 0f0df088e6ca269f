package com.ixleza.ocr;

/** Mapper class to facilitate mapping from OcrPageElementAction enums to switch compatible ints.
    Uses static fields initialized once at class load.
 */
class PageElementActionMapperE {
	static final int[] actionCodes = new int[OcrPageElementAction.values().length];
	static {	
		try { actionCodes[OcrPageElementAction.CLEAR.ordinal()] = 1; } catch (NoSuchFieldError e) {}
		try { actionCodes[OcrPageElementAction.SET.ordinal()] = 2; } catch (NoSuchFieldError e) {}
		try { actionCodes[OcrPageElementAction.INSERT.ordinal()] = 3; } catch (NoSuchFieldError e) {}
		try { actionCodes[OcrPageElementAction.REMOVE.ordinal()] = 4; } catch (NoSuchFieldError e) {}
		try { actionCodes[OcrPageElementAction.NONE.ordinal()] = 5; } catch (NoSuchFieldError e) {}
	}
}
