/*
 * Assembles DER-encoded bytes shaped as a CMS SignedData: an outer sequence of a content-type
 * identifier and an explicitly tagged body. The body holds version 1, the digest-algorithm set, an
 * encapsulated content identifier, the certificates under implicit tag 0, and a single signer
 * info. The signature value is not computed here: setExternalDigest supplies it together with the
 * signature algorithm identifier, so it must be called before getEncodedData. The signer is named
 * by the issuer and serial number of the first certificate, with the issuer taken from its TBS
 * structure by getIssuer.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.digitalsignatures.PdfContentDigestMethod;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OutputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.jce.provider.X509CertificateObject;
import org.joda.time.DateTime;

class SignedDataBuilder {
  private ArrayList<X509CertificateObject> certificates;
  private X509CertificateObject signingCertificate;
  /**
   * Only the keys are used, and each becomes an AlgorithmIdentifier with NULL parameters in the
   * digest-algorithm set; the constructor puts the single chosen digest OID in with a null value.
   */
  private HashMap<String, Object> digestAlgorithms = new HashMap<String, Object>();
  private String signatureAlgorithmOid;
  private byte[] externalDigest;
  private String digestOid;
  private static final String[] decodedStrings = decodeStrings("P\034\003(|U\002\0377uR\007\005?jP\034\006(u" /* "1.2.840.113549.1.7.1" */, "P\034\003(|U\002\0377uR\007\005?jP\034\006(v" /* "1.2.840.113549.1.7.2" */, "P\034\003(|U\002\0377uR\007\005?jP\034\000(u" /* "1.2.840.113549.1.1.1" */);

  public SignedDataBuilder(Collection<X509CertificateObject> certificates, PdfContentDigestMethod digestAlgorithm) {
    this.digestOid = digestAlgorithm.getOid();
    this.certificates = new ArrayList<X509CertificateObject>(certificates);
    this.digestAlgorithms = new HashMap<String, Object>();
    this.digestAlgorithms.put(digestOid, null);
    // The first certificate in the collection's iteration order is the signer, so the collection
    // must be non-empty, or ArrayList.get throws IndexOutOfBoundsException.
    this.signingCertificate = this.certificates.get(0);
  }
 
  public void setExternalDigest(byte[] digest) {
    this.externalDigest = digest;
    // Fixes the signature algorithm to a constant identifier whenever an external digest is given;
    // getEncodedData writes both into the signer info.
    this.signatureAlgorithmOid = decodedStrings[2];
  }

  public byte[] getEncodedData(byte[] messageDigest, DateTime signingTime) throws IOException {
    try {
      byte[] digest = this.externalDigest;

      ASN1EncodableVector digestAlgorithmsASN1 = new ASN1EncodableVector();
      for (String oid : this.digestAlgorithms.keySet()) {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new DERObjectIdentifier(oid));
        v.add(DERNull.INSTANCE);
        digestAlgorithmsASN1.add(new DERSequence(v));
      }

      ASN1EncodableVector algorithmIdentifier = new ASN1EncodableVector();
      algorithmIdentifier.add(new DERObjectIdentifier(decodedStrings[0]));
      DERSequence encapsulatedContentInfo = new DERSequence(algorithmIdentifier);

      ASN1EncodableVector v = new ASN1EncodableVector();
      for (X509CertificateObject element : this.certificates) {
        try {
          ASN1InputStream temp = null;
          try {
            temp = new ASN1InputStream(new ByteArrayInputStream(element.getEncoded()));
            // Each certificate is re-parsed from its encoding into an ASN.1 object; one whose
            // encoding throws CertificateEncodingException is left out of the set.
            v.add(temp.readObject());
          }
          finally {
            if (temp != null)
              temp.close();
          }
        }
        catch (CertificateEncodingException e) {
        }
      }
      DERSet certificatesBlock = new DERSet(v);

      ASN1EncodableVector algorithmIdentifierVector1 = new ASN1EncodableVector();
      // Signer info fields go in a fixed order: version, issuer-and-serial, digest algorithm,
      // optional signed attributes, signature algorithm, then signature value.
      algorithmIdentifierVector1.add(new DERInteger(1));

      ASN1EncodableVector issuerandserialnumber = new ASN1EncodableVector();
      try {
        issuerandserialnumber.add(getIssuer(this.signingCertificate.getTBSCertificate()));
      }
      catch (CertificateEncodingException e)
      {
      }
      issuerandserialnumber.add(new DERInteger(this.signingCertificate.getSerialNumber()));
      algorithmIdentifierVector1.add(new DERSequence(issuerandserialnumber));

      ASN1EncodableVector digestalgo = new ASN1EncodableVector();
      digestalgo.add(new DERObjectIdentifier(this.digestOid));
      digestalgo.add(DERNull.INSTANCE);
      algorithmIdentifierVector1.add(new DERSequence(digestalgo));

      // With a null messageDigest no signed attributes are written; otherwise they are built from
      // the digest and signingTime and tagged implicitly with 0, which the false argument selects.
      if (messageDigest != null)
      {
        algorithmIdentifierVector1.add(new DERTaggedObject(false, 0, 
          SignedAttributes.build(messageDigest, signingTime, null, null)));
      }

      ASN1EncodableVector digestencryptionalgo = new ASN1EncodableVector();
      digestencryptionalgo.add(new DERObjectIdentifier(this.signatureAlgorithmOid));
      digestencryptionalgo.add(DERNull.INSTANCE);

      algorithmIdentifierVector1.add(new DERSequence(digestencryptionalgo));
      algorithmIdentifierVector1.add(new DEROctetString(digest));

      ASN1EncodableVector contentVector = new ASN1EncodableVector();
      contentVector.add(new DERInteger(1));
      contentVector.add(new DERSet(digestAlgorithmsASN1));
      contentVector.add(encapsulatedContentInfo);
      contentVector.add(new DERTaggedObject(false, 0, certificatesBlock));
      contentVector.add(new DERSet(new DERSequence(algorithmIdentifierVector1)));

      ASN1EncodableVector topV = new ASN1EncodableVector();
      topV.add(new DERObjectIdentifier(decodedStrings[1]));
      // The two-argument DERTaggedObject constructor tags explicitly, so the SignedData sequence
      // is wrapped in context tag 0.
      topV.add(new DERTaggedObject(0, new DERSequence(contentVector)));

      ByteArrayOutputStream bOut = new ByteArrayOutputStream();
      ASN1OutputStream dout = new ASN1OutputStream(bOut);
      dout.writeObject(new DERSequence(topV));
      dout.close();

      return bOut.toByteArray();
    } catch (Throwable thrown) {
      // Throwables pass through unchanged, including checked ones other than IOException, because
      // rethrow hides them from the compiler.
      throw rethrow(thrown);
    }
  }

  private ASN1Object getIssuer(byte[] enc) {
    ASN1InputStream in = null;
    try
    {
      in = new ASN1InputStream(new ByteArrayInputStream(enc));
      ASN1Sequence seq = (ASN1Sequence)in.readObject();
      // A TBSCertificate starts with an optional explicitly tagged version, then serial number,
      // signature algorithm and issuer; with the version present the issuer is at index 3, and
      // without it at index 2.
      int pos = seq.getObjectAt(0) instanceof ASN1TaggedObject ? 3 : 2;
      return (ASN1Object)seq.getObjectAt(pos);
    }
    catch (IOException ex) {
    }
    finally
    {
      if (in != null)
        try
        {
          in.close();
        }
        catch (IOException e)
        {
        }
    }
    // Reached only when parsing throws IOException.
    return null;
  }

  // Rethrows any throwable unchanged without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  // Strings are stored XOR-masked with a repeating five-value key.
  private static String[] decodeStrings(String first, String second, String third) {
    String[] strings = new String[3];
    strings[0] = first;
    strings[1] = second;
    strings[2] = third;

    for (int i = 0; i < strings.length; i++) {
      char[] chars = strings[i].toCharArray();
      for (int index = 0; index < chars.length; index++) {
        chars[index] = (char) (chars[index] ^ (index % 5 == 0 ? 97 : index % 5 == 1 ? 50 : index % 5 == 2 ? 49 : index % 5 == 3 ? 6 : 68));
      }
      strings[i] = new String(chars).intern();
    }
    return strings;
  }
}
