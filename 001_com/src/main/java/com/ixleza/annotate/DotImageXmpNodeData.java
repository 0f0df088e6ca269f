package com.ixleza.annotate;

import com.ixleza.pdfdoc.midlevel.TypeNameConverter;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Date;

import org.w3c.dom.Node;

/**
 * DotImageXmpNodeData is used during XMP deserialization to store appropriate
 * elements about the current node being deserialized.
 */
public class DotImageXmpNodeData {
    private String assembly = "";
    private String nodeType = "";
    private String nodeName = "";
    private static final String[] strings;

    /**
     * Creates a new <code>DotImageXmpNodeData</code> object.
     *
     * @throws Exception if the node is null
     */
    public DotImageXmpNodeData(Node node) throws Exception {
        if (node == null) {
            throw new Exception(strings[21]);
        }
        nodeName = node.getNodeName();
        if (node.getAttributes() != null) {
            Node assemblyNode = node.getAttributes().getNamedItem(strings[22]);
            if (assemblyNode != null) assembly = assemblyNode.getNodeValue();
            Node typeNode = node.getAttributes().getNamedItem(strings[23]);
            if (typeNode != null) nodeType = typeNode.getNodeValue();
        }
    }

    public String getNodeName() {
        return nodeName;
    }

    public static boolean hasXmpNodeData(Node node) {
        if ((node == null) || (node.getAttributes() == null)) return false;
        if (node.getAttributes().getNamedItem(strings[1]) != null)
            return true;
        else if (node.getAttributes().getNamedItem(strings[0]) != null)
            return true;
        return false;
    }

    /**
     * Creates a new <code>DotImageXmpNodeData</code> object.
     * 
     * @param assembly -
     *            Assembly name for the assembly that the
     *            <code>nodeType</code> is defined in.
     * @param nodeType -
     *            Fully qualified type name.
     */
    public DotImageXmpNodeData(String assembly, String nodeType) {
        this.assembly = assembly;
        this.nodeType = nodeType;
    }

    /**
     * Returns the assembly name for the
     * <code>DotImageXmpNodeData.nodeType</code>.
     *
     * @return Assembly name for the assembly containing the
     * <code>DotImageXmpNodeData.nodeType</code>.
     */
    public String getAssembly() {
        return assembly;
    }

    /**
     * Returns the node type for the deserialized node.
     *
     * @return the node type for the deserialized node.
     */
    public String getNodeType() {
        return nodeType;
    }

    /**
     * Finds the Java class to represent the type given by the node name,
     * "assembly" and "nodeType".
     *
     * @return a class object
     *
     * @throws ClassNotFoundException if the class cannot be found
     */
    public Class<?> getClassForNode() throws ClassNotFoundException {
        if (nodeName != null) {
            if (nodeName.contains(strings[8]) || nodeName.contains(strings[4])) return Date.class;
            if (nodeName.equalsIgnoreCase(strings[19])) return Point2D.Double.class;
            else if (nodeName.equalsIgnoreCase(strings[9]) || nodeName.equalsIgnoreCase(strings[2]) || nodeName.equalsIgnoreCase(strings[12]))
                return Point2D.Double.class;
            if (nodeName.equalsIgnoreCase(strings[15])) return double.class;
            else if (nodeName.equalsIgnoreCase(strings[6]) && this.nodeType.equalsIgnoreCase(strings[7]))
                return new ArrayList<>().getClass();
        }

        String fqName = this.nodeType;
        if (fqName == null || fqName.length() == 0) {
            fqName = this.assembly + "" + this.nodeName;
        }

        if (fqName.equals(strings[16]) || fqName.equals(strings[10])) {
            return ArrayList.class;
        }
        fqName = fqName.replace(strings[20], strings[14]).replace(strings[11], strings[17]);

        if (fqName.equals(strings[3]))
            return String.class;
        if (fqName.equalsIgnoreCase(strings[18]))
            return float.class;
        if (fqName.equalsIgnoreCase(strings[13]))
            return int.class;
        if (fqName.equalsIgnoreCase(strings[5]))
            return boolean.class;
        return Class.forName(TypeNameConverter.toClassName(fqName));
    }

    static {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        // each string is XOR-encoded with a five-value key repeating per character
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int i = 0;
            do {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 53;
                        break;
                    case 1:
                        key = 36;
                        break;
                    case 2:
                        key = 118;
                        break;
                    case 3:
                        key = 42;
                        break;
                    default:
                        key = 5;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
                i++;
            } while (i < chars.length);
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }
}
