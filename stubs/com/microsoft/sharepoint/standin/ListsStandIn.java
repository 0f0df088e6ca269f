// Stands in for the SharePoint Lists web service (_vti_bin/Lists.asmx, namespace
// http://schemas.microsoft.com/sharepoint/soap/), which can't be had: a SOAP endpoint published on 127.0.0.1
// that answers GetList and AddAttachment of the ListsSoap interface and keeps what it receives; its other
// operations answer with a fault.
package com.microsoft.sharepoint.standin;

import com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.listservice.*;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.jws.WebService;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.namespace.QName;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFactory;
import javax.xml.ws.Endpoint;
import javax.xml.ws.soap.SOAPFaultException;

import org.w3c.dom.Element;

@WebService(serviceName = "Lists", portName = "ListsSoap", targetNamespace = ListsStandIn.NS,
        endpointInterface = "com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.listservice.ListsSoap")
public class ListsStandIn implements ListsSoap {

    public static final String NS = "http://schemas.microsoft.com/sharepoint/soap/";

    /** An attachment received through AddAttachment. */
    public static class Attachment {
        public final String listName;
        public final String listItemID;
        public final String fileName;
        public final byte[] data;

        Attachment(String listName, String listItemID, String fileName, byte[] data) {
            this.listName = listName;
            this.listItemID = listItemID;
            this.fileName = fileName;
            this.data = data;
        }
    }

    private final Map<String, String> listIds = new ConcurrentHashMap<String, String>();
    private final List<String> operations = new CopyOnWriteArrayList<String>();
    private final List<Attachment> attachments = new CopyOnWriteArrayList<Attachment>();
    private Endpoint endpoint;

    /** Makes a list the site has, with its title and ID. */
    public void addList(String title, String id) {
        listIds.put(title, id);
    }

    /**
     * Publishes the stand-in on 127.0.0.1 at a free port and returns its address
     * (its WSDL is at the address followed by "?wsdl").
     */
    public String publish() throws IOException {
        int port;
        try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        String address = "http://127.0.0.1:" + port + "/_vti_bin/Lists.asmx";
        endpoint = Endpoint.publish(address, this);
        return address;
    }

    public void stop() {
        endpoint.stop();
    }

    /** The names of the operations received, in order. */
    public List<String> getReceivedOperations() {
        return operations;
    }

    public List<Attachment> getReceivedAttachments() {
        return attachments;
    }

