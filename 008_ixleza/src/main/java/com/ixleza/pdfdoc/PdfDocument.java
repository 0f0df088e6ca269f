package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.midlevel.PdfCatalog;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfName2;
import com.ixleza.pdfdoc.midlevel.PdfPageTree;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.products.pdfdoc.JoltPdfProduct;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * A PDF document put together from the pages of PDF files: pages are moved
 * from other documents into {@link #getPages()}, removed and reordered there,
 * and the document is saved as one file, or split into one file a page. The
 * files stay open until the document is saved; each is read then, with the
 * passwords and repair options of the document that opened it.
 */
public class PdfDocument {
	private final List<PdfPage> pages = new ArrayList<PdfPage>();
	private String userPassword;
	private String ownerPassword;
	private RepairOptions repairOptions;

	/**
	 * A document with no pages.
	 */
	public PdfDocument() {
		JoltPdfProduct.checkLicense();
	}

	public PdfDocument(ImageInputStream stream) throws IOException {
		this(stream, null, null, null);
	}

	/**
	 * The pages of a file.
	 * 
	 * @param userPassword the user password of an encrypted file, may be null
	 * @param ownerPassword the owner password of an encrypted file, may be null
	 * @param repairOptions how a damaged file is repaired, or null to refuse it
	 */
	public PdfDocument(ImageInputStream stream, String userPassword, String ownerPassword,
			RepairOptions repairOptions) throws IOException {
		JoltPdfProduct.checkLicense();
		this.userPassword = userPassword;
		this.ownerPassword = ownerPassword;
		this.repairOptions = repairOptions;
		AtomicReference<ImageInputStream> ref = new AtomicReference<ImageInputStream>(stream);
		int count = com.ixleza.pdfdoc.midlevel.PdfDocument
				.createMLPdfDocument(userPassword, ownerPassword, repairOptions, ref).getCatalog().getPages().getCount();
		for (int i = 0; i < count; i++)
			pages.add(new PdfPage(this, ref.get(), i));
	}

	/**
	 * @return the pages, in order; changing the list changes the document
	 */
	public List<PdfPage> getPages() {
		return pages;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String value) {
		userPassword = value;
	}

	public String getOwnerPassword() {
		return ownerPassword;
	}

	public void setOwnerPassword(String value) {
		ownerPassword = value;
	}

	public RepairOptions getRepairOptions() {
		return repairOptions;
	}

	public void setRepairOptions(RepairOptions value) {
		repairOptions = value;
	}

	/**
	 * Writes the pages, in their order, as one document.
	 */
	public void save(ImageOutputStream stream) throws IOException {
		save(pages, stream);
	}

	/**
	 * Writes each page as a document of its own, to a file of the folder named
	 * by the pattern with the page number (from 1).
	 * 
	 * @param overwrite whether a file that exists is written over, else refused
	 */
	public void split(String pathName, String namePattern, boolean overwrite) throws IOException {
		PageOutputFactory factory = new PageOutputFactory(pathName, namePattern, overwrite);
		for (int i = 0; i < pages.size(); i++) {
			try (ImageOutputStream out = factory.makeStream(pages.get(i).getStream(), i + 1)) {
				save(pages.subList(i, i + 1), out);
			}
		}
	}

	private static void save(List<PdfPage> pages, ImageOutputStream stream) throws IOException {
		DocumentPool pool = new DocumentPool(pages);
		PdfDocumentWriter writer = new PdfDocumentWriter(stream);
		PdfCatalog catalog = new PdfCatalog();
		catalog.getExtraEntries().put("Type", PdfName2.fromString("Catalog"));
		catalog.setPages(new PdfPageTree());
		catalog.getPages().getExtraEntries().put("Type", PdfName2.fromString("Pages"));
		for (PdfPage page : pages) {
			com.ixleza.pdfdoc.midlevel.PdfDocument source = pool.getDocumentAndMarkUse(page);
			if (!writer.getPeerDocuments().contains(source))
				writer.getPeerDocuments().add(source);
			com.ixleza.pdfdoc.midlevel.PdfPage mlPage = source.getCatalog().getPageProxyFromIndex(page.getIndex());
			mlPage.setParent(catalog.getPages());
			catalog.getPages().getKids().add(mlPage);
		}
		writer.writeDocument(catalog, true);
	}
}
