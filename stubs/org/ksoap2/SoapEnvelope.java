/*
 * Stand-in for the ksoap2 library's SoapEnvelope (the library is not served by a registry here):
 * only the members the app calls. SOAP 1.1 only.
 */
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;
    /** The parsed body of the response: a SoapObject, or a SoapFault. */
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
