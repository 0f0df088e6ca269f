/*
 * Checked exception for the GetContentTypeList operation. JAX-WS turns the Result it holds into
 * the fault detail element result in the tn namespace.
 */
package com.lorneza._2005.solution_wsdl;

import com.lorneza.xmlschema._2004.tn.Result;

import javax.xml.ws.WebFault;

@WebFault(name = "result", targetNamespace = "http://www.lorneza.com/XMLSchema/2004/tn")
public class GetContentTypeListFault extends Exception {
    
    private static final long serialVersionUID = 1148791813320609046L;
    
    private Result result;

    public GetContentTypeListFault() {
        super();
    }
    
    public GetContentTypeListFault(String message) {
        super(message);
    }
    
    public GetContentTypeListFault(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Only this constructor and the next one set the detail. A fault built any other way returns
     * null from getFaultInfo.
     */
    public GetContentTypeListFault(String message, Result result) {
        super(message);
        this.result = result;
    }

    public GetContentTypeListFault(String message, Result result, Throwable cause) {
        super(message, cause);
        this.result = result;
    }

    public Result getFaultInfo() {
        return this.result;
    }
}
