// Stands in for the KIC electronic-documents import service (importService / importPort of
// http://www.lorneza.com/2005/solution.wsdl), which can't be had: a SOAP endpoint published on 127.0.0.1
// that answers GetNewImportID, Import and TrackImport as com.lorneza._2005.solution_wsdl.ImportPortType
// describes them, and keeps what it receives.
package com.lorneza.standin;

import com.cyvaren._2011.kic_electronicdocuments.ContentTypeDescription;
import com.cyvaren._2011.kic_electronicdocuments.ContentTypeList;
import com.cyvaren._2011.kic_electronicdocuments.GetContentTypeDescription;
import com.cyvaren._2011.kic_electronicdocuments.GetNewImportIDResponse;
import com.cyvaren._2011.kic_electronicdocuments.Import;
import com.cyvaren._2011.kic_electronicdocuments.ImportResponse;
import com.cyvaren._2011.kic_electronicdocuments.TrackImport;
import com.cyvaren._2011.kic_electronicdocuments.TrackImportResponse;
import com.lorneza._2005.solution_wsdl.GetContentTypeDescriptionFault;
import com.lorneza._2005.solution_wsdl.GetContentTypeListFault;
import com.lorneza._2005.solution_wsdl.ImportFault;
import com.lorneza._2005.solution_wsdl.ImportPortType;
import com.lorneza._2005.solution_wsdl.TrackImportFault;
import com.lorneza.xmlschema._2004.tn.Result;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.jws.WebService;
import javax.xml.ws.Endpoint;

@WebService(serviceName = "importService", portName = "importPort",
        targetNamespace = "http://www.lorneza.com/2005/solution.wsdl",
        endpointInterface = "com.lorneza._2005.solution_wsdl.ImportPortType")
public class ImportServiceStandIn implements ImportPortType {

    private final List<Import> imports = new CopyOnWriteArrayList<Import>();
    private final List<byte[]> credentials = new CopyOnWriteArrayList<byte[]>();
    private final Set<String> issuedIds = ConcurrentHashMap.newKeySet();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private Endpoint endpoint;

    /**
     * Publishes the stand-in on 127.0.0.1 at a free port and returns its address
     * (its WSDL is at the address followed by "?wsdl").
     */
    public String publish() throws IOException {
        int port;
        try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        String address = "http://127.0.0.1:" + port + "/kic/import";
        endpoint = Endpoint.publish(address, this);
        return address;
    }

    public void stop() {
        endpoint.stop();
    }

    /** The Import requests received, in order. */
    public List<Import> getReceivedImports() {
        return imports;
    }

    /** The credentials headers received with every call, in order. */
    public List<byte[]> getReceivedCredentials() {
        return credentials;
    }

    public GetNewImportIDResponse getNewImportID(Object getNewImportID, byte[] cyvarenCredentials) {
        credentials.add(cyvarenCredentials);
        String id = "KIC-" + nextId.getAndIncrement();
        issuedIds.add(id);
        GetNewImportIDResponse response = new GetNewImportIDResponse();
        response.setImportID(id);
        return response;
    }

    public ImportResponse _import(Import _import, byte[] cyvarenCredentials) throws ImportFault {
        credentials.add(cyvarenCredentials);
        if (_import.getImportID() == null || !issuedIds.contains(_import.getImportID())) {
            throw new ImportFault("unknown import ID " + _import.getImportID(), new Result());
        }
        imports.add(_import);
        ImportResponse response = new ImportResponse();
        response.setImportID(_import.getImportID());
        return response;
    }

    public TrackImportResponse trackImport(TrackImport trackImport, byte[] cyvarenCredentials) throws TrackImportFault {
        credentials.add(cyvarenCredentials);
        for (Import received : imports) {
            if (received.getImportID().equals(trackImport.getImportID())) {
                TrackImportResponse response = new TrackImportResponse();
                response.setStatus("Imported");
                return response;
            }
        }
        throw new TrackImportFault("unknown import ID " + trackImport.getImportID(), new Result());
    }

    /**
     * Always answers with a GetContentTypeListFault, so it never returns the ContentTypeList that
     * the port type's signature allows; a caller that needs the list fails against this endpoint.
     */
    public ContentTypeList getContentTypeList(Object getContentTypeList, byte[] cyvarenCredentials) throws GetContentTypeListFault {
        throw new GetContentTypeListFault("not provided by this stand-in", new Result());
    }

    /**
     * Always answers with a GetContentTypeDescriptionFault, so it never returns the
     * ContentTypeDescription that the port type's signature allows.
     */
    public ContentTypeDescription getContentTypeDescription(GetContentTypeDescription getContentTypeDescription, byte[] cyvarenCredentials) throws GetContentTypeDescriptionFault {
        throw new GetContentTypeDescriptionFault("not provided by this stand-in", new Result());
    }
}
