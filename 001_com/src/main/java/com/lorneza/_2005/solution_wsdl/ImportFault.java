/*
 * Checked exception declared by the Import operation. It holds the Result that becomes the fault's
 * detail element.
 */
package com.lorneza._2005.solution_wsdl;

import com.lorneza.xmlschema._2004.tn.Result;

import javax.xml.ws.WebFault;

@WebFault(name = "result", targetNamespace = "http://www.lorneza.com/XMLSchema/2004/tn")
public class ImportFault extends Exception {
    
    private static final long serialVersionUID = 1572086137842327386L;
    
    private Result result;

    public ImportFault() {
        super();
    }
    
    public ImportFault(String message) {
        super(message);
    }
    
    public ImportFault(String message, Throwable cause) {
        super(message, cause);
    }

    public ImportFault(String message, Result result) {
        super(message);
        this.result = result;
    }

    public ImportFault(String message, Result result, Throwable cause) {
        super(message, cause);
        this.result = result;
    }

    /**
     * Returns the detail set by the two Result-taking constructors, or null for the others. JAX-WS
     * expects this method name on the fault class.
     */
    public Result getFaultInfo() {
        return this.result;
    }
}
