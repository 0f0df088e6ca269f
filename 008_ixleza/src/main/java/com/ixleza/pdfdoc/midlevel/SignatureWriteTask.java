/*
 * Signs a signature in place after the whole file has been written. On the end-of-file event it
 * reads the output back, rewrites the /ByteRange placeholder found after the dictionary's offset,
 * digests every byte outside the /Contents hex string, and writes the encoded signed data into
 * that string. Placeholders must be long enough, as nothing is moved.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.digitalsignatures.PdfContentDigestMethod;
import com.ixleza.pdfdoc.internals.PdfSigner;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.stream.ImageOutputStream;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.provider.X509CertificateObject;
import org.joda.time.DateTime;

/**
 * Signs a signature dictionary once the file is written (at the end of file,
 * the second pass): its /ByteRange is set to the whole file but its /Contents,
 * and the room left for /Contents is filled with the CMS signed data (PKCS#7
 * detached) over those bytes, signed with the writer's signing time.
 */
@AtalaInternal
public class SignatureWriteTask implements TaskHandler<SignatureDictionary> {
	private final PrivateKey privateKey;
	private final List<X509CertificateObject> certificates = new ArrayList<X509CertificateObject>();
	private final PdfContentDigestMethod digestMethod;

	/**
	 * @param certificates the signer's certificate first, then its chain
	 */
	public SignatureWriteTask(PrivateKey privateKey, X509Certificate[] certificates,
			PdfContentDigestMethod digestMethod) {
		// The digest in the signing step is fetched from this provider by name, so the provider is
		// registered here if it is absent.
		if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null)
			Security.addProvider(new BouncyCastleProvider());
		this.privateKey = privateKey;
		this.digestMethod = digestMethod;
		try {
			for (X509Certificate certificate : certificates)
				this.certificates.add(new X509CertificateObject(Certificate.getInstance(certificate.getEncoded())));
		} catch (GeneralSecurityException e) {
			throw new PdfException(e.getMessage(), e);
		}
	}

	@Override
	public boolean task(CloneContext context, TaskEvent<SignatureDictionary> event) {
		// Other events are left unhandled and return false.
		if (event.eventType != CloneTask.END_EOF)
			return false;
		PdfDocumentWriter writer = (PdfDocumentWriter) event.sender;
		try {
			sign(writer.getWriter().getBaseStream(), writer.getReference(event.memo).getOffset(),
					writer.getSigningTime());
		} catch (IOException | GeneralSecurityException e) {
			throw new PdfException(e.getMessage(), e);
		}
		return true;
	}

	private void sign(ImageOutputStream out, long dictionaryOffset, DateTime signingTime)
			throws IOException, GeneralSecurityException {
		// The stream's position marks the end of the written file. The whole file is read into
		// memory to locate the placeholders and to digest the bytes.
		long end = out.getStreamPosition();
		byte[] file = new byte[(int) end];
		out.seek(0);
		out.readFully(file);
		String text = new String(file, StandardCharsets.ISO_8859_1);
		int rangeStart = text.indexOf('[', text.indexOf("/ByteRange", (int) dictionaryOffset));
		int rangeEnd = text.indexOf(']', rangeStart);
		int contentsStart = text.indexOf('<', text.indexOf("/Contents", (int) dictionaryOffset));
		int contentsEnd = text.indexOf('>', contentsStart) + 1;

		// For a 10000-byte file with '<' at 5000 and '>' at 9000, contentsEnd is 9001 and the
		// range is [0 5000 9001 999], covering all but the hex string and its brackets.
		int[] range = { 0, contentsStart, contentsEnd, (int) end - contentsEnd };
		String rangeText = String.format("[%d %d %d %d", range[0], range[1], range[2], range[3]);
		StringBuilder rangeEntry = new StringBuilder(rangeText);
		// Padding with spaces up to the old length keeps the closing bracket and every later
		// offset in place.
		while (rangeEntry.length() < rangeEnd - rangeStart)
			rangeEntry.append(' ');
		out.seek(rangeStart);
		out.write(rangeEntry.toString().getBytes(StandardCharsets.ISO_8859_1));
		// The buffer gets the same bytes, so the digest covers the final /ByteRange.
		System.arraycopy(rangeEntry.toString().getBytes(StandardCharsets.ISO_8859_1), 0, file, rangeStart,
				rangeEntry.length());

		MessageDigest digest = MessageDigest.getInstance(digestMethod.getHashName(),
				BouncyCastleProvider.PROVIDER_NAME);
		digest.update(file, range[0], range[1]);
		digest.update(file, range[2], range[3]);
		byte[] hash = digest.digest();

		byte[] attributes = SignedAttributes.build(hash, signingTime, null, null).getEncoded(ASN1Encoding.DER);
		SignedDataBuilder builder = new SignedDataBuilder(certificates, digestMethod);
		builder.setExternalDigest(new PdfSigner(privateKey, digestMethod).sign(attributes));
		String contents = PdfHexString.toPdfString(builder.getEncodedData(hash, signingTime), false);
		// The room excludes the two angle brackets. Hex digits of the placeholder that are not
		// overwritten stay as they were.
		if (contents.length() > contentsEnd - contentsStart - 2)
			throw new PdfException("the signed data do not fit the room left for /Contents");
		out.seek(contentsStart + 1);
		out.write(contents.getBytes(StandardCharsets.ISO_8859_1));
		// Returning to the end leaves the stream positioned where it was before signing.
		out.seek(end);
	}
}
