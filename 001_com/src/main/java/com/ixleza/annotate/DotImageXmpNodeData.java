package com.ixleza.annotate;

import com.ixleza.pdfdoc.midlevel.NameMapper;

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
            fqName = this.assembly + "." + this.nodeName;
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
        return Class.forName(NameMapper.mapClassName(fqName));
    }

    static {
        String[] encoded = {
            "TW\005OhWH\017", /* "assembly" */
            "A]\006O", /* "type" */
            "fP\027XqeK\037Dq", /* "StartPoint" */
            "f]\005^`X\012%^w\134J\021", /* "System.String" */
            "xK\022Cc\134A\022~lXA", /* "ModifiedTime" */
            "f]\005^`X\0124EjYA\027D", /* "System.Boolean" */
            "eK\037DqF", /* "Points" */
            "f]\005^`X\0122XdBM\030M+eK\037Dqs\177+", /* "System.Drawing.PointF[]" */
            "vV\023Kq\134K\030~lXA", /* "CreationTime" */
            "fM\014O", /* "Size" */
            "f]\005^`X\0125EiYA\025^lZJ\005\004BPJ\023XlV\012:CvADG", /* "System.Collections.Generic.List`1" */
            "|\134\032O\177T\0127DkZP\027^`\033", /* "Ixleza.Annotate." */
            "pJ\022zj\134J\002", /* "EndPoint" */
            "f]\005^`X\012?Dq\006\026", /* "System.Int32" */
            "_E\000K+TS\002\004bPK\033\004UZM\030^7q\0122EpWH\023", /* "java.awt.geom.Point2D.Double" */
            "eE\022Nl[C", /* "Padding" */
            "f]\005^`X\0125EiYA\025^lZJ\005\004DGV\027SI\134W\002", /* "System.Collections.ArrayList" */
            "VK\033\004lMH\023Pd\033E\030DjAE\002O+", /* "com.ixleza.annotate." */
            "f]\005^`X\012%CkRH\023", /* "System.Single" */
            "yK\025Kq\134K\030", /* "Location" */
            "f]\005^`X\0122XdBM\030M+eK\037Dqs", /* "System.Drawing.PointF" */
            "",
            "TW\005OhWH\017", /* "assembly" */
            "A]\006O" /* "type" */
        };
        String[] decoded = new String[encoded.length];
        // each string is XOR-encoded with a five-value key repeating per character
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int i = 0;
            while (i < chars.length) {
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
            }
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }
}
