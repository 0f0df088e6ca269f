package com.ixleza.annotate;

import com.ixleza.pdfdoc.midlevel.NameMapper;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import javax.xml.datatype.DatatypeFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Deserializes Xmp nodes into AnnotationData objects. Subclasses read the
 * layout written by one product; this class parses the property values.
 *
 */
public abstract class NodeDeserializer {

	/**
	 * Deserializes the annotations held by an Xmp node into a collection.
	 * 
	 * @param collection
	 *          The collection the annotations are added to.
	 * @param xmlNode
	 *          The node holding the serialized annotations.
	 */
	abstract void addDeserializedNodes(Collection<AnnotationData> collection, Node xmlNode) throws Exception;

	/**
	 * Deserializes one annotation node.
	 * 
	 * @param node
	 *          The serialized annotation.
	 * @return The annotation.
	 */
	public abstract AnnotationData DeserializeNode(Node node) throws Exception;

	/**
	 * Tests whether a node is text made only of white space.
	 */
	static boolean isWhiteSpace(Node node) {
		return node.getNodeType() == Node.TEXT_NODE && node.getNodeValue().trim().length() == 0;
	}

	/**
	 * Gets the text of a node without its leading and trailing white space.
	 */
	static String getTextContentWithNoWhiteSpace(Node node) {
		return node.getTextContent().trim();
	}

	/**
	 * Gets the type name written on a node.
	 */
	String checkForType(Node node) {
		return ((Element) node).getAttribute("type");
	}

	/**
	 * Gets the class named by the type written on a node.
	 */
	Class<?> classFromNode(Node node) throws ClassNotFoundException {
		return Class.forName(NameMapper.mapClassName(checkForType(node)));
	}

	/**
	 * Gets the primitive class for a lower case wrapper name (float for
	 * java.lang.Float), or the class of that name.
	 */
	Class<?> getClass(String name) throws ClassNotFoundException {
		if (name.equals("boolean"))
			return boolean.class;
		if (name.equals("integer"))
			return int.class;
		if (name.equals("float"))
			return float.class;
		if (name.equals("double"))
			return double.class;
		return Class.forName(NameMapper.mapClassName(name));
	}

	/**
	 * Parses the value of a node as the given type.
	 * 
	 * @return The value, or null for a type that has no Xmp form.
	 */
	protected Object ParseValue(Node node, Class<?> type) throws Exception {
		if (type == AnnotationPen.class)
			return AnnotationPen.parseXmpNode(node);
		if (type == AnnotationBrush.class)
			return AnnotationBrush.parseBrush(node);
		if (type == AnnotationFont.class)
			return AnnotationFont.parseFont(node);
		if (type == ArrayList.class)
			return this.ParseArrayList(node);
		String text = getTextContentWithNoWhiteSpace(node);
		if (type == String.class)
			return text;
		if (type == boolean.class)
			return Boolean.valueOf(text);
		if (type == int.class)
			return Integer.valueOf(text);
		if (type == float.class)
			return Float.valueOf(text);
		if (type == double.class)
			return Double.valueOf(text);
		if (type == Date.class)
			return DatatypeFactory.newInstance().newXMLGregorianCalendar(text).toGregorianCalendar().getTime();
		if (type == Point2D.Double.class) {
			// <X>,<Y>
			String[] xy = text.split(",");
			return new Point2D.Double(Double.parseDouble(xy[0]), Double.parseDouble(xy[1]));
		}
		return null;
	}

	/**
	 * Parses a list node: each child is a value whose type is written on it.
	 */
	protected ArrayList<?> ParseArrayList(Node xmlNode) throws ClassNotFoundException, Exception {
		ArrayList<Object> arrayList = new ArrayList<Object>();
		NodeList childNodes = xmlNode.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i = i + 1) {
			Node node = childNodes.item(i);
			if (isWhiteSpace(node)) {
				continue;
			}
			arrayList.add(this.ParseValue(node, this.classFromNode(node)));
		}
		return arrayList;
	}
}
