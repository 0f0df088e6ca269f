/*
 * Declares the SOAP service contract for importing electronic documents: requesting a new import
 * ID, sending an import, tracking it, and listing or describing content types. Each operation
 * takes one body element from the KIC-ElectronicDocuments namespace plus the credentials bytes
 * carried as a SOAP header. Each operation reports failure through its own fault exception, which
 * holds a Result. The interface itself fixes no order of calls.
 */
package com.lorneza._2005.solution_wsdl;

import com.cyvaren._2011.kic_electronicdocuments.ContentTypeDescription;
import com.cyvaren._2011.kic_electronicdocuments.ContentTypeList;
import com.cyvaren._2011.kic_electronicdocuments.GetContentTypeDescription;
import com.cyvaren._2011.kic_electronicdocuments.GetNewImportIDResponse;
import com.cyvaren._2011.kic_electronicdocuments.Import;
import com.cyvaren._2011.kic_electronicdocuments.ImportResponse;
import com.cyvaren._2011.kic_electronicdocuments.TrackImport;
import com.cyvaren._2011.kic_electronicdocuments.TrackImportResponse;
import com.lorneza.xmlschema._2004.tn.ObjectFactory;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * XmlSeeAlso adds both ObjectFactory classes and String[] to the JAXB context, so types not named
 * in method signatures can still be bound. BARE style means each body parameter is the whole
 * message part, not a wrapper's child.
 */
@WebService(targetNamespace = "http://www.lorneza.com/2005/solution.wsdl", name = "importPortType")
@XmlSeeAlso({ObjectFactory.class, com.cyvaren._2011.kic_electronicdocuments.ObjectFactory.class, String[].class})
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface ImportPortType {

    // The Import element is the entire SOAP body. The credentials header maps to a byte array,
    // which JAXB carries as base64 in the XML.
    @WebResult(name = "ImportResponse", targetNamespace = "http://www.cyvaren.com/2011/KIC-ElectronicDocuments", partName = "ed_ImportResponse")
    @WebMethod(operationName = "Import", action = "tsl")
    public ImportResponse _import(
        @WebParam(partName = "ed_Import", name = "Import", targetNamespace = "http://www.cyvaren.com/2011/KIC-ElectronicDocuments")
        Import _import,
        @WebParam(partName = "CyvarenCredentials", name = "credentials", header = true, targetNamespace = "http://www.lorneza.com/XMLSchema/2004/tn")
        byte[] cyvarenCredentials
    ) throws ImportFault;

    // The request parameter is typed as Object rather than a generated class, so the body
    // element's content is not bound to a specific Java type here.
    @WebResult(name = "GetNewImportIDResponse", targetNamespace = "http://www.cyvaren.com/2011/KIC-ElectronicDocuments", partName = "ed_GetNewImportIDResponse")
    @WebMethod(operationName = "GetNewImportID", action = "tsl")
    public GetNewImportIDResponse getNewImportID(
        @WebParam(partName = "ed_GetNewImportID", name = "GetNewImportID", targetNamespace = "http://www.cyvaren.com/2011/KIC-ElectronicDocuments")
        java.lang.Object getNewImportID,
        @WebParam(partName = "CyvarenCredentials", name = "credentials", header = true, targetNamespace = "http://www.lorneza.com/XMLSchema/2004/tn")
        byte[] cyvarenCredentials
    ) throws GetNewImportIDFault;

    /**
     * получить список типов документа
     */
    @WebResult(name = "ContentTypeList", targetNamespace = "http://www.cyvaren.com/2011/KIC-ElectronicDocuments", partName = "ed_ContentTypeList")
    @WebMethod(operationName = "GetContentTypeList", action = "tsl")
    public ContentTypeList getContentTypeList(
        @WebParam(partName = "ed_GetContentTypeList", name = "GetContentTypeList", targetNamespace = "http://www.cyvaren.com/2011/KIC-ElectronicDocuments")
        java.lang.Object getContentTypeList,
        @WebParam(partName = "CyvarenCredentials", name = "credentials", header = true, targetNamespace = "http://www.lorneza.com/XMLSchema/2004/tn")
        byte[] cyvarenCredentials
    ) throws GetContentTypeListFault;

    // Unlike the list call, this operation takes a typed GetContentTypeDescription request. Its
    // result element is named ContentTypeDescription rather than following the Response naming
    // used by Import and TrackImport.
    @WebResult(name = "ContentTypeDescription", targetNamespace = "http://www.cyvaren.com/2011/KIC-ElectronicDocuments", partName = "ed_ContentTypeDescription")
    @WebMethod(operationName = "GetContentTypeDescription", action = "tsl")
    public ContentTypeDescription getContentTypeDescription(
        @WebParam(partName = "ed_GetContentTypeDescription", name = "GetContentTypeDescription", targetNamespace = "http://www.cyvaren.com/2011/KIC-ElectronicDocuments")
        GetContentTypeDescription getContentTypeDescription,
        @WebParam(partName = "CyvarenCredentials", name = "credentials", header = true, targetNamespace = "http://www.lorneza.com/XMLSchema/2004/tn")
        byte[] cyvarenCredentials
    ) throws GetContentTypeDescriptionFault;

    // Uses the same credentials header as the other operations. Every method uses SOAP action tsl,
    // so the action alone does not tell the operations apart.
    @WebResult(name = "TrackImportResponse", targetNamespace = "http://www.cyvaren.com/2011/KIC-ElectronicDocuments", partName = "ed_TrackImportResponse")
    @WebMethod(operationName = "TrackImport", action = "tsl")
    public TrackImportResponse trackImport(
        @WebParam(partName = "ed_TrackImport", name = "TrackImport", targetNamespace = "http://www.cyvaren.com/2011/KIC-ElectronicDocuments")
        TrackImport trackImport,
        @WebParam(partName = "CyvarenCredentials", name = "credentials", header = true, targetNamespace = "http://www.lorneza.com/XMLSchema/2004/tn")
        byte[] cyvarenCredentials
    ) throws TrackImportFault;
}
