/*
 * Supplies a factory method for each XML-bound request, response and nested part type that this
 * class names. Every method calls that type's public no-argument constructor and returns the new,
 * empty object. The @XmlRegistry annotation lets JAXB treat the class as the registry for its
 * package, so a context built from the package name can reach the bound types through these return
 * types. There are no fields and nothing is cached, so the methods can be called in any order and
 * from any thread, and two calls never share an object.
 */
package com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.listservice;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
	/**
	 * JAXB creates the registry reflectively, which needs this public no-argument constructor; it
	 * sets nothing, so any instance behaves like any other.
	 */
	public ObjectFactory() {
	}

	/**
	 * Each create method keeps no reference to what it returns, so the caller owns the object
	 * outright.
	 */
	public GetListContentType createGetListContentType() {
		return new GetListContentType();
	}

	/**
	 * Response objects start out just as empty as requests; their contents come only from whatever
	 * later sets them, such as unmarshalling a reply.
	 */
	public UpdateListResponse createUpdateListResponse() {
		return new UpdateListResponse();
	}

	/**
	 * A second call returns a distinct GetList, so two requests built from this factory do not
	 * share state.
	 */
	public GetList createGetList() {
		return new GetList();
	}

	public GetListAndViewResponse createGetListAndViewResponse() {
		return new GetListAndViewResponse();
	}

	/**
	 * The qualified constructor call with no enclosing instance means GetListCollectionResult is a
	 * static nested class, so the new object is not tied to any GetListCollectionResponse.
	 */
	public GetListCollectionResponse.GetListCollectionResult createGetListCollectionResponseGetListCollectionResult() {
		return new GetListCollectionResponse.GetListCollectionResult();
	}

	/**
	 * This creates only the outer response; its nested result holder comes from a separate method,
	 * and this call fills nothing in.
	 */
	public GetAttachmentCollectionResponse createGetAttachmentCollectionResponse() {
		return new GetAttachmentCollectionResponse();
	}

	public UpdateContentTypesXmlDocumentResponse createUpdateContentTypesXmlDocumentResponse() {
		return new UpdateContentTypesXmlDocumentResponse();
	}

	public UpdateListItemsResponse createUpdateListItemsResponse() {
		return new UpdateListItemsResponse();
	}

	/**
	 * UpdateList.NewFields is built without an enclosing UpdateList, so the returned part stands
	 * alone until the caller places it in a request.
	 */
	public UpdateList.NewFields createUpdateListNewFields() {
		return new UpdateList.NewFields();
	}

	public ApplyContentTypeToListResponse createApplyContentTypeToListResponse() {
		return new ApplyContentTypeToListResponse();
	}

	public UpdateContentTypeXmlDocument.NewDocument createUpdateContentTypeXmlDocumentNewDocument() {
		return new UpdateContentTypeXmlDocument.NewDocument();
	}

	/**
	 * This Knowledge belongs to UpdateListItemsWithKnowledge, and
	 * GetListItemChangesWithKnowledge.Knowledge is created by another method; they are different
	 * classes despite the shared simple name.
	 */
	public UpdateListItemsWithKnowledge.Knowledge createUpdateListItemsWithKnowledgeKnowledge() {
		return new UpdateListItemsWithKnowledge.Knowledge();
	}

	public GetListContentTypesAndProperties createGetListContentTypesAndProperties() {
		return new GetListContentTypesAndProperties();
	}

	/**
	 * Several outer classes have a nested Query, so each method name includes its outer class name
	 * to keep the factory methods unique.
	 */
	public GetListItems.Query createGetListItemsQuery() {
		return new GetListItems.Query();
	}

	public GetListItemChangesWithKnowledge createGetListItemChangesWithKnowledge() {
		return new GetListItemChangesWithKnowledge();
	}

	/**
	 * GetListItemChangesSinceToken, GetListItemChangesWithKnowledge and GetListItemChanges each
	 * have their own Contains class, so use the factory whose outer class matches the request
	 * being built.
	 */
	public GetListItemChangesSinceToken.Contains createGetListItemChangesSinceTokenContains() {
		return new GetListItemChangesSinceToken.Contains();
	}

	public UpdateListItemsWithKnowledgeResponse.UpdateListItemsWithKnowledgeResult createUpdateListItemsWithKnowledgeResponseUpdateListItemsWithKnowledgeResult() {
		return new UpdateListItemsWithKnowledgeResponse.UpdateListItemsWithKnowledgeResult();
	}

	public GetListItemChangesWithKnowledge.Contains createGetListItemChangesWithKnowledgeContains() {
		return new GetListItemChangesWithKnowledge.Contains();
	}

	public UpdateContentType.NewFields createUpdateContentTypeNewFields() {
		return new UpdateContentType.NewFields();
	}

	public GetListAndViewResponse.GetListAndViewResult createGetListAndViewResponseGetListAndViewResult() {
		return new GetListAndViewResponse.GetListAndViewResult();
	}

	public GetListItemChangesResponse.GetListItemChangesResult createGetListItemChangesResponseGetListItemChangesResult() {
		return new GetListItemChangesResponse.GetListItemChangesResult();
	}

	/**
	 * No options are set by this call, so any option values come from the caller.
	 */
	public GetListItems.QueryOptions createGetListItemsQueryOptions() {
		return new GetListItems.QueryOptions();
	}

	public GetListItemChangesSinceToken createGetListItemChangesSinceToken() {
		return new GetListItemChangesSinceToken();
	}

	/**
	 * The outer response and its nested DeleteContentTypeResult are two separate objects, made by
	 * two separate methods.
	 */
	public DeleteContentTypeResponse createDeleteContentTypeResponse() {
		return new DeleteContentTypeResponse();
	}

	/**
	 * This Fields class is nested in CreateContentType and is distinct from the NewFields classes
	 * nested in UpdateList and UpdateContentType.
	 */
	public CreateContentType.Fields createCreateContentTypeFields() {
		return new CreateContentType.Fields();
	}

	public DeleteList createDeleteList() {
		return new DeleteList();
	}

	public DeleteContentTypeResponse.DeleteContentTypeResult createDeleteContentTypeResponseDeleteContentTypeResult() {
		return new DeleteContentTypeResponse.DeleteContentTypeResult();
	}

	/**
	 * No nested part of GetAttachmentCollection has a factory here, so this top-level object is
	 * all the class offers for that request.
	 */
	public GetAttachmentCollection createGetAttachmentCollection() {
		return new GetAttachmentCollection();
	}

	public GetListCollection createGetListCollection() {
		return new GetListCollection();
	}

	/**
	 * UpdateContentTypesXmlDocument (plural) and UpdateContentTypeXmlDocument (singular) each have
	 * their own NewDocument class; this method creates the plural one's.
	 */
	public UpdateContentTypesXmlDocument.NewDocument createUpdateContentTypesXmlDocumentNewDocument() {
		return new UpdateContentTypesXmlDocument.NewDocument();
	}

	public GetListItemChangesWithKnowledgeResponse createGetListItemChangesWithKnowledgeResponse() {
		return new GetListItemChangesWithKnowledgeResponse();
	}

	public AddListFromFeatureResponse createAddListFromFeatureResponse() {
		return new AddListFromFeatureResponse();
	}

	public UpdateContentTypeXmlDocumentResponse createUpdateContentTypeXmlDocumentResponse() {
		return new UpdateContentTypeXmlDocumentResponse();
	}

	/**
	 * ContentTypeProperties exists under both CreateContentType and UpdateContentType; this method
	 * returns the CreateContentType variant.
	 */
	public CreateContentType.ContentTypeProperties createCreateContentTypeContentTypeProperties() {
		return new CreateContentType.ContentTypeProperties();
	}

	public UpdateContentTypeXmlDocumentResponse.UpdateContentTypeXmlDocumentResult createUpdateContentTypeXmlDocumentResponseUpdateContentTypeXmlDocumentResult() {
		return new UpdateContentTypeXmlDocumentResponse.UpdateContentTypeXmlDocumentResult();
	}

	public GetListItemChangesWithKnowledge.Query createGetListItemChangesWithKnowledgeQuery() {
		return new GetListItemChangesWithKnowledge.Query();
	}

	public GetListItemChangesSinceToken.Query createGetListItemChangesSinceTokenQuery() {
		return new GetListItemChangesSinceToken.Query();
	}

	public AddDiscussionBoardItemResponse createAddDiscussionBoardItemResponse() {
		return new AddDiscussionBoardItemResponse();
	}

	public AddAttachmentResponse createAddAttachmentResponse() {
		return new AddAttachmentResponse();
	}

	public AddWikiPageResponse createAddWikiPageResponse() {
		return new AddWikiPageResponse();
	}

	public UpdateContentTypesXmlDocumentResponse.UpdateContentTypesXmlDocumentResult createUpdateContentTypesXmlDocumentResponseUpdateContentTypesXmlDocumentResult() {
		return new UpdateContentTypesXmlDocumentResponse.UpdateContentTypesXmlDocumentResult();
	}

	public AddWikiPage createAddWikiPage() {
		return new AddWikiPage();
	}

	public GetListContentTypesResponse createGetListContentTypesResponse() {
		return new GetListContentTypesResponse();
	}

	/**
	 * UpdateContentType's NewFields, UpdateFields and DeleteFields parts each come from a separate
	 * method, and none of these calls links the part to an UpdateContentType object.
	 */
	public UpdateContentType.DeleteFields createUpdateContentTypeDeleteFields() {
		return new UpdateContentType.DeleteFields();
	}

	public AddWikiPageResponse.AddWikiPageResult createAddWikiPageResponseAddWikiPageResult() {
		return new AddWikiPageResponse.AddWikiPageResult();
	}

	public GetListItemChangesWithKnowledge.QueryOptions createGetListItemChangesWithKnowledgeQueryOptions() {
		return new GetListItemChangesWithKnowledge.QueryOptions();
	}

	public GetListItemChangesSinceTokenResponse.GetListItemChangesSinceTokenResult createGetListItemChangesSinceTokenResponseGetListItemChangesSinceTokenResult() {
		return new GetListItemChangesSinceTokenResponse.GetListItemChangesSinceTokenResult();
	}

	public UpdateContentType.ContentTypeProperties createUpdateContentTypeContentTypeProperties() {
		return new UpdateContentType.ContentTypeProperties();
	}

	public DeleteAttachment createDeleteAttachment() {
		return new DeleteAttachment();
	}

	public GetListResponse createGetListResponse() {
		return new GetListResponse();
	}

	public GetListItemChangesSinceTokenResponse createGetListItemChangesSinceTokenResponse() {
		return new GetListItemChangesSinceTokenResponse();
	}

	public GetListItemChangesWithKnowledge.Knowledge createGetListItemChangesWithKnowledgeKnowledge() {
		return new GetListItemChangesWithKnowledge.Knowledge();
	}

	public UpdateListItemsWithKnowledgeResponse createUpdateListItemsWithKnowledgeResponse() {
		return new UpdateListItemsWithKnowledgeResponse();
	}

	public UpdateListItemsResponse.UpdateListItemsResult createUpdateListItemsResponseUpdateListItemsResult() {
		return new UpdateListItemsResponse.UpdateListItemsResult();
	}

	public DeleteContentTypeXmlDocumentResponse createDeleteContentTypeXmlDocumentResponse() {
		return new DeleteContentTypeXmlDocumentResponse();
	}

	public GetListItemChanges.ViewFields createGetListItemChangesViewFields() {
		return new GetListItemChanges.ViewFields();
	}

	/**
	 * UpdateList and its nested NewFields, UpdateFields, DeleteFields and ListProperties parts
	 * come from separate methods, so a full request takes several calls whose results the caller
	 * combines.
	 */
	public UpdateList createUpdateList() {
		return new UpdateList();
	}

	public AddDiscussionBoardItemResponse.AddDiscussionBoardItemResult createAddDiscussionBoardItemResponseAddDiscussionBoardItemResult() {
		return new AddDiscussionBoardItemResponse.AddDiscussionBoardItemResult();
	}

	/**
	 * CheckOutFile, CheckInFile and UndoCheckOut have matching response types created elsewhere in
	 * the class, and the factory puts no order on check-out and check-in.
	 */
	public CheckOutFile createCheckOutFile() {
		return new CheckOutFile();
	}

	public GetListContentTypes createGetListContentTypes() {
		return new GetListContentTypes();
	}

	public GetListItemsResponse createGetListItemsResponse() {
		return new GetListItemsResponse();
	}

	public GetVersionCollection createGetVersionCollection() {
		return new GetVersionCollection();
	}

	public DeleteContentTypeXmlDocument createDeleteContentTypeXmlDocument() {
		return new DeleteContentTypeXmlDocument();
	}

	/**
	 * This method and the GetListCollectionResult method near the top are independent, so each
	 * must be called to get both objects.
	 */
	public GetListCollectionResponse createGetListCollectionResponse() {
		return new GetListCollectionResponse();
	}

	public UpdateContentTypeResponse.UpdateContentTypeResult createUpdateContentTypeResponseUpdateContentTypeResult() {
		return new UpdateContentTypeResponse.UpdateContentTypeResult();
	}

	public ApplyContentTypeToListResponse.ApplyContentTypeToListResult createApplyContentTypeToListResponseApplyContentTypeToListResult() {
		return new ApplyContentTypeToListResponse.ApplyContentTypeToListResult();
	}

	public AddListResponse createAddListResponse() {
		return new AddListResponse();
	}

	public UpdateListResponse.UpdateListResult createUpdateListResponseUpdateListResult() {
		return new UpdateListResponse.UpdateListResult();
	}

	public GetListItemChangesSinceToken.QueryOptions createGetListItemChangesSinceTokenQueryOptions() {
		return new GetListItemChangesSinceToken.QueryOptions();
	}

	/**
	 * AddList and AddListFromFeature are separate classes, and each response has its own nested
	 * result holder made by its own method.
	 */
	public AddList createAddList() {
		return new AddList();
	}

	public GetListResponse.GetListResult createGetListResponseGetListResult() {
		return new GetListResponse.GetListResult();
	}

	public UpdateList.DeleteFields createUpdateListDeleteFields() {
		return new UpdateList.DeleteFields();
	}

	public GetListItems.ViewFields createGetListItemsViewFields() {
		return new GetListItems.ViewFields();
	}

	public CheckInFile createCheckInFile() {
		return new CheckInFile();
	}

	/**
	 * UndoCheckOutResponse holds a primitive boolean, so a new instance reports false from
	 * isUndoCheckOutResult until a value is set.
	 */
	public UndoCheckOutResponse createUndoCheckOutResponse() {
		return new UndoCheckOutResponse();
	}

	public UpdateList.ListProperties createUpdateListListProperties() {
		return new UpdateList.ListProperties();
	}

	public GetVersionCollectionResponse createGetVersionCollectionResponse() {
		return new GetVersionCollectionResponse();
	}

	/**
	 * The new UndoCheckOut has a null pageUrl until setPageUrl is called.
	 */
	public UndoCheckOut createUndoCheckOut() {
		return new UndoCheckOut();
	}

	public GetListItemsResponse.GetListItemsResult createGetListItemsResponseGetListItemsResult() {
		return new GetListItemsResponse.GetListItemsResult();
	}

	public GetListContentTypesResponse.GetListContentTypesResult createGetListContentTypesResponseGetListContentTypesResult() {
		return new GetListContentTypesResponse.GetListContentTypesResult();
	}

	public GetListItemChangesWithKnowledge.ViewFields createGetListItemChangesWithKnowledgeViewFields() {
		return new GetListItemChangesWithKnowledge.ViewFields();
	}

	public ApplyContentTypeToList createApplyContentTypeToList() {
		return new ApplyContentTypeToList();
	}

	public GetListContentTypesAndPropertiesResponse createGetListContentTypesAndPropertiesResponse() {
		return new GetListContentTypesAndPropertiesResponse();
	}

	public DeleteAttachmentResponse createDeleteAttachmentResponse() {
		return new DeleteAttachmentResponse();
	}

	/**
	 * GetListItemChanges, GetListItemChangesSinceToken and GetListItemChangesWithKnowledge are
	 * three separate request types, and each has its own nested classes here.
	 */
	public GetListItemChanges createGetListItemChanges() {
		return new GetListItemChanges();
	}

	public UpdateContentTypesXmlDocument createUpdateContentTypesXmlDocument() {
		return new UpdateContentTypesXmlDocument();
	}

	public CreateContentTypeResponse createCreateContentTypeResponse() {
		return new CreateContentTypeResponse();
	}

	public GetListItemChanges.Contains createGetListItemChangesContains() {
		return new GetListItemChanges.Contains();
	}

	public AddListFromFeature createAddListFromFeature() {
		return new AddListFromFeature();
	}

	public GetListItems createGetListItems() {
		return new GetListItems();
	}

	public UpdateListItemsWithKnowledge createUpdateListItemsWithKnowledge() {
		return new UpdateListItemsWithKnowledge();
	}

	public AddAttachment createAddAttachment() {
		return new AddAttachment();
	}

	public CreateContentType createCreateContentType() {
		return new CreateContentType();
	}

	public GetListContentTypeResponse.GetListContentTypeResult createGetListContentTypeResponseGetListContentTypeResult() {
		return new GetListContentTypeResponse.GetListContentTypeResult();
	}

	public GetAttachmentCollectionResponse.GetAttachmentCollectionResult createGetAttachmentCollectionResponseGetAttachmentCollectionResult() {
		return new GetAttachmentCollectionResponse.GetAttachmentCollectionResult();
	}

	public UpdateList.UpdateFields createUpdateListUpdateFields() {
		return new UpdateList.UpdateFields();
	}

	/**
	 * DeleteContentType, DeleteContentTypeXmlDocument and DeleteList are distinct requests with
	 * distinct response classes.
	 */
	public DeleteContentType createDeleteContentType() {
		return new DeleteContentType();
	}

	public GetListItemChangesResponse createGetListItemChangesResponse() {
		return new GetListItemChangesResponse();
	}

	public DeleteContentTypeXmlDocumentResponse.DeleteContentTypeXmlDocumentResult createDeleteContentTypeXmlDocumentResponseDeleteContentTypeXmlDocumentResult() {
		return new DeleteContentTypeXmlDocumentResponse.DeleteContentTypeXmlDocumentResult();
	}

	public GetListItemChangesSinceToken.ViewFields createGetListItemChangesSinceTokenViewFields() {
		return new GetListItemChangesSinceToken.ViewFields();
	}

	public AddListResponse.AddListResult createAddListResponseAddListResult() {
		return new AddListResponse.AddListResult();
	}

	public GetListContentTypeResponse createGetListContentTypeResponse() {
		return new GetListContentTypeResponse();
	}

	public UpdateContentType createUpdateContentType() {
		return new UpdateContentType();
	}

	public CheckInFileResponse createCheckInFileResponse() {
		return new CheckInFileResponse();
	}

	public GetVersionCollectionResponse.GetVersionCollectionResult createGetVersionCollectionResponseGetVersionCollectionResult() {
		return new GetVersionCollectionResponse.GetVersionCollectionResult();
	}

	/**
	 * This Updates belongs to the WithKnowledge request; the next method creates the plain
	 * UpdateListItems.Updates.
	 */
	public UpdateListItemsWithKnowledge.Updates createUpdateListItemsWithKnowledgeUpdates() {
		return new UpdateListItemsWithKnowledge.Updates();
	}

	public UpdateListItems.Updates createUpdateListItemsUpdates() {
		return new UpdateListItems.Updates();
	}

	public UpdateContentType.UpdateFields createUpdateContentTypeUpdateFields() {
		return new UpdateContentType.UpdateFields();
	}

	public GetListContentTypesAndPropertiesResponse.GetListContentTypesAndPropertiesResult createGetListContentTypesAndPropertiesResponseGetListContentTypesAndPropertiesResult() {
		return new GetListContentTypesAndPropertiesResponse.GetListContentTypesAndPropertiesResult();
	}

	public GetListItemChangesWithKnowledgeResponse.GetListItemChangesWithKnowledgeResult createGetListItemChangesWithKnowledgeResponseGetListItemChangesWithKnowledgeResult() {
		return new GetListItemChangesWithKnowledgeResponse.GetListItemChangesWithKnowledgeResult();
	}

	/**
	 * This is the singular UpdateContentTypeXmlDocument request, and its NewDocument part is made
	 * by a separate method near the top.
	 */
	public UpdateContentTypeXmlDocument createUpdateContentTypeXmlDocument() {
		return new UpdateContentTypeXmlDocument();
	}

	public GetListAndView createGetListAndView() {
		return new GetListAndView();
	}

	public DeleteListResponse createDeleteListResponse() {
		return new DeleteListResponse();
	}

	public UpdateListItems createUpdateListItems() {
		return new UpdateListItems();
	}

	public UpdateContentTypeResponse createUpdateContentTypeResponse() {
		return new UpdateContentTypeResponse();
	}

	public AddDiscussionBoardItem createAddDiscussionBoardItem() {
		return new AddDiscussionBoardItem();
	}

	public AddListFromFeatureResponse.AddListFromFeatureResult createAddListFromFeatureResponseAddListFromFeatureResult() {
		return new AddListFromFeatureResponse.AddListFromFeatureResult();
	}

	/**
	 * Method order in this class carries no meaning, so a new bound type can go anywhere as a
	 * matching create method.
	 */
	public CheckOutFileResponse createCheckOutFileResponse() {
		return new CheckOutFileResponse();
	}
}
