/*
 * Holds an annotation's border effect and converts it to and from the mid-level BorderEffect. The
 * cloudy flag becomes the style name C, and anything else becomes S. The intensity is stored as
 * given and copied across unchanged, with no range check here.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.midlevel.PdfName2;
import com.ixleza.products.AtalaInternal;

/**
 * An effect on the border of an annotation: none, or a cloudy border of an
 * intensity from 0 to 2.
 */
public class BorderEffect {
    private final boolean cloudy;
    private final double intensity;

    public BorderEffect(boolean cloudy, double intensity) {
        this.cloudy = cloudy;
        this.intensity = intensity;
    }

    public final boolean getIsCloudy() {
        return cloudy;
    }

    public final double getIntensity() {
        return intensity;
    }

    @AtalaInternal
    public static BorderEffect fromMLBorderEffect(com.ixleza.pdfdoc.midlevel.BorderEffect effect) {
        if (effect == null)
            return null;
        // A null style, or any name other than C, reads as not cloudy, so a round trip turns an
        // unknown style into S.
        return new BorderEffect(effect.getS() != null && effect.getS().getName().equals("C"), effect.getI());
    }

    @AtalaInternal
    public com.ixleza.pdfdoc.midlevel.BorderEffect toMLBorderEffect() {
        com.ixleza.pdfdoc.midlevel.BorderEffect effect = new com.ixleza.pdfdoc.midlevel.BorderEffect();
        effect.setS(PdfName2.fromString(cloudy ? "C" : "S"));
        effect.setI(intensity);
        return effect;
    }
}
