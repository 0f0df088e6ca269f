package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.stream.ImageInputStream;

/**
 * A PDF file opened for reading and changing: its cross-reference table and
 * trailer, its objects parsed on demand, and the objects made from them (by
 * reference), which a {@link PdfDocumentWriter} writes back.
 */
@AtalaInternal
public class PdfDocument {
	private ImageInputStream stream;
	private PdfFileParser parser;
	private PdfXrefTable xrefTable;
	private PdfTrailer trailer;
	private EncryptionDict encryption;
	private ProxyCache proxyCache = new ProxyCache(this);
	private HashMap<PdfReference, Object> realized = new HashMap<PdfReference, Object>();
	private IdentityHashMap<Object, PdfReference> references = new IdentityHashMap<Object, PdfReference>();
	private IdentityHashMap<PdfObject, PdfReference> fileObjects = new IdentityHashMap<PdfObject, PdfReference>();

	public PdfDocument(ImageInputStream stream) {
		this(stream, null);
	}

	/**
	 * Reads the file structure and the trailer with the objects it leads to.
	 * 
	 * @param password the password of an encrypted file, may be null
	 */
	public PdfDocument(ImageInputStream stream, String password) {
		this.stream = stream;
		parser = new PdfFileParser(this, stream, true);
		parser.parsePdfFile();
		xrefTable = parser.getXrefTable();
		trailer = parser.getTrailer();
		if (trailer.getFileDict().get("Encrypt") != null)
			openEncryption(password);
		trailer.initializeFromFilePdfDict(this, trailer.getFileDict(), true, null);
	}

	/**
	 * Reads the encryption dictionary and computes the file key from the user
	 * password, or from the owner password (a missing password is taken as
	 * empty).
	 */
	private void openEncryption(String password) {
		PdfDictionary dict = trailer.getFileDict();
		trailer.setID((PdfHexString[]) PdfObjectWriter.convert(
				PdfObjectWriter.fromFilePdfObject(this, dict.get("ID"), true, null), PdfHexString[].class));
		EncryptionDict crypt = (EncryptionDict) PdfObjectWriter.fromFilePdfObject(this, dict.get("Encrypt"),
				EncryptionDict.class, true, null);
		String user = password == null ? "" : password;
		if (trailer.getID() == null || !EncryptionHandler.isUserPasswordCorrect(user, crypt, trailer)) {
			String[] found = new String[1];
			if (trailer.getID() == null
					|| !EncryptionHandler.isOwnerPasswordCorrect(user, null, crypt, trailer, found))
				throw new PdfException("wrong password");
			user = found[0];
		}
		crypt.setKey(EncryptionHandler.computeEncryptionKey(user, crypt, trailer));
		encryption = crypt;
	}

	/**
	 * @return the decrypter of the strings and streams of an indirect object,
	 *         or null when the file is not encrypted or the object lies in an
	 *         object stream
	 */
	Cryptographer getCryptographer(PdfReference ref) {
		if (encryption == null || ref == null || ref.getStreamID() != -1)
			return null;
		return EncryptionHandler.getCryptographer(encryption, null, ref.getID(), ref.getGeneration());
	}

	public final ImageInputStream getStream() {
		return stream;
	}

	public final PdfXrefTable getXrefTable() {
		return xrefTable;
	}

	public final PdfTrailer getTrailer() {
		return trailer;
	}

	public final PdfCatalog getCatalog() {
		return trailer.getRoot();
	}

	public final ProxyCache getProxyCache() {
		return proxyCache;
	}

	/**
	 * @return the parsed object, or null when the number is free or unknown
	 */
	public PdfObject getFileObject(int id, int generation) {
		PdfReference ref = xrefTable.get(id, generation);
		if (ref == null || ref.getIsFree())
			return null;
		if (ref.getObj() == null)
			parser.parse(ref);
		if (ref.getObj() != null)
			fileObjects.put(ref.getObj(), ref);
		return ref.getObj();
	}

	/**
	 * @return the cross-reference entry of a parsed indirect object
	 */
	public PdfReference getXrefFromFilePdfObject(PdfObject obj) {
		if (obj instanceof PdfIndirectRef)
			return xrefTable.get(((PdfIndirectRef) obj).getId(), ((PdfIndirectRef) obj).getGeneration());
		return fileObjects.get(obj);
	}

	public PdfObject dereferenceFileObjectIfNeeded(PdfObject obj) {
		return dereferenceFileObjectIfNeeded(obj, new AtomicReference<PdfReference>());
	}

	/**
	 * @param ref set to the entry of the object when obj is a reference
	 * @return the object referenced, or obj itself
	 */
	public PdfObject dereferenceFileObjectIfNeeded(PdfObject obj, AtomicReference<PdfReference> ref) {
		if (!(obj instanceof PdfIndirectRef))
			return obj;
		PdfIndirectRef indirect = (PdfIndirectRef) obj;
		ref.set(xrefTable.get(indirect.getId(), indirect.getGeneration()));
		return indirect.getObject(this);
	}

	/**
	 * @return the object made from the indirect object, of the class when it is
	 *         made now
	 */
	public <T> T getObject(int id, int generation, Class<T> cls) {
		return cls.cast(realize(new PdfIndirectRef(id, generation), cls));
	}

	/**
	 * Makes (once) the object of an indirect object: a page, a dictionary of
	 * the class given or a generic one, or a value.
	 */
	Object realize(PdfIndirectRef indirect, Class<?> cls) {
		PdfReference ref = xrefTable.get(indirect.getId(), indirect.getGeneration());
		if (ref == null || ref.getIsFree())
			return null;
		if (realized.containsKey(ref))
			return realized.get(ref);
		PdfObject obj = getFileObject(ref.getID(), ref.getGeneration());
		if (obj instanceof PdfDictionary) {
			PdfObject type = ((PdfDictionary) obj).get("Type");
			if (type instanceof PdfName && ((PdfName) type).getValue().equals("Page"))
				return proxyCache.getProxy(ref);
		}
		Object result = PdfObjectWriter.fromFilePdfObject(this, obj, cls, false, ref);
		if (result instanceof Object[])
			registerRealized(ref, result);
		return result;
	}

	final void registerRealized(PdfReference ref, Object obj) {
		realized.put(ref, obj);
		references.put(obj, ref);
	}

	/**
	 * @return true when the object was made from an indirect object of the file
	 */
	public boolean isReferencedObject(Object obj) {
		return references.containsKey(obj);
	}

	public PdfReference getXrefEntry(Object obj) {
		return references.get(obj);
	}

	/**
	 * Adds the objects made from indirect objects, with their entries, to the
	 * map, leaving the objects it already has.
	 */
	public void copyReferencedObjects(HashMap<Object, PdfReference> map) {
		for (Map.Entry<Object, PdfReference> entry : references.entrySet())
			map.putIfAbsent(entry.getKey(), entry.getValue());
	}
}
