/*
 * Checked exception thrown by the GetContentTypeDescription operation. It can carry a Result,
 * which JAX-WS sends as the SOAP fault detail element named result.
 */
package com.lorneza._2005.solution_wsdl;

import com.lorneza.xmlschema._2004.tn.Result;

import javax.xml.ws.WebFault;

@WebFault(name = "result", targetNamespace = "http://www.lorneza.com/XMLSchema/2004/tn")
public class GetContentTypeDescriptionFault extends Exception {
    
    private static final long serialVersionUID = 4468105405526450896L;
    
    /**
     * Fault detail. It stays null when one of the first three constructors is used, so
     * getFaultInfo then returns null.
     */
    private Result result;

    public GetContentTypeDescriptionFault() {
        super();
    }
    
    public GetContentTypeDescriptionFault(String message) {
        super(message);
    }
    
    public GetContentTypeDescriptionFault(String message, Throwable cause) {
        super(message, cause);
    }

    public GetContentTypeDescriptionFault(String message, Result result) {
        super(message);
        this.result = result;
    }

    public GetContentTypeDescriptionFault(String message, Result result, Throwable cause) {
        super(message, cause);
        this.result = result;
    }

    public Result getFaultInfo() {
        return this.result;
    }
}
