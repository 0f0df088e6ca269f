/*
 * JAXB registry that creates Result and Ok instances and wraps credential bytes in a credentials
 * element. The element's QName is built once, in the static initializer, from strings passed
 * through decodeString.
 */
package com.lorneza.xmlschema._2004.tn;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory
{
  private static final QName credentialsQName;
  /**
   * Holds the decoded strings. The array is filled before credentialsQName is built, and that step
   * reads entries 0 and 1.
   */
  private static final String[] encodedStrings;

  static {
    String[] strings = new String[2];
    strings[0] = decodeString("\011\001-\006qNZ.\001<O\0316\004%\004\0178X(\016\030v.\006-&:\036.\014\024vD{QAv\002%"); /* "http://www.lorneza.com/XMLSchema/2004/tn" */
    strings[1] = decodeString("\002\007<\022.\017\0010\027'\022"); /* "credentials" */
    encodedStrings = strings;
    credentialsQName = new QName(encodedStrings[0], encodedStrings[1]);
  }

  // XORs every character with a repeating five-value key; always touches the first character
  private static String decodeString(String encoded) {
    // Works on a copy of the characters. The key cycles with the index modulo 5, so index 7, for
    // example, uses the third key, 89. An empty input yields an empty string.
    char[] chars = encoded.toCharArray();
    int index = 0;
    while (index < chars.length) {
      int key;
      switch (index % 5) {
      case 0:
        key = 97;
        break;
      case 1:
        key = 117;
        break;
      case 2:
        key = 89;
        break;
      case 3:
        key = 118;
        break;
      default:
        key = 75;
        break;
      }
      chars[index] = (char) (chars[index] ^ key);
      index++;
    }
    return new String(chars).intern();
  }

  public ObjectFactory()
  {
  }

  public Result createResult()
  {
    return new Result();
  }

  public Ok createOk() {
    return new Ok();
  }

  @XmlElementDecl(namespace="http://www.lorneza.com/XMLSchema/2004/tn", name="credentials")
  public JAXBElement<byte[]> createCredentials(byte[] credentials) {
    // The declared type is byte[] and the scope is null, which marks a global element rather than
    // one local to a class.
    return new JAXBElement<byte[]>(credentialsQName, byte[].class, null, credentials);
  }
}
