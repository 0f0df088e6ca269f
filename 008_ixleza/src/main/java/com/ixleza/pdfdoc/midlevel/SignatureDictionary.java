package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.internals.reflection.PropertyDescriptor;
import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.joda.time.DateTime;

@AtalaInternal
public class SignatureDictionary extends PdfDictionary2 {

    @Override
    protected void initializeProperty(PdfDocument document,
                                      String key,
                                      PropertyDescriptor pd,
                                      PdfProperty2 attr,
                                      PdfObject value,
                                      boolean clone,
                                      PdfDictionary dict,
                                      PdfReference reference) {
        if (key.equals(KEYS[1])) {
            HexUtil contents = ReflectionCaster.as(value, HexUtil.class);
            try {
                if (contents != null) {
                    PdfHexString newContents = new PdfHexString(contents);
                    setContents(newContents);
                }
            } catch (PdfException exc) {
                throw exc;
            }
        } else if (key.equals(KEYS[2])) {
            // this is a single certificate or an array of them
            AtomicReference<PdfReference> certReference = new AtomicReference<PdfReference>(reference);
            PdfObject certsObject = document.dereferenceFileObjectIfNeeded(value, certReference);
            try {
                if (certsObject.getType() == PdfObjectType.BINARY_DATA) {
                    PdfHexString[] certValues = new PdfHexString[1];
                    certValues[0] = new PdfHexString((HexUtil) certsObject);
                    setCert(certValues);
                    return;
                }
            }  catch (PdfException exc) {
                throw exc;
            }
            try {
                if (certsObject.getType() == PdfObjectType.ARRAY) {
                    setCert((PdfHexString[]) PdfObjectWriter.fromFilePdfObject(document, certsObject, true, certReference.get()));
                    return;
                }
            }  catch (PdfException exc) {
                throw exc;
            }

            throw new PdfException(KEYS[0] + certsObject.getType());
        } else {
            super.initializeProperty(document, key, pd, attr, value, clone, dict, reference);
        }
    }

    @Override
    protected boolean writeCustomProperty(String pdfKey,
                                          Object value,
                                          PdfProperty2 attr,
                                          HashMap<String, PdfObjectValue> values,
                                          PdfReference reference,
                                          PdfDocumentWriter docWriter) throws IOException {
        try {
            if (pdfKey.equals(KEYS[3])) {
                if (getContents() != null) {
                    try {
                        // do not encrypt the contents of a signature
                        docWriter.suspendEncryption();
                        PdfObjectWriter.writeName(pdfKey, reference, docWriter);
                        getContents().toStream(reference, docWriter);
                        return true;
                    } finally {
                        docWriter.resumeEncryption();
                    }
                } else {
                    // skip this one if we haven't created anything yet
                    return false;
                }
            } else if (pdfKey.equals(KEYS[4])) {
                if ((getCert() != null) && (getCert().length != 0)) {
                    PdfObjectWriter.writeName(pdfKey, reference, docWriter);
                    
                    if (getCert().length == 1)
                        PdfObjectWriter.writeObject(getCert()[0], reference, docWriter, attr);
                    else
                        PdfObjectWriter.writeObject(getCert(), reference, docWriter, attr);

                    return true;
                } else {
                    // skip this one if we haven't created anything yet
                    return false;
                }
            }
        } catch (IOException exc) {
            throw exc;
        }
        return super.writeCustomProperty(pdfKey, value, attr, values, reference, docWriter);
    }

    @PdfProperty(flags = 8)
    public PdfType getType() {
        return PdfType.SIG;
    }

    /**
     * Gets the Filter property.
     *
     * The name of the signature handler to be used to authenticate the field when it is signed; shall be the name
     * of the signature handler used to perform the signature operation. If PDF 1.7 extensions are in use for the
     * signature, the value shall be unchanged but Extensions shall be added. Applications may look at SubFilter to
     * determine how to parse this field until such time as the signature handler corresponding to the contents of
     * this signature is updated to support this revised format.
     */
    @PdfProperty(flags = 8)
    public final String getFilter() {
        return filter;
    }

