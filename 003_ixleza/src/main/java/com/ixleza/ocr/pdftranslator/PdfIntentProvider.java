package com.ixleza.ocr.pdftranslator;

import com.ixleza.pdfdoc.midlevel.ColorSpaceType;
import com.ixleza.pdfdoc.midlevel.ImageIntent;
import com.ixleza.pdfdoc.midlevel.IntentProvider;

class PdfIntentProvider implements IntentProvider
{
  final PdfTranslator translator;

  PdfIntentProvider(PdfTranslator translator)
  {
    this.translator = translator;
  }

  public ImageIntent provideIntent(ColorSpaceType cs)
  {
    ImageIntent intent = new ImageIntent();
    PdfTranslator.configureIntent(intent, cs);
    return intent;
  }
}
