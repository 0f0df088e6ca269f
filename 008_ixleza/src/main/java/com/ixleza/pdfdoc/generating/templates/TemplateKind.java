package com.ixleza.pdfdoc.generating.templates;

/**
 * The kinds of a template: a plain form, or a transparency group.
 */
public enum TemplateKind {
    NORMAL, TRANSPARENCY
}
