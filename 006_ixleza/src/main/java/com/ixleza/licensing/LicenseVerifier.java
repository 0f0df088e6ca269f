/*
 * Checks an RSA signature over an XML license, and separately maps the license's child elements
 * onto a License object. The constructor builds a public key from two Base64 entries of the
 * strings table and sets up a SHA-1 SignatureVerifier. verifyLicense first calls
 * deserializeLicenseToSign, which joins selected text and attribute values in document order and
 * stores the signature element's text in the signature field; it then decodes that field and
 * checks it. deserializeLicense reads none of that state. Tag names, charset names and the hex
 * alphabet all come from the strings table and charTable, filled when the class loads.
 */
package com.ixleza.licensing;

import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;

import javax.xml.bind.DatatypeConverter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

@AtalaInternal
/*package*/ class LicenseVerifier {        
    public LicenseVerifier() throws IOException {
        // Both key parts are Base64 text turned into non-negative integers by convertToBigInteger;
        // strings[2] supplies the modulus and strings[1] the exponent.
        BigInteger modulus  = convertToBigInteger(strings[2]);
        BigInteger exponent = convertToBigInteger(strings[1]);

        // The false argument marks these parameters as a public key rather than a private one.
        RSAKeyParameters rsaKeyParams = new RSAKeyParameters(false, modulus, exponent);

        verifier = new SignatureVerifier(new SHA1Digest());
        verifier.init(false, rsaKeyParams);
    }

    public boolean verifyLicense(String licenseXml) {
        // Any exception, whether from parsing, charset lookup, Base64 decoding or verification,
        // falls through to the catch and yields false.
        try {
            // This call must come first, because it is what writes the signature field decoded two
            // lines below.
            signedContent = deserializeLicenseToSign(licenseXml);
            signedBytes = signedContent.getBytes(strings[0]);
            signatureBytes = DatatypeConverter.parseBase64Binary(signature);
            verifier.update(signedBytes, 0, signedBytes.length);
            return verifier.verifySignature(signatureBytes);
        }
        catch (Exception ignore) {
        }
        return false;
    }

    public String deserializeLicenseToSign(String licenseXml)
        throws ParserConfigurationException, SAXException, IOException
    {
        StringBuilder contentToSign = new StringBuilder();
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Any DOCTYPE declaration makes parsing fail with a SAXException.
        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder db = dbf.newDocumentBuilder();
        // The charset name comes from strings[3]; an unknown name throws
        // UnsupportedEncodingException, which is an IOException.
        InputSource data = new InputSource(new ByteArrayInputStream(licenseXml.getBytes(strings[3])));
        Document doc = db.parse(data);
        Element rootElement = doc.getDocumentElement();
        NodeList nodes = rootElement.getChildNodes();

        // Only direct children of the root are visited, and text nodes, comments and other
        // non-element nodes are skipped.
        for (int currentNode = 0; currentNode < nodes.getLength(); currentNode++) {
            NodeList currentNodeChildren;
            Node nd = nodes.item(currentNode);

            if (nd.getNodeType() != Node.ELEMENT_NODE)
                continue;

            String name = ((Element) nd).getTagName();

            // For these two tags, every attribute value is appended in NamedNodeMap order, before
            // the element's own text.
            if (name.equals(strings[5]) || name.equals(strings[6])) {
                NamedNodeMap attributes = ((Element) nd).getAttributes();

                for (int i = 0; i < attributes.getLength(); i++) {
                    contentToSign.append(attributes.item(i).getNodeValue());
                }
            }

            // Each other element adds only its first child's node value, so <a>x</a> adds "x" and
            // <b/> adds nothing. If that first child is an element, its DOM node value is null and
            // StringBuilder appends "null".
            if (!name.equals(strings[4])) {
                currentNodeChildren = ((Element) nd).getChildNodes();
                if ((nd = currentNodeChildren.item(0)) != null)
                    contentToSign.append(nd.getNodeValue());
            }
            else {
                // The signature text is kept out of the signed content. An empty signature element
                // makes item(0) null and throws, which verifyLicense turns into false.
                signature = ((Element) nd).getChildNodes().item(0).getNodeValue();
            }
        }
        return contentToSign.toString();
    }

    /**
     * Empty input decodes to no bytes and an empty hex string, which makes the BigInteger
     * constructor throw NumberFormatException.
     */
    public static BigInteger convertToBigInteger(String data) throws IOException {
        byte keyBits[];
        keyBits = DatatypeConverter.parseBase64Binary(data);
        String str = toHex(keyBits);
        String hex = str.replace("", "");
        // Radix-16 parsing of a digit string without a minus sign gives a non-negative value, even
        // when the top byte has its high bit set.
        return new BigInteger(hex, 16);
    }

    /**
     * Writes two characters per byte, high nibble first. Masking with 0xff drops sign extension,
     * so byte -1 becomes 255 and maps to hexDigit(15) twice.
     */
    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes == null)
            return "";
        for (int i = 0; i < bytes.length; ++i) {
            int value = bytes[i] & 0xff;
            sb.append(hexDigit((value >> 4) & 0xf));
            sb.append(hexDigit(value & 0xf));
        }
        return sb.toString();
    }

    /**
     * Builds a License from the root's direct children without any signature check. For most tags
     * a repeated element overwrites the earlier value. Assembly entries accumulate, and
     * unrecognised tags are ignored.
     */
    public License deserializeLicense(String licenseXml)
        throws ParserConfigurationException, SAXException, IOException
    {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder db = dbf.newDocumentBuilder();
        InputSource data = new InputSource(new ByteArrayInputStream(licenseXml.getBytes(strings[22])));
        Document doc = db.parse(data);
        Element rootElement = doc.getDocumentElement();
        NodeList children = rootElement.getChildNodes();  // the childnodes

        License license = new License();
        for (int currentChild = 0; currentChild < children.getLength(); currentChild++) {
            Element currentChildElement = null;
            Node child = children.item(currentChild);

            if (child.getNodeType() != Node.ELEMENT_NODE)
                continue;
            currentChildElement = (Element) child;
            String name = currentChildElement.getTagName();
            Node node = currentChildElement.getChildNodes().item(0);
            // An element with no children yields the empty string.
            String value = "";

            if (node != null)
                value = node.getNodeValue();
            if (name.equals(strings[13])) {
                license.Assembly.add(value);
                continue;
            }
            if (name.equals(strings[8])) {
                license.Version = value;
                continue;
            }
            if (name.equals(strings[19])) {
                license.SerialNumber = value;
                continue;
            }
            if (name.equals(strings[11])) {
                license.Name = value;
                continue;
            }
            if (name.equals(strings[25])) {
                license.setExpirationDate(value);
                continue;
            }
            if (name.equals(strings[14])) {
                license.WebDeployUrl = value;
                continue;
            }
            if (name.equals(strings[20])) {
                license.MachineID = value;
                continue;
            }
            if (name.equals(strings[21])) {
                // Integer.parseInt throws NumberFormatException on an empty or non-numeric value,
                // and that exception propagates to the caller.
                license.ServerCPUs = Integer.parseInt(value);
                continue;
            }
            if (name.equals(strings[23])) {
                license.ServerIP = value;
                continue;
            }
            if (name.equals(strings[15])) {
                license.Flags = value;
                continue;
            }
            if (name.equals(strings[26])) {
                license.TiedAssembly = value;
                continue;
            }
            if (name.equals(strings[7])) {
                license.Signature = value;
                continue;
            }
            if (name.equals(strings[10])) {
                license.MachineName = value;
                continue;
            }
            if (name.equals(strings[12])) {
                license.UserName = value;
                continue;
            }
            if (name.equals(strings[24])) {
                // A flag element without the named attribute is skipped. Otherwise its text is
                // stored under the attribute value converted to upper case.
                Attr flagAttr = currentChildElement.getAttributeNode(strings[17]);
                if (flagAttr == null)
                    continue;
                String flagName = flagAttr.getValue();
                if (license.Flag.containsKey(flagName) || flagName == null)
                    continue;
                license.Flag.put(flagName.toUpperCase(), value);
                continue;
            }

            if (name.equals(strings[18])) {
                // Same handling as the branch above, but for a different tag and attribute name.
                Attr flag = currentChildElement.getAttributeNode(strings[9]);
                if (flag != null) {
                    String flagName = flag.getNodeValue();
                    if (!license.Flag.containsKey(flagName) && (flagName != null)) {
                        license.Flag.put(flagName.toUpperCase(), value);
                    }
                }
                continue;
            }
            if (name.equals(strings[16])) {
                license.PublicKey = value;
            }
        }
        return license;
    }

    /**
     * i must be in 0..15, so charTable needs at least sixteen characters; a shorter table throws
     * StringIndexOutOfBoundsException.
     */
    private static char hexDigit(int i) {
        return charTable.charAt(i);
    }

    /**
     * Created once in the constructor and reused by every verifyLicense call on this instance.
     */
    private SignatureVerifier verifier;


    /**
     * Written by deserializeLicenseToSign and read by verifyLicense; it keeps its value between
     * calls.
     */
    private String signature    = "";
    private String signedContent      = "";
    private byte[] signedBytes       = null;
    private byte[] signatureBytes    = null;

    /**
     * Indexed by fixed positions throughout the class, so entries must not be reordered.
     */
    private static final String[] strings;

    private static String charTable;

    static {
        // Each entry is decoded independently during class initialisation.
        String[] encoded = new String[] {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", ""
        };
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
        charTable = decode("");
    }

    // Each character is XORed with a key that repeats every five positions.
    private static String decode(String text) {
        // XOR is its own inverse, so the same routine turns plain text into stored form and back.
        // The key depends only on position: index 7 gives 7 % 5 = 2, so key 6.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes each decoded string share one instance with any equal string in the
        // pool.
        return new String(chars).intern();
    }
}
