package com.ixleza.pdfdoc.generating.annotations;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The appearances of an annotation (its /AP): for each state name, the name
 * of the drawing template of the document's resources that draws it, for
 * the normal look (/N) and while it is clicked (/D). The state name "" is
 * the annotation's one appearance.
 */
public class AppearanceSet {
    private final Map<String, String> normal = new LinkedHashMap<String, String>();
    private final Map<String, String> activated = new LinkedHashMap<String, String>();

    public final Map<String, String> getNormal() {
        return normal;
    }

    public final Map<String, String> getActivated() {
        return activated;
    }
}