    /**
     * Sets the Filter property.
     *
     * @param value The name of the signature handler.
     *
     * The name of the signature handler to be used to authenticate the field when it is signed; shall be the name
     * of the signature handler used to perform the signature operation. If PDF 1.7 extensions are in use for the
     * signature, the value shall be unchanged but Extensions shall be added. Applications may look at SubFilter to
     * determine how to parse this field until such time as the signature handler corresponding to the contents of
     * this signature is updated to support this revised format.
     */
    public final void setFilter(String value) {
        filter = value;
    }

    private String filter;

    /**
     * A name or array of names describing the encoding of the value of the signature dictionary’s Contents entry and
     * optionally used to further qualify the encoding of the Filter field. Name values shall correspond to ones
     * defined in Table A,2 of Appendix A of ISO 32000-1. Each of these values describes both the encoding of the
     * Contents value and its format and use in signature validation. The value ETSI.RFC3161 is equivalent to the
     * value adbe.pkcs7.detached, differing only in how the Contents entry is to be interpreted. It shall be an
     * error if the signature format is specified as adbe.pkcs.detached but the encoding of the Contents entry does
     * not conform to RFC 3161.
     */

    @PdfProperty(flags = 12)
    public final String getSubFilter() {
        return subFilter;
    }

    /**
     * A name or array of names describing the encoding of the value of the signature dictionary’s Contents entry and
     * optionally used to further qualify the encoding of the Filter field. Name values shall correspond to ones
     * defined in Table A,2 of Appendix A of ISO 32000-1. Each of these values describes both the encoding of the
     * Contents value and its format and use in signature validation. The value ETSI.RFC3161 is equivalent to the
     * value adbe.pkcs7.detached, differing only in how the Contents entry is to be interpreted. It shall be an
     * error if the signature format is specified as adbe.pkcs.detached but the encoding of the Contents entry does
     * not conform to RFC 3161.
     */
    public final void setSubFilter(String value) {
        subFilter = value;
    }

    private String subFilter;

    /**
     * The signature’s PKCS#7 binary data.
     *
     * The signature value; shall be a DER-encoded PKCS#7 binary object or a hexadecimal-coded string expressed as
     * ASCII characters (see PDF 1.7 specification).
     */
    @PdfProperty(flags = 6)
    public final PdfHexString getContents() {
        return contents;
    }

    /**
     * The signature’s PKCS#7 binary data.
     *
     * @param value The signature's contents (PKCS#7)
     *
     * The signature value; shall be a DER-encoded PKCS#7 binary object or a hexadecimal-coded string expressed as
     * ASCII characters (see PDF 1.7 specification).
     */
    public final void setContents(PdfHexString value) {
        contents = value;
    }

    private PdfHexString contents;

    /**
     *  An array of certificates necessary to construct and verify a certificate chain
     * between a verifier’s own certificate and those to be set here by a signer. Its member position in the array
     * shall not matter for national and international standards conformance. Hexadecimal-coded ASCII strings or
     * binary objects may be used here, subject to storage space and padding considerations described for encoded
     * Contents above.
     */
    @PdfProperty(flags = 6)
    public final PdfHexString[] getCert() {
        return certs;
    }

    /**
     * An array of certificates necessary to construct and verify a certificate chain
     * between a verifier’s own certificate and those to be set here by a signer. Its member position in the array
     * shall not matter for national and international standards conformance. Hexadecimal-coded ASCII strings or
     * binary objects may be used here, subject to storage space and padding considerations described for encoded
     * Contents above.
     */
    public final void setCert(PdfHexString[] value) {
        certs = value;
    }

    private PdfHexString[] certs;

    /**
     *  An array of pairs of integers (starting byte offset, length in bytes)
     * describing the exact byte range for the digest calculation.
     */
    @PdfProperty(flags = 4)
    public final int[] getByteRange() {
        return byteRange;
    }

