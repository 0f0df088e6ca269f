/*
 * A repair step that, when run, puts the stored number into the target dictionary under a fixed
 * key. The long value is narrowed to int before it is wrapped in a PdfNumber, so values outside
 * the int range wrap around. For example, 4294967297 (2^32 + 1) is stored as 1.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

class NumberEntryRepairTask extends ReparationMechanism<PdfDocument, PageRef> {
  final DocumentContext owner;
  final PdfDictionary target;
  final long value;
  private static final String key = decode("ZM3yw~" /* "Length" */);
  
  NumberEntryRepairTask(DocumentContext owner, PdfDictionary target, long value) {
    this.owner = owner;
    this.target = target;
    this.value = value;
  }
  @Override
  public void task(Problem<PdfDocument, PageRef> problem, PageRef context) {
    target.put(key, new PdfNumber( (int)value));
  }

  // Reverses the XOR masking applied to the embedded string.
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0: mask = 22; break;
        case 1: mask = 40; break;
        case 2: mask = 93; break;
        case 3: mask = 30; break;
        default: mask = 3; break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }
}