    public GetListResponse.GetListResult getList(String listName) {
        operations.add("GetList");
        String id = existingList(listName);
        Element list;
        try {
            list = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElementNS(NS, "List");
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
        // GetList answers with a List element holding only the ID and Title attributes, unlike
        // SharePoint, whose GetList returns the list's whole schema, its fields among it, with a
        // GUID as the list ID.
        list.setAttribute("ID", id);
        list.setAttribute("Title", listName);
        GetListResponse.GetListResult result = new GetListResponse.GetListResult();
        result.getContent().add(list);
        return result;
    }

    public String addAttachment(String listName, String listItemID, String fileName, byte[] attachment) {
        operations.add("AddAttachment");
        existingList(listName);
        // Every attachment is kept, even a second one with the same file name on the same item,
        // where SharePoint answers with an error.
        attachments.add(new Attachment(listName, listItemID, fileName, attachment));
        // The address returned is a path relative to the site, while SharePoint returns the
        // attachment's full URL.
        return "Lists/" + listName + "/Attachments/" + listItemID + "/" + fileName;
    }

    private String existingList(String listName) {
        // A list is found by its title only; SharePoint also accepts the list's GUID as listName.
        String id = listIds.get(listName);
        if (id == null) {
            try {
                throw new SOAPFaultException(SOAPFactory.newInstance().createFault("List does not exist: " + listName,
                        new QName("http://schemas.xmlsoap.org/soap/envelope/", "Server")));
            } catch (SOAPException e) {
                throw new IllegalStateException(e);
            }
        }
        return id;
    }

    private <T> T notProvided(String operation) {
        operations.add(operation);
        // Each operation routed here throws, which the endpoint sends back as a SOAP fault, where
        // SharePoint carries the operation out.
        throw new UnsupportedOperationException("not provided by this stand-in: " + operation);
    }

    public GetListAndViewResponse.GetListAndViewResult getListAndView(String listName, String viewName) {
        return notProvided("getListAndView");
    }

    public void deleteList(String listName) {
        notProvided("deleteList");
    }

    public AddListResponse.AddListResult addList(String listName, String description, int templateID) {
        return notProvided("addList");
    }

    public AddListFromFeatureResponse.AddListFromFeatureResult addListFromFeature(String listName, String description, String featureID, int templateID) {
        return notProvided("addListFromFeature");
    }

    public UpdateListResponse.UpdateListResult updateList(String listName, UpdateList.ListProperties listProperties, UpdateList.NewFields newFields, UpdateList.UpdateFields updateFields, UpdateList.DeleteFields deleteFields, String listVersion) {
        return notProvided("updateList");
    }

    public GetListCollectionResponse.GetListCollectionResult getListCollection() {
        return notProvided("getListCollection");
    }

    public GetListItemsResponse.GetListItemsResult getListItems(String listName, String viewName, GetListItems.Query query, GetListItems.ViewFields viewFields, String rowLimit, GetListItems.QueryOptions queryOptions, String webID) {
        return notProvided("getListItems");
    }

    public GetListItemChangesResponse.GetListItemChangesResult getListItemChanges(String listName, GetListItemChanges.ViewFields viewFields, String since, GetListItemChanges.Contains contains) {
        return notProvided("getListItemChanges");
    }

    public GetListItemChangesWithKnowledgeResponse.GetListItemChangesWithKnowledgeResult getListItemChangesWithKnowledge(String listName, String viewName, GetListItemChangesWithKnowledge.Query query, GetListItemChangesWithKnowledge.ViewFields viewFields, String rowLimit, GetListItemChangesWithKnowledge.QueryOptions queryOptions, String syncScope, GetListItemChangesWithKnowledge.Knowledge knowledge, GetListItemChangesWithKnowledge.Contains contains) {
        return notProvided("getListItemChangesWithKnowledge");
    }

    public GetListItemChangesSinceTokenResponse.GetListItemChangesSinceTokenResult getListItemChangesSinceToken(String listName, String viewName, GetListItemChangesSinceToken.Query query, GetListItemChangesSinceToken.ViewFields viewFields, String rowLimit, GetListItemChangesSinceToken.QueryOptions queryOptions, String changeToken, GetListItemChangesSinceToken.Contains contains) {
        return notProvided("getListItemChangesSinceToken");
    }

    public UpdateListItemsResponse.UpdateListItemsResult updateListItems(String listName, UpdateListItems.Updates updates) {
        return notProvided("updateListItems");
    }

    public UpdateListItemsWithKnowledgeResponse.UpdateListItemsWithKnowledgeResult updateListItemsWithKnowledge(String listName, UpdateListItemsWithKnowledge.Updates updates, String syncScope, UpdateListItemsWithKnowledge.Knowledge knowledge) {
        return notProvided("updateListItemsWithKnowledge");
    }

    public AddDiscussionBoardItemResponse.AddDiscussionBoardItemResult addDiscussionBoardItem(String listName, byte[] message) {
        return notProvided("addDiscussionBoardItem");
    }

    public AddWikiPageResponse.AddWikiPageResult addWikiPage(String strListName, String listRelPageUrl, String wikiContent) {
        return notProvided("addWikiPage");
    }

    public GetVersionCollectionResponse.GetVersionCollectionResult getVersionCollection(String strlistID, String strlistItemID, String strFieldName) {
        return notProvided("getVersionCollection");
    }

    public GetAttachmentCollectionResponse.GetAttachmentCollectionResult getAttachmentCollection(String listName, String listItemID) {
        return notProvided("getAttachmentCollection");
    }

    public void deleteAttachment(String listName, String listItemID, String url) {
        notProvided("deleteAttachment");
    }

    public boolean checkOutFile(String pageUrl, String checkoutToLocal, String lastmodified) {
        return notProvided("checkOutFile");
    }

    public boolean undoCheckOut(String pageUrl) {
        return notProvided("undoCheckOut");
    }

    public boolean checkInFile(String pageUrl, String comment, String checkinType) {
        return notProvided("checkInFile");
    }

    public GetListContentTypesResponse.GetListContentTypesResult getListContentTypes(String listName, String contentTypeId) {
        return notProvided("getListContentTypes");
    }

    public GetListContentTypesAndPropertiesResponse.GetListContentTypesAndPropertiesResult getListContentTypesAndProperties(String listName, String contentTypeId, String propertyPrefix, Boolean includeWebProperties) {
        return notProvided("getListContentTypesAndProperties");
    }

    public GetListContentTypeResponse.GetListContentTypeResult getListContentType(String listName, String contentTypeId) {
        return notProvided("getListContentType");
    }

    public String createContentType(String listName, String displayName, String parentType, CreateContentType.Fields fields, CreateContentType.ContentTypeProperties contentTypeProperties, String addToView) {
        return notProvided("createContentType");
    }

    public UpdateContentTypeResponse.UpdateContentTypeResult updateContentType(String listName, String contentTypeId, UpdateContentType.ContentTypeProperties contentTypeProperties, UpdateContentType.NewFields newFields, UpdateContentType.UpdateFields updateFields, UpdateContentType.DeleteFields deleteFields, String addToView) {
        return notProvided("updateContentType");
    }

    public DeleteContentTypeResponse.DeleteContentTypeResult deleteContentType(String listName, String contentTypeId) {
        return notProvided("deleteContentType");
    }

    public UpdateContentTypeXmlDocumentResponse.UpdateContentTypeXmlDocumentResult updateContentTypeXmlDocument(String listName, String contentTypeId, UpdateContentTypeXmlDocument.NewDocument newDocument) {
        return notProvided("updateContentTypeXmlDocument");
    }

    public UpdateContentTypesXmlDocumentResponse.UpdateContentTypesXmlDocumentResult updateContentTypesXmlDocument(String listName, UpdateContentTypesXmlDocument.NewDocument newDocument) {
        return notProvided("updateContentTypesXmlDocument");
    }

    public DeleteContentTypeXmlDocumentResponse.DeleteContentTypeXmlDocumentResult deleteContentTypeXmlDocument(String listName, String contentTypeId, String documentUri) {
        return notProvided("deleteContentTypeXmlDocument");
    }

    public ApplyContentTypeToListResponse.ApplyContentTypeToListResult applyContentTypeToList(String webUrl, String contentTypeId, String listName) {
        return notProvided("applyContentTypeToList");
    }
}
