package com.ixleza.fonts;

/**
 * Accepts the fonts with the given embedding name.
 */
class EmbeddingNamePredicate implements FontInfoPredicate {
    private final String embeddingName;

    EmbeddingNamePredicate(String embeddingName) {
        this.embeddingName = embeddingName;
    }

    public boolean test(FontInfo info) {
        return embeddingName != null && embeddingName.equals(info.getEmbeddingName());
    }
}
