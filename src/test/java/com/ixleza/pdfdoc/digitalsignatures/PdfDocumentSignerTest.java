/*
 * Builds a self-signed RSA certificate, signs a two-page generated PDF with PdfDocumentSigner and
 * reopens the signed bytes with PDFBox and Bouncy Castle. PDFBox checks that the text survived,
 * and checks the signature dictionary, its byte range and the DocMDP entry in the catalog. Bouncy
 * Castle then decodes the CMS blob from /Contents, matches its messageDigest attribute against a
 * SHA-256 of the byte-range content, and verifies the RSA signature over the signed attributes.
 * Flipping one signed byte at the end shows the digest covers that content.
 */
package com.ixleza.pdfdoc.digitalsignatures;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.pdfdoc.generating.TextPages;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.licensing.TestLicense;
import com.ixleza.pdfdoc.PdfDocument;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;

import javax.imageio.stream.MemoryCacheImageOutputStream;
import javax.security.auth.x500.X500Principal;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.text.PDFTextStripper;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.jupiter.api.Test;

/** Job: sign a PDF with a private key and certificate; PDFBox finds the signature, Bouncy Castle verifies it. */
class PdfDocumentSignerTest {
	/**
	 * X509V3CertificateGenerator is deprecated in Bouncy Castle, hence the suppression for this
	 * one test.
	 */
	@SuppressWarnings("deprecation")
	@Test
	void signedPdfVerifiesAgainstTheCertificate() throws Exception {
		TestLicense.grant();
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair keys = generator.generateKeyPair();
		X509V3CertificateGenerator certificates = new X509V3CertificateGenerator();
		X500Principal name = new X500Principal("CN=Signer");
		// Serial 42 is read back from the signer's IssuerAndSerialNumber further down; issuer and
		// subject share one name, so the certificate is self-signed.
		certificates.setSerialNumber(BigInteger.valueOf(42));
		certificates.setIssuerDN(name);
		certificates.setSubjectDN(name);
		// Validity runs from one minute ago to one hour ahead, so the certificate is already valid
		// when signing happens a moment later.
		certificates.setNotBefore(new Date(System.currentTimeMillis() - 60000));
		certificates.setNotAfter(new Date(System.currentTimeMillis() + 3600000));
		certificates.setPublicKey(keys.getPublic());
		certificates.setSignatureAlgorithm("SHA256withRSA");
		X509Certificate certificate = certificates.generate(keys.getPrivate());

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The image stream is closed before toByteArray, so everything it has cached is flushed
		// into the byte array first.
		try (MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(bytes)) {
			new PdfDocumentSigner(twoPages()).sign(out, keys.getPrivate(), new X509Certificate[] { certificate },
					PdfContentDigestMethod.SHA256);
		}
		byte[] file = bytes.toByteArray();

		byte[] cms;
		byte[] signed;
		try (PDDocument pdf = PDDocument.load(file)) {
			// The stripper's output is split on line breaks; the second line being "Page two"
			// shows both pages are still there after signing.
			assertEquals("Page two", new PDFTextStripper().getText(pdf).trim().split("\\R")[1]);
			List<PDSignature> signatures = pdf.getSignatureDictionaries();
			assertEquals(1, signatures.size());
			PDSignature signature = signatures.get(0);
			assertEquals(COSName.ADOBE_PPKLITE, signature.getCOSObject().getDictionaryObject(COSName.FILTER));
			assertEquals(COSName.ADBE_PKCS7_DETACHED, signature.getCOSObject().getDictionaryObject(COSName.SUB_FILTER));
			// ByteRange is start1, length1, start2, length2: the first part starts at 0, the gap
			// between the parts is exactly the <...> hex string of /Contents, and the second part
			// ends at the end of the file, so every byte but the signature itself is covered.
			int[] range = signature.getByteRange();
			assertEquals(0, range[0]);
			assertEquals('<', file[range[1]]);
			assertEquals('>', file[range[2] - 1]);
			assertEquals(file.length, range[2] + range[3]);
			// getContents pulls the CMS bytes out of the hex string; getSignedContent joins the
			// two ranges, which is what the digest must cover.
			cms = signature.getContents(file);
			signed = signature.getSignedContent(file);

			// The catalog's /Perms /DocMDP entry must be the signature dictionary itself, which
			// makes this a certifying signature.
			COSDictionary docMdp = pdf.getDocumentCatalog().getCOSObject().getCOSDictionary(COSName.PERMS)
					.getCOSDictionary(COSName.DOCMDP);
			assertEquals(signature.getCOSObject(), docMdp);
			COSDictionary reference = (COSDictionary) ((COSArray) docMdp.getDictionaryObject(COSName.REFERENCE))
					.getObject(0);
			assertEquals(COSName.DOCMDP, reference.getCOSName(COSName.getPDFName("TransformMethod")));
			COSDictionary params = reference.getCOSDictionary(COSName.getPDFName("TransformParams"));
			// In the DocMDP transform parameters, P 2 allows form filling and further signing
			// only.
			assertEquals(2, params.getInt(COSName.P));
			assertEquals(COSName.getPDFName("1.2"), params.getCOSName(COSName.V));
		}

		// The blob must be a CMS ContentInfo wrapping SignedData.
		ContentInfo info = ContentInfo.getInstance(ASN1Primitive.fromByteArray(cms));
		assertEquals(CMSObjectIdentifiers.signedData, info.getContentType());
		SignedData data = SignedData.getInstance(info.getContent());
		// Detached signing: the encapsulated content is typed as data but carries no bytes, since
		// the signed content is the PDF's byte ranges.
		assertEquals(CMSObjectIdentifiers.data, data.getEncapContentInfo().getContentType());
		assertEquals(null, data.getEncapContentInfo().getContent());
		assertArrayEquals(certificate.getEncoded(), Certificate.getInstance(data.getCertificates().getObjectAt(0))
				.getEncoded(ASN1Encoding.DER));
		SignerInfo signer = SignerInfo.getInstance(data.getSignerInfos().getObjectAt(0));
		assertEquals(NISTObjectIdentifiers.id_sha256, signer.getDigestAlgorithm().getAlgorithm());
		assertEquals(PKCSObjectIdentifiers.rsaEncryption, signer.getDigestEncryptionAlgorithm().getAlgorithm());
		IssuerAndSerialNumber id = IssuerAndSerialNumber.getInstance(signer.getSID().getId());
		assertEquals(certificate.getSerialNumber(), id.getSerialNumber().getValue());
		// The messageDigest signed attribute must equal the SHA-256 of exactly the byte-range
		// content.
		Attribute digest = new AttributeTable(signer.getAuthenticatedAttributes()).get(CMSAttributes.messageDigest);
		assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(signed),
				ASN1OctetString.getInstance(digest.getAttrValues().getObjectAt(0)).getOctets());
		// Needs a security provider registered under "BC" when this runs, or getInstance throws.
		Signature verifier = Signature.getInstance("SHA256withRSA", "BC");
		verifier.initVerify(certificate);
		// CMS signs the DER encoding of the signed-attribute set, not the document bytes, so the
		// verifier is fed that encoding.
		verifier.update(signer.getAuthenticatedAttributes().getEncoded(ASN1Encoding.DER));
		assertTrue(verifier.verify(signer.getEncryptedDigest().getOctets()));

		// Flipping the lowest bit of the middle signed byte must change the SHA-256, so the stored
		// digest no longer matches.
		signed[signed.length / 2] ^= 1;
		assertFalse(MessageDigest.isEqual(MessageDigest.getInstance("SHA-256").digest(signed),
				ASN1OctetString.getInstance(digest.getAttrValues().getObjectAt(0)).getOctets()));
	}

	/**
	 * Two pages, texts "Page one" and "Page two", wrapped as an input stream for PdfDocument.
	 */
	private static PdfDocument twoPages() throws Exception {
		return new PdfDocument(new ByteArrayImageInputStream(TextPages.pdf("Page one", "Page two")));
	}
}
