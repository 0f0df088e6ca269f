/*
 * Declares the client-side contract for a Lists SOAP web service: each method stands for one
 * remote operation, and a JAX-WS runtime builds the proxy that actually sends the requests. For a
 * call, the runtime packs the arguments into the request wrapper element named by RequestWrapper,
 * sends the SOAPAction given in WebMethod, and reads the reply through the ResponseWrapper
 * element. It then hands back the child element named by WebResult. deleteList and
 * deleteAttachment have no WebResult and return void. The interface holds no state and imposes no
 * call order; each method is one independent request and reply.
 */
package com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.listservice;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * The target namespace here also applies to every operation, wrapper, parameter and result element
 * below, so it must match the service's published contract exactly or the server will not
 * recognise requests. XmlSeeAlso adds ObjectFactory to the JAXB context so the nested parameter
 * and result types can be marshalled. On the wire, the names in WebMethod and WebParam count, not
 * the Java names. For example, checkInFile's Java parameter checkinType is sent as element
 * CheckinType, so Java parameters and methods can be renamed freely. Boxed Boolean
 * includeWebProperties can be passed as null, while primitive int templateID always carries a
 * number.
 */
@WebService(targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", name = "ListsSoap")
@XmlSeeAlso({ObjectFactory.class})
public interface ListsSoap {

    /**
     * Gets a list by name.
     */
    @RequestWrapper(localName = "GetList", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.GetList")
    @WebMethod(operationName = "GetList", action = "http://schemas.microsoft.com/sharepoint/soap/GetList")
    @ResponseWrapper(localName = "GetListResponse", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.GetListResponse")
    @WebResult(name = "GetListResult", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
    public GetListResponse.GetListResult getList(
        @WebParam(name = "listName", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String listName
    );

    /**
     * Returns a specific list and view collection.
     */
    @RequestWrapper(localName = "GetListAndView", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.GetListAndView")
    @WebMethod(operationName = "GetListAndView", action = "http://schemas.microsoft.com/sharepoint/soap/GetListAndView")
    @ResponseWrapper(localName = "GetListAndViewResponse", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.GetListAndViewResponse")
    @WebResult(name = "GetListAndViewResult", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
    public GetListAndViewResponse.GetListAndViewResult getListAndView(
        @WebParam(name = "listName", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String listName,
        @WebParam(name = "viewName", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String viewName
    );

    /**
     * Deletes a specific list collection.
     */
    @RequestWrapper(localName = "DeleteList", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.DeleteList")
    @WebMethod(operationName = "DeleteList", action = "http://schemas.microsoft.com/sharepoint/soap/DeleteList")
    @ResponseWrapper(localName = "DeleteListResponse", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.DeleteListResponse")
    public void deleteList(
        @WebParam(name = "listName", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String listName
    );

    /**
     * Creates a list.
     */
    @RequestWrapper(localName = "AddList", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.AddList")
    @WebMethod(operationName = "AddList", action = "http://schemas.microsoft.com/sharepoint/soap/AddList")
    @ResponseWrapper(localName = "AddListResponse", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.AddListResponse")
    @WebResult(name = "AddListResult", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
    public AddListResponse.AddListResult addList(
        @WebParam(name = "listName", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String listName,
        @WebParam(name = "description", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String description,
        @WebParam(name = "templateID", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        int templateID
    );

    /**
     * Creates a specific list from a Feature.
     */
    @RequestWrapper(localName = "AddListFromFeature", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.AddListFromFeature")
    @WebMethod(operationName = "AddListFromFeature", action = "http://schemas.microsoft.com/sharepoint/soap/AddListFromFeature")
    @ResponseWrapper(localName = "AddListFromFeatureResponse", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.AddListFromFeatureResponse")
    @WebResult(name = "AddListFromFeatureResult", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
    public AddListFromFeatureResponse.AddListFromFeatureResult addListFromFeature(
        @WebParam(name = "listName", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String listName,
        @WebParam(name = "description", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String description,
        @WebParam(name = "featureID", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String featureID,
        @WebParam(name = "templateID", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        int templateID
    );

    /**
     * Updates the properties of a specific list.
     */
    @RequestWrapper(localName = "UpdateList", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.UpdateList")
    @WebMethod(operationName = "UpdateList", action = "http://schemas.microsoft.com/sharepoint/soap/UpdateList")
    @ResponseWrapper(localName = "UpdateListResponse", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.UpdateListResponse")
    @WebResult(name = "UpdateListResult", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
    public UpdateListResponse.UpdateListResult updateList(
        @WebParam(name = "listName", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String listName,
        @WebParam(name = "listProperties", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        UpdateList.ListProperties listProperties,
        @WebParam(name = "newFields", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        UpdateList.NewFields newFields,
        @WebParam(name = "updateFields", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        UpdateList.UpdateFields updateFields,
        @WebParam(name = "deleteFields", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        UpdateList.DeleteFields deleteFields,
        @WebParam(name = "listVersion", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String listVersion
    );

    /**
     * Returns a collection of list information for the lists that the current user can access in the current site.
     */
    @RequestWrapper(localName = "GetListCollection", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.GetListCollection")
    @WebMethod(operationName = "GetListCollection", action = "http://schemas.microsoft.com/sharepoint/soap/GetListCollection")
    @ResponseWrapper(localName = "GetListCollectionResponse", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.GetListCollectionResponse")
    @WebResult(name = "GetListCollectionResult", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
    public GetListCollectionResponse.GetListCollectionResult getListCollection();

    /**
     * Gets data from a list.
     */
    @RequestWrapper(localName = "GetListItems", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.GetListItems")
    @WebMethod(operationName = "GetListItems", action = "http://schemas.microsoft.com/sharepoint/soap/GetListItems")
    @ResponseWrapper(localName = "GetListItemsResponse", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.GetListItemsResponse")
    @WebResult(name = "GetListItemsResult", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
    public GetListItemsResponse.GetListItemsResult getListItems(
        @WebParam(name = "listName", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String listName,
        @WebParam(name = "viewName", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String viewName,
        @WebParam(name = "query", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        GetListItems.Query query,
        @WebParam(name = "viewFields", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        GetListItems.ViewFields viewFields,
        @WebParam(name = "rowLimit", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String rowLimit,
        @WebParam(name = "queryOptions", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        GetListItems.QueryOptions queryOptions,
        @WebParam(name = "webID", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String webID
    );

    /**
     * Gets changes to the items of a list since the given time.
     */
    @RequestWrapper(localName = "GetListItemChanges", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.GetListItemChanges")
    @WebMethod(operationName = "GetListItemChanges", action = "http://schemas.microsoft.com/sharepoint/soap/GetListItemChanges")
    @ResponseWrapper(localName = "GetListItemChangesResponse", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.GetListItemChangesResponse")
    @WebResult(name = "GetListItemChangesResult", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
    public GetListItemChangesResponse.GetListItemChangesResult getListItemChanges(
        @WebParam(name = "listName", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String listName,
        @WebParam(name = "viewFields", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        GetListItemChanges.ViewFields viewFields,
        @WebParam(name = "since", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String since,
        @WebParam(name = "contains", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        GetListItemChanges.Contains contains
    );

    /**
     * Gets data from a list, along with the additional context information about describing whether caller has detected changes since the last view and at what revision the changes occurred.
     */
    @RequestWrapper(localName = "GetListItemChangesWithKnowledge", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.GetListItemChangesWithKnowledge")
    @WebMethod(operationName = "GetListItemChangesWithKnowledge", action = "http://schemas.microsoft.com/sharepoint/soap/GetListItemChangesWithKnowledge")
    @ResponseWrapper(localName = "GetListItemChangesWithKnowledgeResponse", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.GetListItemChangesWithKnowledgeResponse")
    @WebResult(name = "GetListItemChangesWithKnowledgeResult", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
    public GetListItemChangesWithKnowledgeResponse.GetListItemChangesWithKnowledgeResult getListItemChangesWithKnowledge(
        @WebParam(name = "listName", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String listName,
        @WebParam(name = "viewName", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String viewName,
        @WebParam(name = "query", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        GetListItemChangesWithKnowledge.Query query,
        @WebParam(name = "viewFields", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        GetListItemChangesWithKnowledge.ViewFields viewFields,
        @WebParam(name = "rowLimit", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String rowLimit,
        @WebParam(name = "queryOptions", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        GetListItemChangesWithKnowledge.QueryOptions queryOptions,
        @WebParam(name = "syncScope", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String syncScope,
        @WebParam(name = "knowledge", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        GetListItemChangesWithKnowledge.Knowledge knowledge,
        @WebParam(name = "contains", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        GetListItemChangesWithKnowledge.Contains contains
    );

    /**
     * Generates a delta file for an existing list.
     */
    @RequestWrapper(localName = "GetListItemChangesSinceToken", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.GetListItemChangesSinceToken")
    @WebMethod(operationName = "GetListItemChangesSinceToken", action = "http://schemas.microsoft.com/sharepoint/soap/GetListItemChangesSinceToken")
    @ResponseWrapper(localName = "GetListItemChangesSinceTokenResponse", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.GetListItemChangesSinceTokenResponse")
    @WebResult(name = "GetListItemChangesSinceTokenResult", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
    public GetListItemChangesSinceTokenResponse.GetListItemChangesSinceTokenResult getListItemChangesSinceToken(
        @WebParam(name = "listName", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String listName,
        @WebParam(name = "viewName", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String viewName,
        @WebParam(name = "query", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        GetListItemChangesSinceToken.Query query,
        @WebParam(name = "viewFields", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        GetListItemChangesSinceToken.ViewFields viewFields,
        @WebParam(name = "rowLimit", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String rowLimit,
        @WebParam(name = "queryOptions", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        GetListItemChangesSinceToken.QueryOptions queryOptions,
        @WebParam(name = "changeToken", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String changeToken,
        @WebParam(name = "contains", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        GetListItemChangesSinceToken.Contains contains
    );

    /**
     * Updates the list items in the list.
     */
    @RequestWrapper(localName = "UpdateListItems", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.UpdateListItems")
    @WebMethod(operationName = "UpdateListItems", action = "http://schemas.microsoft.com/sharepoint/soap/UpdateListItems")
    @ResponseWrapper(localName = "UpdateListItemsResponse", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.UpdateListItemsResponse")
    @WebResult(name = "UpdateListItemsResult", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
    public UpdateListItemsResponse.UpdateListItemsResult updateListItems(
        @WebParam(name = "listName", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String listName,
        @WebParam(name = "updates", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        UpdateListItems.Updates updates
    );

    /**
     * Updates the list items in the list, while also tracking the knowledge.
     */
    @RequestWrapper(localName = "UpdateListItemsWithKnowledge", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.UpdateListItemsWithKnowledge")
    @WebMethod(operationName = "UpdateListItemsWithKnowledge", action = "http://schemas.microsoft.com/sharepoint/soap/UpdateListItemsWithKnowledge")
    @ResponseWrapper(localName = "UpdateListItemsWithKnowledgeResponse", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.UpdateListItemsWithKnowledgeResponse")
    @WebResult(name = "UpdateListItemsWithKnowledgeResult", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
    public UpdateListItemsWithKnowledgeResponse.UpdateListItemsWithKnowledgeResult updateListItemsWithKnowledge(
        @WebParam(name = "listName", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String listName,
        @WebParam(name = "updates", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        UpdateListItemsWithKnowledge.Updates updates,
        @WebParam(name = "syncScope", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String syncScope,
        @WebParam(name = "knowledge", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        UpdateListItemsWithKnowledge.Knowledge knowledge
    );

    /**
     * Adds a new discussion board item to the specified list.
     */
    @RequestWrapper(localName = "AddDiscussionBoardItem", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.AddDiscussionBoardItem")
    @WebMethod(operationName = "AddDiscussionBoardItem", action = "http://schemas.microsoft.com/sharepoint/soap/AddDiscussionBoardItem")
    @ResponseWrapper(localName = "AddDiscussionBoardItemResponse", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.AddDiscussionBoardItemResponse")
    @WebResult(name = "AddDiscussionBoardItemResult", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
    public AddDiscussionBoardItemResponse.AddDiscussionBoardItemResult addDiscussionBoardItem(
        @WebParam(name = "listName", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String listName,
        @WebParam(name = "message", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        byte[] message
    );

    /**
     * Adds an uploaded wiki page into the specified wiki library.
     */
    @RequestWrapper(localName = "AddWikiPage", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.AddWikiPage")
    @WebMethod(operationName = "AddWikiPage", action = "http://schemas.microsoft.com/sharepoint/soap/AddWikiPage")
    @ResponseWrapper(localName = "AddWikiPageResponse", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.AddWikiPageResponse")
    @WebResult(name = "AddWikiPageResult", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
    public AddWikiPageResponse.AddWikiPageResult addWikiPage(
        @WebParam(name = "strListName", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String strListName,
        @WebParam(name = "listRelPageUrl", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String listRelPageUrl,
        @WebParam(name = "wikiContent", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String wikiContent
    );

    /**
     * Returns a collection of previous versions of an item in a list.
     */
    @RequestWrapper(localName = "GetVersionCollection", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.GetVersionCollection")
    @WebMethod(operationName = "GetVersionCollection", action = "http://schemas.microsoft.com/sharepoint/soap/GetVersionCollection")
    @ResponseWrapper(localName = "GetVersionCollectionResponse", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.GetVersionCollectionResponse")
    @WebResult(name = "GetVersionCollectionResult", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
    public GetVersionCollectionResponse.GetVersionCollectionResult getVersionCollection(
        @WebParam(name = "strlistID", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String strlistID,
        @WebParam(name = "strlistItemID", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String strlistItemID,
        @WebParam(name = "strFieldName", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String strFieldName
    );

    /**
     * Add an attachment to an existing list item.
     */
    @WebResult(name = "AddAttachmentResult", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
    @RequestWrapper(localName = "AddAttachment", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.AddAttachment")
    @WebMethod(operationName = "AddAttachment", action = "http://schemas.microsoft.com/sharepoint/soap/AddAttachment")
    @ResponseWrapper(localName = "AddAttachmentResponse", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.AddAttachmentResponse")
    public java.lang.String addAttachment(
        @WebParam(name = "listName", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String listName,
        @WebParam(name = "listItemID", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String listItemID,
        @WebParam(name = "fileName", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String fileName,
        @WebParam(name = "attachment", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        byte[] attachment
    );

    /**
     * Returns a list of atachments for the specified list item.
     */
    @RequestWrapper(localName = "GetAttachmentCollection", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.GetAttachmentCollection")
    @WebMethod(operationName = "GetAttachmentCollection", action = "http://schemas.microsoft.com/sharepoint/soap/GetAttachmentCollection")
    @ResponseWrapper(localName = "GetAttachmentCollectionResponse", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.GetAttachmentCollectionResponse")
    @WebResult(name = "GetAttachmentCollectionResult", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
    public GetAttachmentCollectionResponse.GetAttachmentCollectionResult getAttachmentCollection(
        @WebParam(name = "listName", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String listName,
        @WebParam(name = "listItemID", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String listItemID
    );

    /**
     * Deletes an attachment from a specified list item.
     */
    @RequestWrapper(localName = "DeleteAttachment", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.DeleteAttachment")
    @WebMethod(operationName = "DeleteAttachment", action = "http://schemas.microsoft.com/sharepoint/soap/DeleteAttachment")
    @ResponseWrapper(localName = "DeleteAttachmentResponse", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.DeleteAttachmentResponse")
    public void deleteAttachment(
        @WebParam(name = "listName", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String listName,
        @WebParam(name = "listItemID", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String listItemID,
        @WebParam(name = "url", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String url
    );

    /**
     * Document library check out.
     */
    @RequestWrapper(localName = "CheckOutFile", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.CheckOutFile")
    @WebMethod(operationName = "CheckOutFile", action = "http://schemas.microsoft.com/sharepoint/soap/CheckOutFile")
    @ResponseWrapper(localName = "CheckOutFileResponse", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.CheckOutFileResponse")
    @WebResult(name = "CheckOutFileResult", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
    public boolean checkOutFile(
        @WebParam(name = "pageUrl", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String pageUrl,
        @WebParam(name = "checkoutToLocal", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String checkoutToLocal,
        @WebParam(name = "lastmodified", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String lastmodified
    );

    /**
     * Document library undo check out.
     */
    @RequestWrapper(localName = "UndoCheckOut", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.UndoCheckOut")
    @WebMethod(operationName = "UndoCheckOut", action = "http://schemas.microsoft.com/sharepoint/soap/UndoCheckOut")
    @ResponseWrapper(localName = "UndoCheckOutResponse", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.UndoCheckOutResponse")
    @WebResult(name = "UndoCheckOutResult", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
    public boolean undoCheckOut(
        @WebParam(name = "pageUrl", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String pageUrl
    );

    /**
     * Document library check in.
     */
    @RequestWrapper(localName = "CheckInFile", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.CheckInFile")
    @WebMethod(operationName = "CheckInFile", action = "http://schemas.microsoft.com/sharepoint/soap/CheckInFile")
    @ResponseWrapper(localName = "CheckInFileResponse", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.CheckInFileResponse")
    @WebResult(name = "CheckInFileResult", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
    public boolean checkInFile(
        @WebParam(name = "pageUrl", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String pageUrl,
        @WebParam(name = "comment", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String comment,
        @WebParam(name = "CheckinType", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String checkinType
    );

    /**
     * Return a list of all content types in default and ordered from lowest level to highest.
     */
    @RequestWrapper(localName = "GetListContentTypes", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.GetListContentTypes")
    @WebMethod(operationName = "GetListContentTypes", action = "http://schemas.microsoft.com/sharepoint/soap/GetListContentTypes")
    @ResponseWrapper(localName = "GetListContentTypesResponse", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.GetListContentTypesResponse")
    @WebResult(name = "GetListContentTypesResult", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
    public GetListContentTypesResponse.GetListContentTypesResult getListContentTypes(
        @WebParam(name = "listName", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String listName,
        @WebParam(name = "contentTypeId", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String contentTypeId
    );

    /**
     * Return a list of all content types and their properties, in default order and ordered from lowest level to highest.
     */
    @RequestWrapper(localName = "GetListContentTypesAndProperties", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.GetListContentTypesAndProperties")
    @WebMethod(operationName = "GetListContentTypesAndProperties", action = "http://schemas.microsoft.com/sharepoint/soap/GetListContentTypesAndProperties")
    @ResponseWrapper(localName = "GetListContentTypesAndPropertiesResponse", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.GetListContentTypesAndPropertiesResponse")
    @WebResult(name = "GetListContentTypesAndPropertiesResult", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
    public GetListContentTypesAndPropertiesResponse.GetListContentTypesAndPropertiesResult getListContentTypesAndProperties(
        @WebParam(name = "listName", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String listName,
        @WebParam(name = "contentTypeId", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String contentTypeId,
        @WebParam(name = "propertyPrefix", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String propertyPrefix,
        @WebParam(name = "includeWebProperties", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.Boolean includeWebProperties
    );

    /**
     * Return an XML document of the specified content type that includes its properties.
     */
    @RequestWrapper(localName = "GetListContentType", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.GetListContentType")
    @WebMethod(operationName = "GetListContentType", action = "http://schemas.microsoft.com/sharepoint/soap/GetListContentType")
    @ResponseWrapper(localName = "GetListContentTypeResponse", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.GetListContentTypeResponse")
    @WebResult(name = "GetListContentTypeResult", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
    public GetListContentTypeResponse.GetListContentTypeResult getListContentType(
        @WebParam(name = "listName", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String listName,
        @WebParam(name = "contentTypeId", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String contentTypeId
    );

    /**
     * Create content type on a web site.
     */
    @RequestWrapper(localName = "CreateContentType", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.CreateContentType")
    @WebMethod(operationName = "CreateContentType", action = "http://schemas.microsoft.com/sharepoint/soap/CreateContentType")
    @ResponseWrapper(localName = "CreateContentTypeResponse", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.CreateContentTypeResponse")
    @WebResult(name = "CreateContentTypeResult", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
    public java.lang.String createContentType(
        @WebParam(name = "listName", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String listName,
        @WebParam(name = "displayName", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String displayName,
        @WebParam(name = "parentType", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String parentType,
        @WebParam(name = "fields", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        CreateContentType.Fields fields,
        @WebParam(name = "contentTypeProperties", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        CreateContentType.ContentTypeProperties contentTypeProperties,
        @WebParam(name = "addToView", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String addToView
    );

    /**
     * Update the content type on a web site.
     */
    @RequestWrapper(localName = "UpdateContentType", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.UpdateContentType")
    @WebMethod(operationName = "UpdateContentType", action = "http://schemas.microsoft.com/sharepoint/soap/UpdateContentType")
    @ResponseWrapper(localName = "UpdateContentTypeResponse", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.UpdateContentTypeResponse")
    @WebResult(name = "UpdateContentTypeResult", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
    public UpdateContentTypeResponse.UpdateContentTypeResult updateContentType(
        @WebParam(name = "listName", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String listName,
        @WebParam(name = "contentTypeId", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String contentTypeId,
        @WebParam(name = "contentTypeProperties", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        UpdateContentType.ContentTypeProperties contentTypeProperties,
        @WebParam(name = "newFields", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        UpdateContentType.NewFields newFields,
        @WebParam(name = "updateFields", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        UpdateContentType.UpdateFields updateFields,
        @WebParam(name = "deleteFields", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        UpdateContentType.DeleteFields deleteFields,
        @WebParam(name = "addToView", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String addToView
    );

    /**
     * Delete the content type on a web site.
     */
    @RequestWrapper(localName = "DeleteContentType", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.DeleteContentType")
    @WebMethod(operationName = "DeleteContentType", action = "http://schemas.microsoft.com/sharepoint/soap/DeleteContentType")
    @ResponseWrapper(localName = "DeleteContentTypeResponse", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.DeleteContentTypeResponse")
    @WebResult(name = "DeleteContentTypeResult", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
    public DeleteContentTypeResponse.DeleteContentTypeResult deleteContentType(
        @WebParam(name = "listName", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String listName,
        @WebParam(name = "contentTypeId", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String contentTypeId
    );

    /**
     * Add, update or delete xml document on the content type.
     */
    @RequestWrapper(localName = "UpdateContentTypeXmlDocument", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.UpdateContentTypeXmlDocument")
    @WebMethod(operationName = "UpdateContentTypeXmlDocument", action = "http://schemas.microsoft.com/sharepoint/soap/UpdateContentTypeXmlDocument")
    @ResponseWrapper(localName = "UpdateContentTypeXmlDocumentResponse", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.UpdateContentTypeXmlDocumentResponse")
    @WebResult(name = "UpdateContentTypeXmlDocumentResult", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
    public UpdateContentTypeXmlDocumentResponse.UpdateContentTypeXmlDocumentResult updateContentTypeXmlDocument(
        @WebParam(name = "listName", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String listName,
        @WebParam(name = "contentTypeId", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String contentTypeId,
        @WebParam(name = "newDocument", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        UpdateContentTypeXmlDocument.NewDocument newDocument
    );

    /**
     * Add, update or delete xml document on a list.
     */
    @RequestWrapper(localName = "UpdateContentTypesXmlDocument", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.UpdateContentTypesXmlDocument")
    @WebMethod(operationName = "UpdateContentTypesXmlDocument", action = "http://schemas.microsoft.com/sharepoint/soap/UpdateContentTypesXmlDocument")
    @ResponseWrapper(localName = "UpdateContentTypesXmlDocumentResponse", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.UpdateContentTypesXmlDocumentResponse")
    @WebResult(name = "UpdateContentTypesXmlDocumentResult", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
    public UpdateContentTypesXmlDocumentResponse.UpdateContentTypesXmlDocumentResult updateContentTypesXmlDocument(
        @WebParam(name = "listName", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String listName,
        @WebParam(name = "newDocument", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        UpdateContentTypesXmlDocument.NewDocument newDocument
    );

    /**
     * Delete xml document on the content type.
     */
    @RequestWrapper(localName = "DeleteContentTypeXmlDocument", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.DeleteContentTypeXmlDocument")
    @WebMethod(operationName = "DeleteContentTypeXmlDocument", action = "http://schemas.microsoft.com/sharepoint/soap/DeleteContentTypeXmlDocument")
    @ResponseWrapper(localName = "DeleteContentTypeXmlDocumentResponse", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.DeleteContentTypeXmlDocumentResponse")
    @WebResult(name = "DeleteContentTypeXmlDocumentResult", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
    public DeleteContentTypeXmlDocumentResponse.DeleteContentTypeXmlDocumentResult deleteContentTypeXmlDocument(
        @WebParam(name = "listName", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String listName,
        @WebParam(name = "contentTypeId", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String contentTypeId,
        @WebParam(name = "documentUri", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String documentUri
    );

    /**
     * Apply the content type to a list.
     */
    @RequestWrapper(localName = "ApplyContentTypeToList", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.ApplyContentTypeToList")
    @WebMethod(operationName = "ApplyContentTypeToList", action = "http://schemas.microsoft.com/sharepoint/soap/ApplyContentTypeToList")
    @ResponseWrapper(localName = "ApplyContentTypeToListResponse", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", className = "com.ixleza.imaging.webcontrols.capture.sharepoint.lists.ApplyContentTypeToListResponse")
    @WebResult(name = "ApplyContentTypeToListResult", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
    public ApplyContentTypeToListResponse.ApplyContentTypeToListResult applyContentTypeToList(
        @WebParam(name = "webUrl", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String webUrl,
        @WebParam(name = "contentTypeId", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String contentTypeId,
        @WebParam(name = "listName", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
        java.lang.String listName
    );
}
