package com.ixleza.pdfdoc.midlevel;

import java.util.Collection;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Time;
import org.joda.time.DateTime;

/**
 * The signed (authenticated) attributes of a CMS signer info (RFC 5652, 5.3
 * and 11): the content type (data), the signing time and the message digest
 * of the signed bytes. The signature is computed over their DER encoding.
 */
final class SignedAttributes {
  private static final String CONTENT_TYPE = "1.2.840.113549.1.9.3";
  private static final String MESSAGE_DIGEST = "1.2.840.113549.1.9.4";
  private static final String SIGNING_TIME = "1.2.840.113549.1.9.5";
  private static final String DATA = "1.2.840.113549.1.7.1";

  private SignedAttributes() {
  }

  /**
   * @param messageDigest the digest of the signed bytes
   * @param signingTime the signing time, or null to leave it out
   * @param ocsp an OCSP response to embed; not supported, must be null
   * @param crls CRLs to embed; not supported, must be null
   * @return the attributes as a DER set
   */
  static DERSet build(byte[] messageDigest, DateTime signingTime, byte[] ocsp, Collection<byte[]> crls) {
    if (ocsp != null || crls != null)
      throw new UnsupportedOperationException();
    ASN1EncodableVector attributes = new ASN1EncodableVector();
    attributes.add(attribute(CONTENT_TYPE, new ASN1ObjectIdentifier(DATA)));
    if (signingTime != null)
      attributes.add(attribute(SIGNING_TIME, new Time(signingTime.toDate())));
    attributes.add(attribute(MESSAGE_DIGEST, new DEROctetString(messageDigest)));
    return new DERSet(attributes);
  }

  private static DERSequence attribute(String oid, ASN1Encodable value) {
    ASN1EncodableVector v = new ASN1EncodableVector();
    v.add(new ASN1ObjectIdentifier(oid));
    v.add(new DERSet(value));
    return new DERSequence(v);
  }
}
