/*
 * Checked exception raised by the GetNewImportID operation, wrapping a Result as the SOAP fault
 * detail.
 */
package com.lorneza._2005.solution_wsdl;

import com.lorneza.xmlschema._2004.tn.Result;

import javax.xml.ws.WebFault;

@WebFault(name = "result", targetNamespace = "http://www.lorneza.com/XMLSchema/2004/tn")
public class GetNewImportIDFault extends Exception {
    
    private static final long serialVersionUID = 68321407940988079L;
    
    private Result result;

    public GetNewImportIDFault() {
        super();
    }
    
    public GetNewImportIDFault(String message) {
        super(message);
    }
    
    public GetNewImportIDFault(String message, Throwable cause) {
        super(message, cause);
    }

    public GetNewImportIDFault(String message, Result result) {
        super(message);
        this.result = result;
    }

    /**
     * Keeps both the cause chain and the Result detail, for when the failure comes from another
     * exception.
     */
    public GetNewImportIDFault(String message, Result result, Throwable cause) {
        super(message, cause);
        this.result = result;
    }

    /**
     * JAX-WS reads the fault detail through a method with this name, so renaming it would break
     * the fault mapping.
     */
    public Result getFaultInfo() {
        return this.result;
    }
}
