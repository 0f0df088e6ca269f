/*
 * Runs the import web service client against a server that is published locally once for the whole
 * class. Every call must first obtain an import ID, then import parts under it, then track it. The
 * test also checks what the server recorded and what it rejected. The last two tests compare the
 * client's QName constants and the JAXB factory element names with their annotations.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.cyvaren._2011.kic_electronicdocuments.Import;
import com.cyvaren._2011.kic_electronicdocuments.ImportPartType;
import com.cyvaren._2011.kic_electronicdocuments.ImportResponse;
import com.cyvaren._2011.kic_electronicdocuments.ObjectFactory;
import com.cyvaren._2011.kic_electronicdocuments.TrackImport;
import com.lorneza._2005.solution_wsdl.ImportFault;
import com.lorneza._2005.solution_wsdl.ImportPortType;
import com.lorneza.standin.ImportServiceStandIn;

import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.namespace.QName;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class KicImportServiceTest {

	private static ImportServiceStandIn kic;
	private static ImportPortType port;

	@BeforeAll
	static void connect() throws Exception {
		kic = new ImportServiceStandIn();
		String address = kic.publish();
		// The client reads the WSDL from the published address. It then finds the service and port
		// by the QNames that the third test checks against the annotations.
		port = new ImportService(new URL(address + "?wsdl")).getImportPort();
	}

	@AfterAll
	static void stop() {
		kic.stop();
	}

	@Test
	void aDocumentIsImportedIntoTheKicService() throws Exception {
		byte[] credentials = "user:secret".getBytes(StandardCharsets.UTF_8);
		byte[] tiff = { 'I', 'I', 42, 0, 8, 0, 0, 0 };
		// The import ID must come from getNewImportID. The second test shows that an ID the
		// service never issued is refused.
		String id = port.getNewImportID(null, credentials).getImportID();

		Import request = new Import();
		request.setImportID(id);
		request.setFirstAttemptWithNewID(true);
		request.setSubject("Invoice INV-42");
		ImportPartType part = new ImportPartType();
		part.setFileName("invoice.tif");
		part.setContentType("image/tiff");
		// A Content holder has to be set before setBinary, because getContent returns that holder.
		part.setContent(new ImportPartType.Content());
		part.getContent().setBinary(tiff);
		request.getPart().add(part);
		ImportResponse response = port._import(request, credentials);

		// The response echoes the same import ID, and the server's recorded copy must match every
		// part field, including the bytes.
		assertEquals(id, response.getImportID());
		Import received = kic.getReceivedImports().get(0);
		assertEquals("Invoice INV-42", received.getSubject());
		assertEquals("invoice.tif", received.getPart().get(0).getFileName());
		assertEquals("image/tiff", received.getPart().get(0).getContentType());
		assertArrayEquals(tiff, received.getPart().get(0).getContent().getBinary());
		// Index 1 holds the credentials sent with this test's _import call. They are recorded
		// after those of the getNewImportID call.
		assertArrayEquals(credentials, kic.getReceivedCredentials().get(1));

		TrackImport track = new TrackImport();
		track.setImportID(id);
		// Tracking the same ID reports "Imported" once the import has gone through.
		assertEquals("Imported", port.trackImport(track, credentials).getStatus());
	}

	@Test
	void anImportWithAnIdTheServiceDidNotIssueIsAFault() {
		Import request = new Import();
		request.setImportID("never-issued");
		// The fault reaches the client as the checked ImportFault. The empty credential array does
		// not change the outcome.
		assertThrows(ImportFault.class, () -> port._import(request, new byte[0]));
	}

	@Test
	void theServiceAndPortNamesAreThoseOfTheClientAnnotations() throws Exception {
		WebServiceClient client = ImportService.class.getAnnotation(WebServiceClient.class);
		WebEndpoint endpoint = ImportService.class.getMethod("getImportPort").getAnnotation(WebEndpoint.class);
		// The namespace and local part of SERVICE and ImportPort must equal the annotation values,
		// or the lookup in the WSDL would not find the service or port.
		assertEquals(client.targetNamespace(), ImportService.SERVICE.getNamespaceURI());
		assertEquals(client.name(), ImportService.SERVICE.getLocalPart());
		assertEquals(client.targetNamespace(), ImportService.ImportPort.getNamespaceURI());
		assertEquals(endpoint.name(), ImportService.ImportPort.getLocalPart());
	}

	@Test
	void theObjectFactoriesLoadAndNameTheirElementsAsDeclared() throws Exception {
		// Each create method is looked up by reflection to read its @XmlElementDecl. The element
		// it builds from a null value must carry the same namespace and name.
		Method newId = ObjectFactory.class.getMethod("createGetNewImportID", Object.class);
		XmlElementDecl decl = newId.getAnnotation(XmlElementDecl.class);
		assertEquals(new QName(decl.namespace(), decl.name()), new ObjectFactory().createGetNewImportID(null).getName());
		Method list = ObjectFactory.class.getMethod("createGetContentTypeList", Object.class);
		decl = list.getAnnotation(XmlElementDecl.class);
		assertEquals(new QName(decl.namespace(), decl.name()), new ObjectFactory().createGetContentTypeList(null).getName());
		// This is fully qualified because two packages each have an ObjectFactory.
		Method credentials = com.lorneza.xmlschema._2004.tn.ObjectFactory.class.getMethod("createCredentials", byte[].class);
		decl = credentials.getAnnotation(XmlElementDecl.class);
		assertEquals(new QName(decl.namespace(), decl.name()),
				new com.lorneza.xmlschema._2004.tn.ObjectFactory().createCredentials(null).getName());
	}
}
