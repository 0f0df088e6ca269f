package com.ixleza.pdfdoc.generating.forms;

/**
 * A check box field.
 */
public class CheckboxFormField extends BaseButtonFormField {}
