package com.ixleza.fonts;

/**
 * Accepts the fonts with the given full name.
 */
class FullNamePredicate implements FontInfoPredicate {
    private final String fullName;

    FullNamePredicate(String fullName) {
        this.fullName = fullName;
    }

    public boolean test(FontInfo info) {
        return info.getFullName().equals(fullName);
    }
}
