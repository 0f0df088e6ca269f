/*
 * Turns Jolt-style XMP elements into AnnotationData objects by reflection. Here
 * addDeserializedNodes treats the given node itself as the annotation rather than walking its
 * children. DeserializeNode builds the class that classFromNode resolves, and SetProperties maps
 * each non-whitespace child element to a one-argument setter. A failed first setter lookup gets
 * one fallback; any other exception propagates, so one bad property aborts the whole node.
 */
package com.ixleza.annotate;

import com.ixleza.pdfdoc.midlevel.NameMapper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Collection;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Deserializes Jolt Xmp nodes into AnnotationData objects.
 *
 */
class JoltImageDeserializer extends NodeDeserializer {
	/**
	 * Slots 0 and 2 are setter-name prefixes, and slot 1 is the regex used to split a type string.
	 * The same XOR-by-position routine fills them, with its own five keys.
	 */
	private static final String[] lookupStrings;
	static {
		String[] result;
		String[] decoded = new String[3];
		String[] target = decoded;
		int index = 0;
		String encoded = "eJC"; /* "set" */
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
							key = 22;
							break;
						case 1:
							key = 47;
							break;
						case 2:
							key = 55;
							break;
						case 3:
							key = 3;
							break;
						default:
							key = 90;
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
						encoded = "J\001"; /* "\\." */
						nextState = 0;
						continue decode;
					case 0:
						target[index] = value;
						target = decoded;
						index = 2;
						encoded = "eJC"; /* "set" */
						nextState = 1;
						continue decode;
					case 1:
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

	@Override
	void addDeserializedNodes(Collection<AnnotationData> list, Node xmlNode) throws Exception {
		AnnotationData deserializedNode = DeserializeNode(xmlNode);
		try {
			if (deserializedNode != null) {
				list.add(deserializedNode);
			}
		} catch (Exception ex) {
			throw ex;
		}
	}

	public void SetProperties(AnnotationData layer, NodeList properties, Class<?> type) throws Exception {
		for (int i = 0; i < properties.getLength(); i = i + 1) {
			Node node = properties.item(i);
			// Don't parse whitespace nodes
			if (isWhiteSpace(node)) {
				continue;
			}
			// checkForType supplies the element's type string. Class.forName on the mapped name
			// throws ClassNotFoundException out of this method when no such class exists.
			String typeName = this.checkForType(node);
			Class<?> cls = Class.forName(NameMapper.mapClassName(typeName));
			Method method;
			try {
				String name = lookupStrings[2] + node.getNodeName();
				Class<?>[] parameterTypes = { cls };
				method = type.getMethod(NameMapper.mapMethodName(name, type, parameterTypes), parameterTypes);
			} catch (NoSuchMethodException ex) {
				// Fall back to the type named in the node's type string
				cls = this.getClass(typeName.split(lookupStrings[1])[2].toLowerCase());
				// The fallback takes the third token of the split type string, lower-cased, as the
				// class for getClass. A type string with fewer than three tokens throws
				// ArrayIndexOutOfBoundsException, and a second getMethod miss propagates
				// NoSuchMethodException.
				String name2 = lookupStrings[0] + node.getNodeName();
				Class<?>[] parameterTypes = { cls };
				method = type.getMethod(NameMapper.mapMethodName(name2, type, parameterTypes), parameterTypes);
			}
			Object obj = this.ParseValue(node, cls);
			// A null parsed value leaves that property at its default.
			if (obj == null) {
				continue;
			}
			method.invoke(layer, new Object[] { obj });
		}
	}

	@Override
	public AnnotationData DeserializeNode(Node layerNode) throws Exception {
		Class<?> type = classFromNode(layerNode);
		// The resolved class needs a public no-argument constructor.
		Constructor<?> constructor = type.getConstructor();
		AnnotationData layer = (AnnotationData) constructor.newInstance();
		this.SetProperties(layer, layerNode.getChildNodes(), type);
		return layer;
	}
}
