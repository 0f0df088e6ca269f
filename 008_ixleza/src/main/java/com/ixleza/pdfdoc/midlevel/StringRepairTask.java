/*
 * A repair step that, when run, writes the string held in source into the problem's source
 * dictionary under a fixed PdfString key. It then copies the same value into target so the caller
 * can see what was written.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

import java.util.concurrent.atomic.AtomicReference;

final class StringRepairTask extends ReparationMechanism<PdfDictionary, RepairContext> {
  final AtomicReference<String> target;
  final AtomicReference<String> source;
  private static final String key = decode("");
  
  StringRepairTask(AtomicReference<String>source, AtomicReference<String>target) {
    this.source = source;
    this.target = target;
  }

  @Override
  public void task(Problem<PdfDictionary, RepairContext> problem, RepairContext context) {
    // The dictionary comes from the problem passed in, not from a constructor field, so the task
    // acts on whichever problem it is run for.
    PdfDictionary doc = problem.getSource();
    doc.put(new PdfString(key), new PdfString(source.get()));
    target.set(source.get());
  }

  // Reverses the XOR masking applied to the embedded string.
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0: mask = 51; break;
        case 1: mask = 36; break;
        case 2: mask = 121; break;
        case 3: mask = 22; break;
        default: mask = 39; break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }
}
