package com.cyvaren._2011.kic_electronicdocuments;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.cyvaren._2011.kic_electronicdocuments package.
 * <p>An ObjectFactory allows you to programatically construct new instances of the Java
 * representation for XML content. The Java representation of XML content can consist of
 * schema derived interfaces and classes representing the binding of schema type definitions,
 * element declarations and model groups. Factory methods for each of these are provided
 * in this class.
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName getNewImportIDQName;
    private final static QName getContentTypeListQName;
    private static final String[] strings;

    // Decodes the obfuscated string table (XOR with a 5-byte rolling key) and builds the QNames.
    static {
        String[] decoded = new String[4];
        String[] target = decoded;
        int index = 0;
        String encoded = "c\003\004\004-$X\007\003`%\024\011\002vy\022\036Ztd\032_F':F_?^HZ5\030rh\003\002\033yb\0244\033t~\032\025\032cx" /* "http://www.cyvaren.com/2011/KIC-ElectronicDocuments" */;
        int stage = -1;
        decodeAll:
        while (true) {
            int currentStage = stage;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int end = length;
            char[] buffer = chars;
            int state;
            if (length == 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int at = position;
                    while (true) {
                        char c = work[at];
                        int key;
                        switch (position % 5) {
                            case 0:
                                key = 11;
                                break;
                            case 1:
                                key = 119;
                                break;
                            case 2:
                                key = 112;
                                break;
                            case 3:
                                key = 116;
                                break;
                            default:
                                key = 23;
                                break;
                        }
                        work[at] = (char) (c ^ key);
                        position++;
                        if (end != 0) {
                            break;
                        }
                        work = buffer;
                        at = end;
                    }
                    state = 1;
                    continue;
                }
                if (end <= position) {
                    String value = new String(buffer).intern();
                    switch (currentStage) {
                        case 0:
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            encoded = "L\022\004:r|>\035\004xy\00390" /* "GetNewImportID" */;
                            stage = 1;
                            continue decodeAll;
                        case 1:
                            target[index] = value;
                            target = decoded;
                            index = 3;
                            encoded = "L\022\0047xe\003\025\032c_\016\000\021[b\004\004" /* "GetContentTypeList" */;
                            stage = 2;
                            continue decodeAll;
                        case 2:
                            target[index] = value;
                            strings = decoded;
                            getNewImportIDQName = new QName(ObjectFactory.strings[1], ObjectFactory.strings[2]);
                            getContentTypeListQName = new QName(ObjectFactory.strings[0], ObjectFactory.strings[3]);
                            break decodeAll;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "c\003\004\004-$X\007\003`%\024\011\002vy\022\036Ztd\032_F':F_?^HZ5\030rh\003\002\033yb\0244\033t~\032\025\032cx" /* "http://www.cyvaren.com/2011/KIC-ElectronicDocuments" */;
                            stage = 0;
                            continue decodeAll;
                    }
                }
                state = 0;
            }
        }
    }


    public ImportResponse createImportResponse() {
        return new ImportResponse();
    }

    public ExtensionFieldType createExtensionFieldType() {
        return new ExtensionFieldType();
    }

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.cyvaren._2011.kic_electronicdocuments
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ImportPartType }
     */
    public ImportPartType createImportPartType() {
        return new ImportPartType();
    }

    /**
     * Create an instance of {@link ImportPartType.Content }
     */
    public ImportPartType.Content createImportPartTypeContent() {
        return new ImportPartType.Content();
    }

    public TrackImport createTrackImport() {
        return new TrackImport();
    }

    /**
     * Create an instance of {@link Import }
     */
    public Import createImport() {
        return new Import();
    }

    /**
     * Create an instance of {@link TrackImportResponse }
     */
    public TrackImportResponse createTrackImportResponse() {
        return new TrackImportResponse();
    }

    public GetNewImportIDResponse createGetNewImportIDResponse() {
        return new GetNewImportIDResponse();
    }

    /**
     * Create an instance of {@link ContentTypeDescription }
     */
    public ContentTypeDescription createContentTypeDescription() {
        return new ContentTypeDescription();
    }

    /**
     * Create an instance of {@link GetContentTypeDescription }
     */
    public GetContentTypeDescription createGetContentTypeDescription() {
        return new GetContentTypeDescription();
    }

    /**
     * Create an instance of {@link ContentTypeList }
     */
    public ContentTypeList createContentTypeList() {
        return new ContentTypeList();
    }

    /**
     * Create an instance of {@link ImportPartType.Content.Structure }
     */
    public ImportPartType.Content.Structure createImportPartTypeContentStructure() {
        return new ImportPartType.Content.Structure();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Object }{@code >}
     */
    @XmlElementDecl(namespace = "http://www.cyvaren.com/2011/KIC-ElectronicDocuments", name = "GetNewImportID")
    public JAXBElement<Object> createGetNewImportID(Object value) {
        return new JAXBElement<Object>(getNewImportIDQName, Object.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Object }{@code >}
     */
    @XmlElementDecl(namespace = "http://www.cyvaren.com/2011/KIC-ElectronicDocuments", name = "GetContentTypeList")
    public JAXBElement<Object> createGetContentTypeList(Object value) {
        return new JAXBElement<Object>(getContentTypeListQName, Object.class, null, value);
    }

} // end class ObjectFactory
