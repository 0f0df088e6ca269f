package com.ixleza.annotate;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Generates Xmp formatters based on the structure of the XmpDocument.
 *
 */
public class XmpFormatterFactory {
	private static final String[] lookupStrings;
	static {
		String[] result;
		String[] decoded = new String[5];
		String[] target = decoded;
		int index = 0;
		String encoded = "&0b\033"; /* "type" */
		int nextState = -1;
		decode: while (true) {
			int state = nextState;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int position = 0;
			int limit = length;
			char[] buffer = chars;
			int mode;
			if (length == 1) {
				mode = 0;
			} else {
				mode = 1;
			}
			while (true) {
				if (mode == 0) {
					char[] work = buffer;
					int offset = position;
					while (true) {
						char ch = work[offset];
						int key;
						switch (position % 5) {
						case 0:
							key = 82;
							break;
						case 1:
							key = 73;
							break;
						case 2:
							key = 18;
							break;
						case 3:
							key = 126;
							break;
						default:
							key = 100;
							break;
						}
						work[offset] = (char) (ch ^ key);
						position++;
						if (limit != 0) {
							break;
						}
						work = buffer;
						offset = limit;
					}
					mode = 1;
					continue;
				}
				if (limit <= position) {
					String value = new String(buffer).intern();
					switch (state) {
					default:
						target[index] = value;
						target = decoded;
						index = 1;
						encoded = "&0b\033"; /* "type" */
						nextState = 0;
						continue decode;
					case 0:
						target[index] = value;
						target = decoded;
						index = 2;
						encoded = " -tD\010;"; /* "rdf:li" */
						nextState = 1;
						continue decode;
					case 1:
						target[index] = value;
						target = decoded;
						index = 3;
						encoded = "1&\177P\015*%w\004\005|"; /* "com.ixleza." */
						nextState = 2;
						continue decode;
					case 2:
						target[index] = value;
						target = decoded;
						index = 4;
						encoded = "\0331~\033\0363g"; /* "Ixleza." */
						nextState = 3;
						continue decode;
					case 3:
						target[index] = value;
						result = decoded;
						break decode;
					}
				}
				mode = 0;
			}
		}
		lookupStrings = result;
	}

	/**
	 * Determines whether the XmpDocument is from DotImage or Jolt and returns the
	 * appropriate formatter.
	 * 
	 * @param xmp
	 *          The document to create the formatter for.
	 * @return The Xmp formatter for the document.
	 */
	public static NodeDeserializer getFormatterForDocument(Document xmp) {
		NodeList nodeList = xmp.getElementsByTagName(lookupStrings[2]);
		Node childNode;
		for (int i = 0; i < nodeList.getLength(); i = i + 1) {
			childNode = nodeList.item(i);
			if (isDotImage(childNode)) {
				return new DotImageDeserializer();
			}
			if (isJoltImage(childNode)) {
				return new JoltImageDeserializer();
			}
		}
		// Default to Jolt
		return new JoltImageDeserializer();
	}

	/**
	 * Tests to see if the parent node has an attribute whose value starts with
	 * the supplied string.
	 * 
	 * @param parentNode
	 *          The parent node to check.
	 * @param parseTypeVal
	 *          The string startsWith is testing against.
	 * @return True if the attribute value of the parent node starts with
	 *         parseTypeVal.
	 */
	private static boolean hasAttributePrefix(Node parentNode, String parseTypeVal) {
		if (parentNode == null || parentNode.getAttributes() == null || parentNode.getAttributes().getNamedItem(lookupStrings[1]) == null) {
			return false;
		} else {
			String nodeValue = parentNode.getAttributes().getNamedItem(lookupStrings[0]).getNodeValue();
			return nodeValue.startsWith(parseTypeVal);
		}
	}

	/**
	 * Determines if the parent node was written by DotImage.
	 * 
	 * @param parentNode
	 *          The parent node to check.
	 * @return True if the parent node carries the DotImage attribute prefix.
	 */
	public static boolean isDotImage(Node parentNode) {
		return hasAttributePrefix(parentNode, lookupStrings[4]);
	}

	/**
	 * Determines if the parent node was written by Jolt.
	 * 
	 * @param parentNode
	 *          The parent node to check
	 * @return True if the parent node carries the Jolt attribute prefix.
	 */
	public static boolean isJoltImage(Node parentNode) {
		return hasAttributePrefix(parentNode, lookupStrings[3]);
	}
}