    /**
     * An array of pairs of integers (starting byte offset, length in bytes)
     * describing the exact byte range for the digest calculation.
     *
     * @param value The byte ranges to be used for digest calculations
     */
    public final void setByteRange(int[] value) {
        byteRange = value;
    }

    private int[] byteRange;

    /**
     *  An array of signature reference dictionaries.
     */
    @PdfProperty(flags = 4, version = 1.5)
    public final SignatureReference[] getReference() {
        return references;
    }

    /**
     * An array of signature reference dictionaries.
     *
     * @param value The list of signature references.
     */
    public final void setReference(SignatureReference[] value) {
        references = value;
    }

    private SignatureReference[] references;

    /**
     *  An array of three integers that shall specify the changes to the document
     *  that have been made between the previous signature and this signature, in the following order:
     *
     *  The first integer shall be the number of pages changed. The second integer shall be the number of fields
     *  changed. The third integer shall be the number of fields instantiated (created by setting a widget’s value).
     */
    @PdfProperty(flags = 4)
    public final int[] getChanges() {
        return changes;
    }

    /**
     * The set of changes made between the previous signature and this signature.
     *
     * An array of three integers that shall specify the changes to the document that have been made between the
     * previous signature and this signature, in the following order: The first integer shall be the number of pages
     * changed; The second integer shall be the number of fields changed; The third integer shall be the number of
     * fields instantiated.
     */
    public final void setChanges(int[] value){
        changes = value;
    }

    private int[] changes;

    /**
     *  The name of the person or authority signing the document. This value shall be used
     * only when it is not possible to extract the name from the signature.
     */
    @PdfProperty(flags = 4)
    public final String getName() {
        return signerName;
    }

    /**
     * The name of the person or authority signing the document.
     *
     * This value shall be used only when it is not possible to extract the name from the signature or certificate.
     */
    public final void setName(String value) {
        signerName = value;
    }

    private String signerName;

    /**
     * The time of signing. 
     *
     * Depending on the signature handler, this may be a normal
     * unverified computer time or a time generated in a verifiable way from a secure time server. This value should be
     * used only when it is not possible to extract the time from the signature.
     */
    @PdfProperty(flags = 4)
    public final DateTime getM() {
        return signingTime;
    }

    /**
     * The time of signing.
     *
     * Depending on the signature handler, this may be a normal unverified computer time or a time generated in a
     * verifiable way from a secure time server. This value should be used only when it is not possible to extract the
     * time from the signature or possible timestamps included with it.
     */
    public final void setM(DateTime value) {
        signingTime = value;
    }

    private DateTime signingTime;

    /**
     * The CPU host name or physical location of the signing; may be null.
     *  This value should be used only
     * when it is not possible to extract the location from the signature.
     */
    @PdfProperty(flags = 4)
    public final String getLocation() {
        return location;
    }

    /**
     * The CPU host name or physical location of the signing; may be null. This value should be used only when it is
     * not possible to extract the location from the signature.
     */
    public final void setLocation(String value) {
        location = value;
    }

    private String location;

    /**
     * Reason for signing; may be null. This value should be used only when it is not possible to
     * extract the reason from the signature.
     */
    @PdfProperty(flags = 4)
    public final String getReason() {
        return reason;
    }

    /**
     * The reason for signing; may be null. This value should be used only when it is not possible to extract the
     * reason from the signature.
     */
    public final void setReason(String value) {
        reason = value;
    }

    private String reason;

    /**
     * The revision of the signature handler used to sign the signature dictionary. The revision shall be 2
     * if revocation information is stored in a doc security store (DSS) and 0 otherwise.
     */
    @PdfProperty(flags = 4)
    public final int getR() {
        return revision;
    }

    /** default value for property R */
    public static int defaultR() {
        return 0;
    }

