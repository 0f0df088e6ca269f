package com.ixleza.validation;

/**
 * What a validated object is repaired within (a document, a page).
 */
public class RepairContext {
}
