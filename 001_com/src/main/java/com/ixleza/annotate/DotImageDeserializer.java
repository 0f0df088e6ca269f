/*
 * Turns DotImage-style XMP element trees into AnnotationData objects by reflection.
 * addDeserializedNodes walks the non-whitespace children of a container and passes each one to
 * DeserializeNode. DeserializeNode builds the class that DotImageXmpNodeData names, then
 * PopulateLayer copies each child element into a setter that findSetter locates. One element name
 * is routed to width and height instead of to a setter. ParseArrayList overrides the base list
 * parser and sends one element name to a text-based point parser.
 */
package com.ixleza.annotate;

import com.ixleza.pdfdoc.midlevel.NameMapper;

import java.awt.geom.Point2D;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Deserializes DotImage Xmp nodes into AnnotationData objects.
 *
 */
class DotImageDeserializer extends NodeDeserializer {
	/**
	 * Entries are read by position: 0 and 1 are setter-name prefixes, 2 is the element that holds
	 * the point text, 3 is the size element, 4 is the split regex and 5 is the point-list element
	 * name.
	 */
	private static final String[] lookupStrings;
	static {
		String[] result;
		String[] decoded = new String[6];
		String[] target = decoded;
		int index = 0;
		String encoded = "i.\000"; /* "set" */
		int nextState = -1;
		// Each pass turns encoded into one entry. Every char is XORed with one of five keys,
		// chosen by its index modulo 5. The result is interned and stored at index, and the state
		// switch then loads the next encoded text and slot until slot 5 is filled.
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
							key = 26;
							break;
						case 1:
							key = 75;
							break;
						case 2:
							key = 116;
							break;
						case 3:
							key = 75;
							break;
						default:
							key = 3;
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
						encoded = "i.\000"; /* "set" */
						nextState = 0;
						continue decode;
					case 0:
						target[index] = value;
						target = decoded;
						index = 2;
						encoded = "L*\030>f"; /* "Value" */
						nextState = 1;
						continue decode;
					case 1:
						target[index] = value;
						target = decoded;
						index = 3;
						encoded = "I\042\016."; /* "Size" */
						nextState = 2;
						continue decode;
					case 2:
						target[index] = value;
						target = decoded;
						index = 4;
						encoded = "Ag(8^1"; /* "[,\\s]+" */
						nextState = 3;
						continue decode;
					case 3:
						target[index] = value;
						target = decoded;
						index = 5;
						encoded = "J$\035%wi"; /* "Points" */
						nextState = 4;
						continue decode;
					case 4:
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
	void addDeserializedNodes(Collection<AnnotationData> collection, Node xmlNodes) throws Exception {
		NodeList childNodes = xmlNodes.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i = i + 1) {
			Node childNode = childNodes.item(i);
			// Don't parse whitespace nodes
			try {
				if (isWhiteSpace(childNode)) {
					continue;
				}
			} catch (Exception ex) {
				throw ex;
			}
			// Children that yield null are dropped, so the collection gets one entry per
			// non-whitespace child that deserializes.
			AnnotationData deserializedNode = this.DeserializeNode(childNode);
			try {
				if (deserializedNode != null) {
					collection.add(deserializedNode);
				}
			} catch (Exception ex2) {
				throw ex2;
			}
		}
	}

	@Override
	public AnnotationData DeserializeNode(Node node) throws Exception {
		DotImageXmpNodeData dotImageXmpNodeData = new DotImageXmpNodeData(node);
		Class<?> xmpAnnotationTypeForNode = dotImageXmpNodeData.getClassForNode();
		// getConstructor finds only a public no-argument constructor; a class without one throws
		// NoSuchMethodException to the caller.
		Constructor<?> xmpAnnotationTypeConst = xmpAnnotationTypeForNode.getConstructor();
		AnnotationData deserializedNode = (AnnotationData) xmpAnnotationTypeConst.newInstance();
		PopulateLayer(deserializedNode, node.getChildNodes(), xmpAnnotationTypeForNode);
		return deserializedNode;
	}

	/**
	 * Looks up the setter for a property, first on the given type and then on
	 * AnnotationData. Returns null when neither declares it.
	 */
	private Method findSetter(Class<?> type, String propertyName, Class<?> typeOfProp) {
		Class<AnnotationData> baseType = AnnotationData.class;
		Method result = null;
		try {
			// The property name is appended to a prefix and mapped by NameMapper. The setter must
			// be public and take exactly one parameter of typeOfProp; getMethod also sees public
			// methods that type inherits.
			String name = lookupStrings[0] + propertyName;
			Class<?>[] parameterTypes = { typeOfProp };
			result = type.getMethod(NameMapper.mapMethodName(name, type, parameterTypes), parameterTypes);
		} catch (NoSuchMethodException ex) {
			try {
				String name2 = lookupStrings[1] + propertyName;
				Class<?>[] parameterTypes = { typeOfProp };
				// Only reached when type has no match; this retry uses the second prefix and looks
				// on AnnotationData itself.
				result = baseType.getMethod(NameMapper.mapMethodName(name2, baseType, parameterTypes), parameterTypes);
			} catch (NoSuchMethodException ex2) {
			}
		}
		return result;
	}

