package com.ixleza.pdfdoc.generating.annotations;

/**
 * The kind of a choice widget: a list box, or a combo box (a popup list)
 * whose text may or may not be edited.
 */
public enum ChoiceWidgetKind {
    /** A list of the choices, some of them shown at once. */
    LIST_BOX,
    /** A combo box: one choice shown, the others in a popup list. */
    POPUP_SELECTION,
    /** A combo box whose text can also be typed in. */
    POPUP_SELECTION_WITH_TEXT
}
