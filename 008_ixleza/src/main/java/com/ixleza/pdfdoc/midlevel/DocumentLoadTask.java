/*
 * A repair step that, when the validation framework runs it, loads a PdfDocument from the first
 * image input stream using the stored base name, output name and repair options. The loaded
 * document is handed back to the caller through slot 0 of the shared results array. An IOException
 * during loading goes to PdfExceptions.exception with the log tag instead of propagating, so the
 * slot then keeps whatever it held before.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfExceptions;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.stream.ImageInputStream;

final class DocumentLoadTask extends ReparationMechanism<PdfDocument, PageRef> {

  /**
   * Only element 0 is written and only stream 0 is read, so both arrays must have at least one
   * element.
   */
  final PdfDocument[] results;
  final String baseName;
  final String outputName;
  final RepairOptions options;
  final ImageInputStream[] streams;
  private static final String logTag = decode("");

  DocumentLoadTask(PdfDocument[] results, String baseName, String outputName, RepairOptions options, ImageInputStream[] streams) {
    this.results = results;
    this.baseName = baseName;
    this.outputName = outputName;
    this.options = options;
    this.streams = streams;
  }

  @Override
  public void task(Problem<PdfDocument, PageRef> problem, PageRef context) {
      AtomicReference result = new AtomicReference();
      try {
        results[0] = PdfDocument.load(baseName, outputName, options, streams[0], result);
      }
      catch (IOException ex) {
        PdfExceptions.exception(logTag, ex);
      }
  }

  // Reverses the XOR masking applied to the embedded string.
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0: mask = 78; break;
        case 1: mask = 91; break;
        case 2: mask = 112; break;
        case 3: mask = 25; break;
        default: mask = 92; break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }
}
