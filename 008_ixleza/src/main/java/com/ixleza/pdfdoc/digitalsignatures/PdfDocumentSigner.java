/*
 * Certifies a document with a detached CMS signature. sign saves the document to memory and
 * rereads it as a mid-level document, then adds a signature dictionary, /Perms /DocMDP, an
 * invisible signature widget on the first page and /AcroForm entries to the reread catalog. It
 * writes the result with a deferred SignatureWriteTask that has the signature dictionary as its
 * memo. The document held here is only read by save.
 */
package com.ixleza.pdfdoc.digitalsignatures;

import com.ixleza.pdfdoc.PdfDocument;
import com.ixleza.pdfdoc.midlevel.DeferredTask;
import com.ixleza.pdfdoc.midlevel.DocumentPermissions;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;
import com.ixleza.pdfdoc.midlevel.PdfDictionary2;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfHexString;
import com.ixleza.pdfdoc.midlevel.PdfName2;
import com.ixleza.pdfdoc.midlevel.PdfPage;
import com.ixleza.pdfdoc.midlevel.PermsDictionary;
import com.ixleza.pdfdoc.midlevel.SignatureDictionary;
import com.ixleza.pdfdoc.midlevel.SignatureReference;
import com.ixleza.pdfdoc.midlevel.SignatureWriteTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.joda.time.DateTime;

/**
 * Signs a document.
 */
public class PdfDocumentSigner {
	/** The bytes left for the CMS signed data in the signature's /Contents. */
	private static final int CONTENTS_SIZE = 8192;
	private static final int PLACEHOLDER = Integer.MAX_VALUE;

	private final PdfDocument document;

	/**
	 * @param document the document to sign
	 */
	public PdfDocumentSigner(PdfDocument document) {
		if (document == null)
			throw new IllegalArgumentException();
		this.document = document;
	}

	public final PdfDocument getDocument() {
		return document;
	}

	/**
	 * Writes the document signed: a signature field (an invisible widget of the
	 * first page) whose signature dictionary holds a CMS signature
	 * (adbe.pkcs7.detached) over the whole file but the signature itself; the
	 * signature certifies the document (/Perms /DocMDP) with the permissions of
	 * {@link DocumentPermissions}.
	 *
	 * @param certificates the signer's certificate first, then its chain
	 */
	public void sign(ImageOutputStream stream, PrivateKey privateKey, X509Certificate[] certificates,
			PdfContentDigestMethod digestMethod) throws IOException {
		// The signature objects go into the reread catalog, not into the document passed to the
		// constructor.
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		try (ImageOutputStream out = new MemoryCacheImageOutputStream(saved)) {
			document.save(out);
		}
		com.ixleza.pdfdoc.midlevel.PdfDocument source = new com.ixleza.pdfdoc.midlevel.PdfDocument(
				new MemoryCacheImageInputStream(new ByteArrayInputStream(saved.toByteArray())));
		PdfCatalog catalog = source.getCatalog();
		// One instant serves both as /M and as the writer's signing time, so the two agree.
		DateTime signingTime = DateTime.now();

		SignatureDictionary signature = new SignatureDictionary();
		signature.setFilter("Adobe.PPKLite");
		signature.setSubFilter("adbe.pkcs7.detached");
		signature.setM(signingTime);
		signature.setByteRange(new int[] { 0, PLACEHOLDER, PLACEHOLDER, PLACEHOLDER });
		PdfHexString contents = new PdfHexString();
		// The /Contents is given its full length of CONTENTS_SIZE bytes before anything is
		// written.
		contents.setData(new byte[CONTENTS_SIZE]);
		signature.setContents(contents);
		DocumentPermissions permissions = new DocumentPermissions();
		permissions.getExtraEntries().put("Type", PdfName2.fromString("TransformParams"));
		SignatureReference reference = new SignatureReference();
		reference.setTransformMethod("DocMDP");
		reference.setTransformParams(permissions);
		// The same signature dictionary is both /Perms /DocMDP and the field's /V, so it is the
		// certifying signature.
		signature.setReference(new SignatureReference[] { reference });
		catalog.setPerms(new PermsDictionary());
		catalog.getPerms().setDocMDP(signature);

		PdfPage page = catalog.getPageProxyFromIndex(0);
		PdfDictionary2 field = new PdfDictionary2();
		field.getExtraEntries().put("Type", PdfName2.fromString("Annot"));
		field.getExtraEntries().put("Subtype", PdfName2.fromString("Widget"));
		field.getExtraEntries().put("FT", PdfName2.fromString("Sig"));
		field.getExtraEntries().put("T", "Signature1");
		field.getExtraEntries().put("V", signature);
		field.getExtraEntries().put("Rect", new int[] { 0, 0, 0, 0 });
		// Annotation flags 132 = 4 (print) + 128 (locked).
		field.getExtraEntries().put("F", 132); // print, locked
		field.getExtraEntries().put("P", page);
		// append copies an existing /Annots array and adds the field at its end. When /Annots is
		// absent or not an Object[], the result holds only the field: null gives [field], and [a,
		// b] gives [a, b, field].
		page.getExtraEntries().put("Annots", append(page.getExtraEntries().get("Annots"), field));
		Object form = catalog.getExtraEntries().get("AcroForm");
		// A missing /AcroForm, or one that is not a dictionary, is replaced by a new empty
		// dictionary.
		if (!(form instanceof PdfDictionary2)) {
			form = new PdfDictionary2();
			catalog.getExtraEntries().put("AcroForm", form);
		}
		PdfDictionary2 acroForm = (PdfDictionary2) form;
		acroForm.getExtraEntries().put("Fields", append(acroForm.getExtraEntries().get("Fields"), field));
		// 3 = 1 (signatures exist) + 2 (append only).
		acroForm.getExtraEntries().put("SigFlags", 3); // signatures exist, append only

		PdfDocumentWriter writer = new PdfDocumentWriter(stream);
		writer.getPeerDocuments().add(source);
		// The field is reached from both /Annots and /Fields, and the signature from both /V and
		// /DocMDP, so each gets a reference before writing.
		writer.getReference(field);
		writer.getReference(signature);
		writer.setSigningTime(signingTime);
		// The task must be registered before writeDocument, which is the last step of sign.
		writer.getCloneServices().registerDeferredTask(new DeferredTask<SignatureDictionary>(
				new SignatureWriteTask(privateKey, certificates, digestMethod), signature));
		writer.writeDocument(catalog, true);
	}

	private static Object[] append(Object array, Object item) {
		Object[] items = array instanceof Object[] ? (Object[]) array : new Object[0];
		items = Arrays.copyOf(items, items.length + 1);
		items[items.length - 1] = item;
		return items;
	}
}
