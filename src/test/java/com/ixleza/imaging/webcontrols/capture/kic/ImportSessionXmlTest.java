/*
 * Marshals the custom import sessions to XML with JAXB and checks the result with XPath. It covers
 * a batch holding one document with index fields and pages, and a batch holding loose pages only.
 * Batch and index field definitions must be set before values are assigned by field name. Only the
 * values, not the definitions, reach the XML.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

class ImportSessionXmlTest {

	/**
	 * The JAXB context is built from the session's runtime class, so each session subclass is
	 * marshalled with its own mapping. The text is parsed back into a DOM so that XPath can query
	 * it.
	 */
	private static Document marshal(Object session) throws Exception {
		Marshaller marshaller = JAXBContext.newInstance(session.getClass()).createMarshaller();
		StringWriter xml = new StringWriter();
		marshaller.marshal(session, xml);
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml.toString())));
	}

	private static BatchTypeBatchField batchField(String name, String value) {
		BatchTypeBatchField field = new BatchTypeBatchField();
		field.name = name;
		field.value = value;
		return field;
	}

	@Test
	void aCapturedDocumentBecomesAnXmlImportFile() throws Exception {
		CustomImportSession session = new CustomImportSession();
		session.deleteBatchOnError = BoolType.TRUE;
		// A new session already holds one batch at index 0, so its attributes can be set without
		// adding a batch.
		session.batches[0].batchClassName = "Invoices";
		session.batches[0].enableAutomaticSeparationAndFormID = BoolType.FALSE;
		// The batch ID is written out as the batch's RelativeImageFilePath attribute.
		session.setBatchID("batch-7");
		session.setBatchFields(new BatchTypeBatchField[] { batchField("Region", null) });
		// Values are assigned by field name, so the field array must be set first. The "Region"
		// field starts with a null value.
		session.setBatchFieldValues("Region", "North");
		IndexFieldDefinition invoiceNo = new IndexFieldDefinition();
		invoiceNo.name = "InvoiceNumber";
		invoiceNo.required = "True";
		// The index field definitions are registered before setFieldValue looks up "InvoiceNumber"
		// by name.
		session.setDocumentIndexFields(new IndexFieldDefinition[] { invoiceNo });
		session.setFieldValue("InvoiceNumber", "INV-42");
		session.addPage("page1.tif");
		session.addPage("page2.tif");

		Document doc = marshal(session);
		XPath xp = XPathFactory.newInstance().newXPath();
		assertEquals("ImportSession", doc.getDocumentElement().getNodeName());
		// BoolType values are written as "1" and "0".
		assertEquals("1", xp.evaluate("/ImportSession/@DeleteBatchOnError", doc));
		assertEquals("Invoices", xp.evaluate("/ImportSession/Batches/Batch/@BatchClassName", doc));
		assertEquals("batch-7", xp.evaluate("/ImportSession/Batches/Batch/@RelativeImageFilePath", doc));
		assertEquals("0", xp.evaluate("/ImportSession/Batches/Batch/@EnableAutomaticSeparationAndFormID", doc));
		assertEquals("North", xp.evaluate("//BatchFields/BatchField[@Name='Region']/@Value", doc));
		assertEquals("INV-42", xp.evaluate("//Documents/Document/IndexFields/IndexField[@Name='InvoiceNumber']/@Value", doc));
		// Pages keep the order they were added in, so Page[2] is "page2.tif".
		assertEquals("2", xp.evaluate("count(//Documents/Document/Pages/Page)", doc));
		assertEquals("page2.tif", xp.evaluate("//Pages/Page[2]/@ImportFileName", doc));
		// the field definitions only drive validation; they are not part of the import file
		assertEquals("0", xp.evaluate("count(//*[@Required])", doc));
		// No element named after the definitions field appears, so the definitions are not
		// marshalled.
		assertEquals("0", xp.evaluate("count(//indexFieldDefinitions)", doc));
	}

	@Test
	void loosePagesBecomeAnXmlImportFileWithoutDocuments() throws Exception {
		// In a loose-page session the pages sit directly under Batch and no Document element is
		// produced.
		CustomLoosePageImportSession session = new CustomLoosePageImportSession();
		session.batches[0].batchClassName = "Mail";
		session.setBatchID("loose-1");
		session.setBatchFields(new BatchTypeBatchField[] { batchField("Sender", "ACME") });
		session.addPage("scan.tif");

		Document doc = marshal(session);
		XPath xp = XPathFactory.newInstance().newXPath();
		assertEquals("Mail", xp.evaluate("/ImportSession/Batches/Batch/@BatchClassName", doc));
		assertEquals("loose-1", xp.evaluate("/ImportSession/Batches/Batch/@RelativeImageFilePath", doc));
		assertEquals("ACME", xp.evaluate("//BatchField[@Name='Sender']/@Value", doc));
		assertEquals("scan.tif", xp.evaluate("/ImportSession/Batches/Batch/Pages/Page/@ImportFileName", doc));
		assertEquals("0", xp.evaluate("count(//Document)", doc));
	}
}