    /**
     *  The revision of the signature handler used to sign the signature dictionary.
     * The revision shall be 2 if revocation information is stored in a doc security store (DSS) and 0 otherwise.
     *
     * @param value The revision number to be set.
     */
    public final void setR(int value) {
        revision = value;
    }

    private int revision;

    /**
     * The version of the signature dictionary format.
     */
    @PdfProperty(flags = 4, version = 1.5)
    public final int getV() {
        return version;
    }

    /** default value for property V */
    public static int defaultV() {
        return 0;
    }

    /**
     * The version of the signature dictionary format.
     */
    public final void setV(int value) {
        version = value;
    }

    private int version;

    /**
     * The Build dictionary containing the name and version of the software used for signing the document.
     */
    @PdfProperty(flags = 4, version = 1.5)
    public final PdfDictionary2 getProp_Build() {
        return propBuild;
    }

    /**
     * The Build dictionary containing the name and version of the software used for signing the document.
     */
    public final void setProp_Build(PdfDictionary2 value) {
        propBuild = value;
    }

    private PdfDictionary2 propBuild;

    /**
     * The number of seconds of user activity (in addition to that specified by PubSec) that have passed 
     * between the time the signer was authenticated and the time the signature was applied. 
     *
     * Only one of AuthTime
     * and AuthTimeStamp shall be present. The authentication for the signature should happen within this amount of time
     * (or less) before signing.
     */
    @PdfProperty(flags = 4, version = 1.5)
    public final int getProp_AuthTime() {
        return propAuthTime;
    }

    /** default value for property Prop_AuthTime */
    public static int defaultProp_AuthTime() {
        return 0;
    }

    /** 
     * The number of seconds of user activity (in addition to that specified by PubSec) that have passed
     * between the time the signer was authenticated and the time the signature was applied.
     */
    public final void setProp_AuthTime(int value) {
        propAuthTime = value;
    }

    private int propAuthTime;

    /**
     * Specifies how the identity of a signer was authenticated at the time the signature was created.
     *
     * A name that indicates the authentication method that should be trusted. Only one of AuthType and AuthCert shall
     * be present. The name shall be one of the authentication methods understood by the handler, such as PIN, Exchange,
     * SmartCard, Biometric, or Null. A different handler may be able to
     * process the signature field if it understands the authentication type.
     */
    @PdfProperty(flags = 28, version = 1.5)
    public final AuthType getProp_AuthType() {
        return propAuthType;
    }

    /**
     * Specifies how the identity of a signer was authenticated at the time the signature was created.
     *
     * A name that indicates the authentication method that should be trusted. Only one of AuthType and AuthCert shall
     * be present. The name shall be one of the authentication methods understood by the handler, such as PIN, Exchange,
     * SmartCard, Biometric, or Null. A different handler may be able to
     * process the signature field if it understands the authentication type.
     */
    public final void setProp_AuthType(AuthType value) {
        propAuthType = value;
    }

    private AuthType propAuthType;

    private static final String[] KEYS = decodeStringArray(new String[]{"", "\013]\034Kt&F\001" /* "Contents" */, "\013W\000K" /* "Cert" */, "\013]\034Kt&F\001" /* "Contents" */, "\013W\000K" /* "Cert" */}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ 

    // XOR-decodes each string in place with a repeating five-value key
    private static String[] decodeStringArray(String[] values) {
        for (int ii = 0; ii < values.length; ii++) {
            char[] chars = values[ii].toCharArray();
            int len = chars.length;
            for (int jj = 0; jj < len; jj++) {
                int xor;
                switch (jj % 5) {
                    case 0:
                        xor = 0x48;
                        break;
                    case 1:
                        xor = 0x32;
                        break;
                    case 2:
                        xor = 0x72;
                        break;
                    case 3:
                        xor = 0x3f;
                        break;
                    default:
                        xor = 0x11;
                        break;
                }
                chars[jj] = (char) (chars[jj] ^ xor);
            }
            values[ii] = new String(chars).intern();
        }
        return values;
    }
}
