/*
 * Supplies a new OutputIntent on each request, passing it and the requested color space to
 * PdfTranslator.configureIntent to be filled in before returning it.
 */
package com.ixleza.ocr.pdftranslator;

import com.ixleza.pdfdoc.midlevel.ColorSpaceType;
import com.ixleza.pdfdoc.midlevel.OutputIntent;
import com.ixleza.pdfdoc.midlevel.OutputIntentProvider;

class PdfIntentProvider implements OutputIntentProvider
{
  final PdfTranslator translator;

  PdfIntentProvider(PdfTranslator translator)
  {
    this.translator = translator;
  }

  public OutputIntent provideIntent(ColorSpaceType cs)
  {
    OutputIntent intent = new OutputIntent();
    PdfTranslator.configureIntent(intent, cs);
    return intent;
  }
}
