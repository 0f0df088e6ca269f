/*
 * Supplies output intents on request: each provideIntent call creates a fresh OutputIntent and
 * lets the static PdfEncoder.populateIntent fill it for the given source color space type.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.pdfdoc.midlevel.OutputIntentProvider;
import com.ixleza.pdfdoc.midlevel.OutputIntent;
import com.ixleza.pdfdoc.midlevel.ColorSpaceType;

class EncoderIntentProvider implements OutputIntentProvider {
  final PdfEncoder encoder;

  EncoderIntentProvider(PdfEncoder enc)
  {
      encoder = enc;
  }

  public OutputIntent provideIntent(ColorSpaceType source)
  {
      OutputIntent outIntent = new OutputIntent();
      PdfEncoder.populateIntent(outIntent, source);
      return outIntent;
  }
}
