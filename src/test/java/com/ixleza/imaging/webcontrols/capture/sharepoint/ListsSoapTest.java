/*
 * Calls a list service through the ListsSoap interface over SOAP, against a server published
 * locally with one registered list. The tests check the GetList result, the attachment upload and
 * the fault for an unknown list. They also use what the server recorded about each call.
 */
package com.ixleza.imaging.webcontrols.capture.sharepoint;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.listservice.GetListResponse;
import com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.listservice.ListsSoap;
import com.microsoft.sharepoint.standin.ListsStandIn;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.soap.SOAPFaultException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class ListsSoapTest {

	/**
	 * This namespace is used for both the service QName and the port QName.
	 */
	private static final String NS = "http://schemas.microsoft.com/sharepoint/soap/";
	private static ListsStandIn sharePoint;
	private static ListsSoap lists;

	@BeforeAll
	static void connect() throws Exception {
		sharePoint = new ListsStandIn();
		// The list must be registered before publishing so that GetList can find "Documents".
		sharePoint.addList("Documents", "{6F2D1A4E-0000-4000-8000-000000000001}");
		String address = sharePoint.publish();
		// A generic Service is built from the published WSDL, and the port is obtained from it for
		// the ListsSoap interface.
		Service service = Service.create(new URL(address + "?wsdl"), new QName(NS, "Lists"));
		lists = service.getPort(new QName(NS, "ListsSoap"), ListsSoap.class);
	}

	@AfterAll
	static void stop() {
		sharePoint.stop();
	}

	@Test
	void getListReturnsTheListSchemaTheServiceSends() {
		GetListResponse.GetListResult result = lists.getList("Documents");
		// The result content can mix text nodes with elements, so the first Element is taken as
		// the List schema.
		Element list = (Element) result.getContent().stream().filter(o -> o instanceof Element).findFirst().get();
		assertEquals("List", list.getLocalName());
		assertEquals("Documents", list.getAttribute("Title"));
		assertEquals("{6F2D1A4E-0000-4000-8000-000000000001}", list.getAttribute("ID"));
		// The server records operation names in call order.
		assertEquals("GetList", sharePoint.getReceivedOperations().get(0));
	}

	@Test
	void addAttachmentSendsTheFileToTheListItem() {
		byte[] scan = { 'I', 'I', 42, 0, 8, 0, 0, 0, (byte) 0xFF };
		String url = lists.addAttachment("Documents", "3", "scan.tif", scan);
		// The URL returned is built from the list name, the item ID and the file name.
		assertEquals("Lists/Documents/Attachments/3/scan.tif", url);
		ListsStandIn.Attachment received = sharePoint.getReceivedAttachments().get(0);
		assertEquals("3", received.listItemID);
		assertEquals("scan.tif", received.fileName);
		// The attachment bytes must arrive unchanged, including the final 0xFF byte.
		assertArrayEquals(scan, received.data);
	}

	@Test
	void aListTheSiteDoesNotHaveIsASoapFault() {
		// An unknown list name reaches the client as a SOAPFaultException.
		assertThrows(SOAPFaultException.class, () -> lists.getList("Missing"));
	}
}
