package com.ixleza.pdfdoc.midlevel;

import com.ixleza.imaging.codec.pdf.WrongPasswordException;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.midlevel.repair.RepairClassifier;
import com.ixleza.pdfdoc.repair.ObjectId;
import com.ixleza.pdfdoc.repair.PdfScanner;
import com.ixleza.pdfdoc.repair.ProblemAction;
import com.ixleza.pdfdoc.repair.RepairAction;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.pdfdoc.repair.TypeChecker;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.BaseProblem;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ProblemEvent;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.ReparationMechanism;

import java.io.IOException;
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
	private RepairOptions repairOptions;
	private MLPdfProblemCache problemCache = new MLPdfProblemCache();
	private ProblemList repairedProblems = new ProblemList();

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
		openTrailer(password);
	}

	/**
	 * Opens a file that may be damaged. Its objects are found by scanning the
	 * whole file, and each problem found (a cross-reference table that is
	 * missing or does not lead to the objects, a stream whose /Length is wrong,
	 * a page that the page tree does not hold) is told to the listeners of the
	 * repair options and repaired as they allow; the problems they accept and
	 * do not repair stay in the problem cache.
	 * 
	 * @param password the password of an encrypted file, may be null
	 */
	public PdfDocument(ImageInputStream stream, String password, RepairOptions repairOptions) throws IOException {
		this.stream = stream;
		this.repairOptions = repairOptions;
		parser = new PdfFileParser(this, stream, true);
		PdfXrefTable scanned = new PdfXrefTable();
		FileObject[] catalog = new FileObject[1];
		repairOptions.getStructureOptions().getPagesFound().clear();
		PdfScanner scanner = new PdfScanner(stream);
		scanner.addFilePdfObjectListener(new PagesFinder(repairOptions));
		scanner.addFilePdfObjectListener(event -> {
			FileObject found = (FileObject) event.getFileObj();
			PdfReference ref = new PdfReference(found.getId(), found.getOffset(), found.getGeneration());
			ref.setIsFree(false);
			scanned.add(ref);
			if (TypeChecker.isOfType(found, "Catalog"))
				catalog[0] = found;
		});
		PdfDictionary scannedTrailer = scanner.scan(this);
		try {
			parser.parsePdfFile();
			xrefTable = parser.getXrefTable();
			trailer = parser.getTrailer();
			for (PdfReference found : scanned.getEntries()) {
				PdfReference listed = xrefTable.get(found.getID(), found.getGeneration());
				if (listed == null || !listed.getIsFree() && listed.getStreamID() == -1
						&& listed.getOffset() != found.getOffset())
					throw new PdfParseException();
			}
		} catch (PdfException e) {
			// the file's own cross-reference table is left for the one the scan found
			if (!handleProblem(this, new StructureProblem<PdfDocument, PageRef>(this, "DamagedCrossReferenceTable",
					"the cross-reference table is missing or does not lead to the objects of the file",
					PdfRepairConsequences.serious(""), null, new ReparationMechanism<PdfDocument, PageRef>() {
						@Override
						public void task(Problem<PdfDocument, PageRef> problem, PageRef context) {
							xrefTable = scanned;
							PdfDictionary dict = scannedTrailer;
							if (dict == null) {
								dict = new PdfDictionary();
								if (catalog[0] != null)
									dict.put("Root", new PdfIndirectRef(catalog[0].getId(), catalog[0].getGeneration()));
							}
							trailer = PdfTrailer.createFrom(dict, true);
						}
					})))
				throw e;
		}
		for (PdfReference found : scanned.getEntries()) {
			PdfObject obj = getFileObject(found.getID(), found.getGeneration());
			if (!(obj instanceof PdfDictionary) || !((PdfDictionary) obj).getIsStream())
				continue;
			PdfDictionary dict = (PdfDictionary) obj;
			PdfObject length = dereferenceFileObjectIfNeeded(dict.get("Length"));
			if (length instanceof PdfNumber && ((PdfNumber) length).getValue() != dict.getStreamLength())
				handleProblem(dict, new StructureProblem<PdfDocument, PageRef>(this, "InvalidStreamLength",
						"the /Length of stream " + found.getID() + " is not the length of its data",
						PdfRepairConsequences.minor(""), null, new NumberEntryRepairTask(null, dict, dict.getStreamLength())));
		}
		openTrailer(password);
		for (ObjectId id : repairOptions.getStructureOptions().getPagesFound()) {
			PdfReference ref = xrefTable.get(id.getId(), id.getGeneration());
			if (ref != null && !realized.containsKey(ref))
				handleProblem(ref, new StructureProblem<PdfDocument, PageRef>(this, "OrphanedPage",
						"page object " + id.getId() + " is not in the page tree", PdfRepairConsequences.minor(""),
						new PageRef(ref), new ReparationMechanism<PdfDocument, PageRef>() {
							@Override
							public void task(Problem<PdfDocument, PageRef> problem, PageRef context) {
								PdfPage page = proxyCache.getProxy(context.getReference());
								page.setParent(getCatalog().getPages());
								getCatalog().getPages().getKids().add(page);
							}
						}));
		}
	}

	/**
	 * Opens a file with its passwords: as it is without repair options, else
	 * through the repair of its problems.
	 * 
	 * @param stream the file; set to the stream the document reads from
	 */
	public static PdfDocument createMLPdfDocument(String userPassword, String ownerPassword,
			RepairOptions repairOptions, AtomicReference<ImageInputStream> stream) throws IOException {
		return load(userPassword, ownerPassword, repairOptions, stream.get(), stream);
	}

	/**
	 * @param result set to the stream the document reads from
	 */
	static PdfDocument load(String userPassword, String ownerPassword, RepairOptions repairOptions,
			ImageInputStream stream, AtomicReference<ImageInputStream> result) throws IOException {
		result.set(stream);
		String password = userPassword != null ? userPassword : ownerPassword;
		if (repairOptions == null)
			return new PdfDocument(stream, password);
		return new PdfDocument(stream, password, repairOptions);
	}

	/**
	 * Reads the encryption and the objects the trailer leads to.
	 */
	private void openTrailer(String password) {
		if (trailer.getFileDict().get("Encrypt") != null)
			openEncryption(password);
		trailer.initializeFromFilePdfDict(this, trailer.getFileDict(), true, null);
	}

	/**
	 * Tells the repair options' listeners of a problem that the options
	 * accept, and repairs it when they allow.
	 * 
	 * @param content the object that has the problem
	 * @return true when the problem was repaired
	 */
	boolean handleProblem(Object content, BaseProblem problem) {
		if (RepairClassifier.isProblemAllowable(this, repairOptions, content, problem) != ProblemAction.ACCEPT)
			return false;
		repairOptions.fireProblemEncountered(new ProblemEvent(this, problem));
		problemCache.add(content, problem);
		problemCache.repair(content, (target, repaired) -> repairedProblems.add(repaired),
				(target, chosen) -> RepairClassifier.repairClassifier(this, repairOptions, target,
						chosen) == RepairAction.REPAIR);
		return !problemCache.remainingProblems().contains(problem);
	}

	public final RepairOptions getRepairOptions() {
		return repairOptions;
	}

	/**
	 * @return the problems found as the file was opened and not repaired
	 */
	public final MLPdfProblemCache getProblemCache() {
		return problemCache;
	}

	/**
	 * @return the problems repaired as the file was opened
	 */
	public final ProblemList getRepairedProblems() {
		return repairedProblems;
	}

	/**
	 * Reads the encryption dictionary and computes the file key from the user
	 * password, or from the owner password (a missing password is taken as
	 * empty); refuses any other password with a WrongPasswordException.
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
				throw new WrongPasswordException();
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
		// a dictionary read before without a class is read again as the class asked for
		Object known = realized.get(ref);
		if (realized.containsKey(ref) && (known == null || known.getClass() != PdfDictionary2.class || cls == null
				|| cls == PdfDictionary2.class || !PdfDictionary2.class.isAssignableFrom(cls)))
			return known;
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
