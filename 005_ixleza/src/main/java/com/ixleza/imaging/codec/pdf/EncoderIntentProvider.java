package com.ixleza.imaging.codec.pdf;

import com.ixleza.pdfdoc.midlevel.IntentProvider;
import com.ixleza.pdfdoc.midlevel.OutputIntent;
import com.ixleza.pdfdoc.midlevel.PdfColorSpaceType;

class EncoderIntentProvider implements IntentProvider {
  final PdfEncoder encoder;

  EncoderIntentProvider(PdfEncoder enc)
  {
      encoder = enc;
  }

  public OutputIntent provideIntent(PdfColorSpaceType source)
  {
      OutputIntent outIntent = new OutputIntent();
      PdfEncoder.populateIntent(outIntent, source);
      return outIntent;
  }
}
