package com.ixleza.imaging.webcontrols.capture.kic;

import com.lorneza._2005.solution_wsdl.ImportPortType;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "importService", targetNamespace = "http://www.lorneza.com/2005/solution.wsdl")
public class ImportService
    extends Service
{

    public final static QName SERVICE;
    public final static QName ImportPort;

    static {
        SERVICE = new QName(decrypt("@V\035eq\007\015\036b<\006N\006g%MX\010;(GOF'{\030\027Ff$DW\035|$F\014\036f/D") /* "http://www.lorneza.com/2005/solution.wsdl" */, decrypt("AO\031z9\134q\014g=AA\014") /* "importService" */);
        ImportPort = new QName(decrypt("@V\035eq\007\015\036b<\006N\006g%MX\010;(GOF'{\030\027Ff$DW\035|$F\014\036f/D") /* "http://www.lorneza.com/2005/solution.wsdl" */, decrypt("AO\031z9\134r\006g?") /* "importPort" */);
    }

    public ImportService(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public ImportService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    /**
     * 
     * @return
     *     returns ImportPortType
     */
    @WebEndpoint(name = "importPort")
    public ImportPortType getImportPort() {
        return super.getPort(ImportPort, ImportPortType.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns ImportPortType
     */
    @WebEndpoint(name = "importPort")
    public ImportPortType getImportPort(WebServiceFeature... features) {
        return super.getPort(ImportPort, ImportPortType.class, features);
    }

    // strings are stored XOR-masked with a repeating five-value key
    private static String decrypt(String name) {
        int[] key = {40, 34, 105, 21, 75};
        char[] s = name.toCharArray();
        for (int j = 0; j < s.length; j++) {
            s[j] = (char) (s[j] ^ key[j % 5]);
        }
        return new String(s).intern();
    }

}