	/**
	 * Sets the proper XmpProperties of the instantiated layer.
	 * 
	 * @param layer
	 *          The layer that has been generated and needs properties set.
	 * @param layerNodes
	 *          The child nodes of the serialized layer the properties need to be
	 *          pulled from.
	 * @param type
	 *          The Type of the generated layer.
	 */
	public void PopulateLayer(AnnotationData layer, NodeList layerNodes, Class<?> type) throws Exception {
		Method method = null;
		for (int i = 0; i < layerNodes.getLength(); i = i + 1) {
			// An exception while handling one child is caught below, and only that child is
			// skipped. This covers a failed cast of the size value and a ClassNotFoundException
			// from type lookup.
			try {
				Node node = layerNodes.item(i);
				// Don't parse whitespace nodes
				try {
					if (isWhiteSpace(node)) {
						continue;
					}
				} catch (Exception ex) {
					throw ex;
				}
				DotImageXmpNodeData dotImageXmpNodeData = new DotImageXmpNodeData(node);
				Class<?> classForNode = dotImageXmpNodeData.getClassForNode();
				String nodeName = dotImageXmpNodeData.getNodeName();
				// Cleared for each child so that a setter found for an earlier child is never
				// reused.
				method = null;
				// The size element carries a point rather than matching a setter, so a value of
				// (100, 40) sets width 100 and height 40.
				if (lookupStrings[3].equals(nodeName)) {
					Point2D.Double point2D = (Point2D.Double) this.ParseValue(node, classForNode);
					layer.setWidth(point2D.x);
					layer.setHeight(point2D.y);
				} else {
					method = this.findSetter(type, nodeName, classForNode);
					// A child with no matching setter, or whose parsed value is null, leaves the
					// layer unchanged.
					if (method != null) {
						Object obj = this.ParseValue(node, classForNode);
						try {
							if (obj != null) {
								method.invoke(layer, new Object[] { obj });
							}
						} catch (Exception ex2) {
							throw ex2;
						}
					}
				}
			} catch (ClassNotFoundException ex) {
			} catch (Exception ex) {
			}
		}
	}

	@Override
	protected ArrayList<?> ParseArrayList(Node xmlNode) throws ClassNotFoundException, Exception {
		try {
			// A point-list element goes to parsePointList and may yield null. Any other element
			// becomes a list of its non-whitespace children, each parsed with its own class, with
			// null results kept.
			if (lookupStrings[5].equals(xmlNode.getNodeName())) {
				return this.parsePointList(xmlNode);
			}
		} catch (ClassNotFoundException ex) {
			throw ex;
		}
		ArrayList<Object> arrayList = new ArrayList<Object>();
		NodeList childNodes = xmlNode.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i = i + 1) {
			Node node = childNodes.item(i);
			// Skip white space
			if (isWhiteSpace(node)) {
				continue;
			}
			DotImageXmpNodeData dotImageXmpNodeData = new DotImageXmpNodeData(node);
			Class<?> classForNode = dotImageXmpNodeData.getClassForNode();
			arrayList.add(this.ParseValue(node, classForNode));
		}
		return arrayList;
	}

	private ArrayList<?> parsePointList(Node xmlNode) throws ClassNotFoundException, Exception {
		// Find the child node that contains the points.
		NodeList childNodes = xmlNode.getChildNodes();
		int i = 0;
		while (i < childNodes.getLength()) {
			Node node = childNodes.item(i);
			// Don't parse whitespace nodes
			if (isWhiteSpace(node)) {
				i = i + 1;
				continue;
			}
			// Only the first non-whitespace child with the points element name is read.
			if (lookupStrings[2].equals(node.getNodeName())) {
				// Get the text
				String textContentWithNoWhiteSpace = this.getTextContentWithNoWhiteSpace(node);
				ArrayList<?> points = this.parsePoints(textContentWithNoWhiteSpace);
				return points;
			}
			i = i + 1;
		}
		// No node with points was found
		return null;
	}

	private ArrayList<Point2D.Double> parsePoints(String xmlContent) {
		String[] points = xmlContent.split(lookupStrings[4]);
		ArrayList<Point2D.Double> arrayList = new ArrayList<Point2D.Double>();
		// Tokens are taken in pairs as x then y, so 1.5, 2, 3, 4 give (1.5, 2) and (3, 4). An odd
		// count makes points[i + 1] throw ArrayIndexOutOfBoundsException, and a non-numeric token
		// throws NumberFormatException.
		for (int i = 0; i < points.length; i = i + 2) {
			Point2D.Double point2D = new Point2D.Double();
			point2D.setLocation(Double.parseDouble(points[i]), Double.parseDouble(points[i + 1]));
			arrayList.add(point2D);
		}
		return arrayList;
	}
}
