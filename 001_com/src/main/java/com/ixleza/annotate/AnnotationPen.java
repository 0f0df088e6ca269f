/*
 * Represents an annotation pen as a color and a float width that can be copied, compared and
 * serialized. The getters carry AtalaXmpProp markers, and parseXmpNode rebuilds a pen from an XMP
 * node's child elements. It reads the color as one integer or as a brace-delimited list, depending
 * on XmpFormatterFactory.isDotImage.
 */
package com.ixleza.annotate;

import com.ixleza.imaging.Color;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AnnotationPen implements Serializable {
    private static final long serialVersionUID = 1L;
    private Color _color;
    private float _width;
    /**
     * Child element names matched by parseXmpNode: index 0 is the color child and index 1 the
     * width child.
     */
    private static final String[] strings;

    public AnnotationPen(Color color, float width) {
        ImagingProduct.checkLicense();
        _color = color;
        _width = width;
    }

    /**
     * Leaves _width at its default of 0.0f until setWidth is called.
     */
    public AnnotationPen(Color color) {
        ImagingProduct.checkLicense();
        _color = color;
    }

    @AtalaXmpProp(format = "{<A>,<R>,<G>,<B>}")
    public Color getColor() {
        return _color;
    }

    public void setColor(Color value) {
        _color = value;
    }

    @AtalaXmpProp
    public float getWidth() {
        return _width;
    }

    public void setWidth(float value) {
        _width = value;
    }

    @Override
    public AnnotationPen clone() {
        // Builds the copy through the one-argument constructor, so checkLicense runs for it too,
        // and then copies the width separately.
        AnnotationPen clone = new AnnotationPen(_color);
        clone.setWidth(_width);
        return clone;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares.
        return java.util.Objects.hash(_color, _width);
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument or a non-pen takes the null branch and compares unequal.
        AnnotationPen pen = obj instanceof AnnotationPen ? (AnnotationPen) obj : null;
        if (pen == null) {
            return false;
        }
        if (!_color.equals(pen._color)) {
            return false;
        }
        if (_width != pen._width) {
            return false;
        }
        return true;
    }

    /**
     * Keeps the last value seen for each matching child and skips whitespace nodes. A child that
     * is missing leaves an empty string.
     */
    static Object parseXmpNode(Node node) {
        NodeList list = node.getChildNodes();
        String strAppearanceWidth = "";
        String strColor = "";
        for (int x = 0; x < list.getLength(); x++) {
            if (NodeDeserializer.isWhiteSpace(list.item(x))) {
                continue;
            }
            String strItemKey = list.item(x).getNodeName();
            String strItemValue = NodeDeserializer.getTextContentWithNoWhiteSpace(list.item(x));
            if (strItemKey.equals(strings[1])) {
                strAppearanceWidth = strItemValue;
            } else if (strItemKey.equals(strings[0])) {
                strColor = strItemValue;
            }
        }
        if (XmpFormatterFactory.isDotImage(node)) {
            return createPen(node, strAppearanceWidth, strColor);
        }
        // Takes the text after the first character up to the first closing brace and splits it on
        // commas, so "{1,2,3,4}" yields Color(1, 2, 3, 4). An empty color string has no brace, so
        // substring throws StringIndexOutOfBoundsException.
        String strColorElements = strColor.substring(1, strColor.indexOf("}"));
        String[] elements = strColorElements.split(",");
        int r = Integer.parseInt(elements[0]);
        int g = Integer.parseInt(elements[1]);
        int b = Integer.parseInt(elements[2]);
        int a = Integer.parseInt(elements[3]);
        float width = Float.parseFloat(strAppearanceWidth);
        return new AnnotationPen(new Color(r, g, b, a), width);
    }

    /**
     * Here the color text must be one decimal integer. Empty or non-numeric text throws
     * NumberFormatException, and node is not read.
     */
    private static Object createPen(Node node, String strAppearanceWidth, String strColor) {
        float width = Float.parseFloat(strAppearanceWidth);
        Color c = Color.FromARGB(Integer.parseInt(strColor));
        return new AnnotationPen(c, width);
    }

    static {
        String[] encoded = { "4n\014=\037" /* "Color" */, " h\004&\005" /* "Width" */ };
        String[] decoded = new String[encoded.length];
        // each string is XOR-encoded with a five-value key repeating per character
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int i = 0;
            while (i < chars.length) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 119;
                        break;
                    case 1:
                        key = 1;
                        break;
                    case 2:
                        key = 96;
                        break;
                    case 3:
                        key = 82;
                        break;
                    default:
                        key = 109;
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
