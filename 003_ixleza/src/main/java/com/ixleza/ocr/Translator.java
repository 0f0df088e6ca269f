/*
 * Declares queries for format support, listing supported formats and streaming capability.
 */
package com.ixleza.ocr;

public interface Translator 
{
	boolean supports(String format);
	
	String[] supported();
	
	boolean canStream();
}
