/*
 * Tests opening damaged PDFs with repair options. A clean two-page PDF is made, and then one
 * specific kind of damage is applied to its text. The listener must be told exactly one problem,
 * and the document must still save as two pages with both texts. Without options the same file is
 * refused. RepairClassifier is checked on its own: what severity limits, rebuild switches and
 * selectors do to the choice between accept or reject and repair or no repair. Two more tests use
 * streams that do not know their length, one for a damaged file and one for sound validation.
 */
package com.ixleza.pdfdoc.repair;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.pdfdoc.generating.TextPages;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.generating.multimedia.Sound;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.StructureProblem;
import com.ixleza.pdfdoc.midlevel.repair.RepairClassifier;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ProblemList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.stream.FileCacheImageInputStream;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;

/** Job: open a damaged PDF with repair options, be told of its problems, and save it whole. */
class PdfRepairTest {
	/**
	 * Decoded as ISO-8859-1 so each byte becomes one character, and the edits below can be made on
	 * a string without changing any byte.
	 */
	static String twoPages() throws Exception {
		return new String(TextPages.pdf("Page one", "Page two"), StandardCharsets.ISO_8859_1);
	}

	static ImageInputStream damaged(String pdf, String how) {
		switch (how) {
		case "DamagedCrossReferenceTable":
			// every offset of the table 5 bytes too far
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d{10}) (\\d{5}) n").matcher(pdf);
			StringBuffer shifted = new StringBuffer();
			while (m.find())
				m.appendReplacement(shifted, String.format("%010d %s n", Long.parseLong(m.group(1)) + 5, m.group(2)));
			pdf = m.appendTail(shifted).toString();
			break;
		case "cut":
			// no table, trailer or startxref
			pdf = pdf.substring(0, pdf.indexOf("\nxref") + 1);
			break;
		case "OrphanedPage":
			// The spaces pad the replacement to the same length, so every offset stays right and
			// only the second page is left out of the tree.
			pdf = pdf.replace("/Kids [1 0 R 2 0 R]", "/Kids [1 0 R]      ");
			break;
		default:
			// the first /Length written as an object of its own, 64, made 99
			pdf = pdf.replaceFirst("obj\n64\nendobj", "obj\n99\nendobj");
		}
		return new ByteArrayImageInputStream(pdf.getBytes(StandardCharsets.ISO_8859_1));
	}

	/**
	 * Writes the opened document's catalog with the document registered in the writer's peer list.
	 * PDFBox then reads the result back, which must have two pages, and its text is returned.
	 */
	static String save(PdfDocument doc) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(bytes)) {
			PdfDocumentWriter writer = new PdfDocumentWriter(out);
			writer.getPeerDocuments().add(doc);
			writer.writeDocument(doc.getCatalog(), true);
		}
		try (PDDocument back = PDDocument.load(bytes.toByteArray())) {
			assertEquals(2, back.getNumberOfPages());
			return new PDFTextStripper().getText(back);
		}
	}

	@Test
	void repairsDamagedFilesAsTheyOpen() throws Exception {
		String pdf = twoPages();
		// Each pair is the kind of damage and the one problem name expected. A cut file is
		// reported as a damaged cross-reference table as well.
		String[][] cases = { { "DamagedCrossReferenceTable", "DamagedCrossReferenceTable" },
				{ "cut", "DamagedCrossReferenceTable" }, { "length", "InvalidStreamLength" }, { "OrphanedPage", "OrphanedPage" } };
		for (String[] c : cases) {
			RepairOptions options = new RepairOptions();
			List<String> told = new ArrayList<String>();
			options.addProblemEncounteredListener(event -> told.add(event.getProblem().getName()));
			PdfDocument doc = PdfDocument.createMLPdfDocument(null, null, options,
					new AtomicReference<ImageInputStream>(damaged(pdf, c[0])));
			// The damage name is the message, so a failure shows which case broke. Exactly one
			// problem must be told and one recorded as repaired.
			assertEquals(List.of(c[1]), told, c[0]);
			assertEquals(1, doc.getRepairedProblems().size());
			String text = save(doc);
			assertTrue(text.contains("Page one") && text.contains("Page two"), text);
		}
	}

	@Test
	void refusesADamagedFileWithoutRepairOptions() throws Exception {
		// Null repair options make the damage fatal.
		assertThrows(PdfException.class, () -> PdfDocument.createMLPdfDocument(null, null, null,
				new AtomicReference<ImageInputStream>(damaged(twoPages(), "DamagedCrossReferenceTable"))));
	}

	@Test
	void acceptsAndRepairsAsTheOptionsSay() throws Exception {
		StructureProblem<Object, Object> xref = new StructureProblem<Object, Object>(null, "DamagedCrossReferenceTable",
				"", PdfRepairConsequences.serious(""), null, null);
		RepairOptions options = new RepairOptions();
		// With no options the problem is rejected. Default options accept it, but they still
		// reject a problem named "Other".
		assertEquals(ProblemAction.REJECT, RepairClassifier.isProblemAllowable(null, null, null, xref));
		assertEquals(ProblemAction.ACCEPT, RepairClassifier.isProblemAllowable(null, options, null, xref));
		assertEquals(ProblemAction.REJECT, RepairClassifier.isProblemAllowable(null, options, null,
				new Problem<Object, Object>(null, "Other", "", null, null, null)));
		assertEquals(RepairAction.REPAIR, RepairClassifier.repairClassifier(null, options, null, xref));
		// Lowering the allowed severity to MINOR stops repair of this serious problem. A repair
		// selector set afterwards overrides that.
		options.setMaximumAllowableSeverity(PdfRepairConsequences.Severity.MINOR);
		assertEquals(RepairAction.NO_REPAIR, RepairClassifier.repairClassifier(null, options, null, xref));
		options.setRepairSelector((content, problem) -> RepairAction.REPAIR);
		assertEquals(RepairAction.REPAIR, RepairClassifier.repairClassifier(null, options, null, xref));
		// Turning off the rebuild of the table makes the problem rejected. A problem selector set
		// afterwards overrides that too.
		options.getStructureOptions().setRebuildCrossReferenceTable(false);
		assertEquals(ProblemAction.REJECT, RepairClassifier.isProblemAllowable(null, options, null, xref));
		options.setProblemSelector((content, problem) -> ProblemAction.ACCEPT);
		assertEquals(ProblemAction.ACCEPT, RepairClassifier.isProblemAllowable(null, options, null, xref));

		// told of a problem too severe to repair, the file is refused
		RepairOptions minor = new RepairOptions();
		minor.setMaximumAllowableSeverity(PdfRepairConsequences.Severity.MINOR);
		List<String> told = new ArrayList<String>();
		minor.addProblemEncounteredListener(event -> told.add(event.getProblem().getName()));
		assertThrows(PdfException.class, () -> PdfDocument.createMLPdfDocument(null, null, minor,
				new AtomicReference<ImageInputStream>(damaged(twoPages(), "cut"))));
		// The listener was still told of the problem before the file was refused.
		assertEquals(List.of("DamagedCrossReferenceTable"), told);
	}

	@Test
	void repairsAFileFromStreamsThatDoNotKnowTheirLength() throws Exception {
		ImageInputStream shifted = damaged(twoPages(), "DamagedCrossReferenceTable");
		// Copies the damaged bytes so they can be fed again through the two cached stream types
		// below, which report a length of -1.
		byte[] bytes = new byte[(int) shifted.length()];
		shifted.readFully(bytes);
		for (ImageInputStream in : new ImageInputStream[] {
				new FileCacheImageInputStream(new ByteArrayInputStream(bytes), null),
				new MemoryCacheImageInputStream(new ByteArrayInputStream(bytes)) }) {
			RepairOptions options = new RepairOptions();
			List<String> told = new ArrayList<String>();
			options.addProblemEncounteredListener(event -> told.add(event.getProblem().getName()));
			PdfDocument doc = PdfDocument.createMLPdfDocument(null, null, options,
					new AtomicReference<ImageInputStream>(in));
			assertEquals(List.of("DamagedCrossReferenceTable"), told);
			String text = save(doc);
			assertTrue(text.contains("Page one") && text.contains("Page two"), text);
		}
	}

	@Test
	void aSoundFromAStreamThatDoesNotKnowItsLengthIsNotToldEmpty() throws Exception {
		Sound sound = new Sound();
		sound.setDataStream(new MemoryCacheImageInputStream(new ByteArrayInputStream(new byte[] { 1, 2, 3 })));
		ProblemList problems = new ProblemList();
		// The stream holds three bytes but does not know its length, and validation must not
		// report it as empty.
		sound.validate(problems, sound.makeRepairContext(null));
		assertEquals(0, problems.size());
		// Reading afterwards still returns the first byte, so validation did not leave the stream
		// past its data.
		assertEquals(1, sound.getDataStream().read());
	}
}
