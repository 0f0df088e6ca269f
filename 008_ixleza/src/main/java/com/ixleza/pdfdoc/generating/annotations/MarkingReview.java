package com.ixleza.pdfdoc.generating.annotations;

/**
 * Review process with an unmarked and a marked state.
 */
public class MarkingReview extends ReviewProcess {

  private static String[] stateNames;
  private static final String processName;

  static {
    processName = decode("R\u001eFKO{") /* "Marked" */;
    String[] names = new String[2];
    names[0] = decode("J\u0011YAXt\u001aP") /* "Unmarked" */;
    names[1] = decode("R\u001eFKO{") /* "Marked" */;
    stateNames = names;
  }

  // Reverses the XOR applied to the stored string literals
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 5) {
        case 0: key = 31; break;
        case 1: key = 127; break;
        case 2: key = 52; break;
        case 3: key = 32; break;
        default: key = 42; break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }

  /**
   * Constructs a new instance of <code>MarkingReview</code>.
   */
  public MarkingReview() {
    super(stateNames);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getProcessName() {
    return processName;
  }

  /**
   * Index of the unmarked state.
   *
   * @return Index of the unmarked state
   */
  public static int getUnmarkedStateIndex() {
    return 0;
  }

  /**
   * Index of the marked state.
   *
   * @return Index of the marked state
   */
  public static int getMarkedStateIndex() {
    return 1;
  }
}
