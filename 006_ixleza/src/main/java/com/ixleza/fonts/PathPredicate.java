package com.ixleza.fonts;

/**
 * Accepts the fonts stored at the given path; when the case is ignored the path is given in lower case.
 */
class PathPredicate implements FontInfoPredicate {
    private final boolean ignoreCase;
    private final String path;

    PathPredicate(boolean ignoreCase, String path) {
        this.ignoreCase = ignoreCase;
        this.path = path;
    }

    public boolean test(FontInfo info) {
        return (ignoreCase ? info.getPath().toLowerCase() : info.getPath()).equals(path);
    }
}
