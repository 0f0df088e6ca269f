package com.lorneza._2005.solution_wsdl;

import com.lorneza.xmlschema._2004.tn.Result;

import javax.xml.ws.WebFault;

@WebFault(name = "result", targetNamespace = "http://www.lorneza.com/XMLSchema/2004/tn")
public class TrackImportFault extends Exception {
    
    private static final long serialVersionUID = -3423427962223270994L;
    
    private Result result;

    public TrackImportFault() {
        super();
    }
    
    public TrackImportFault(String message) {
        super(message);
    }
    
    public TrackImportFault(String message, Throwable cause) {
        super(message, cause);
    }

    public TrackImportFault(String message, Result result) {
        super(message);
        this.result = result;
    }

    public TrackImportFault(String message, Result result, Throwable cause) {
        super(message, cause);
        this.result = result;
    }

    public Result getFaultInfo() {
        return this.result;
    }
}
