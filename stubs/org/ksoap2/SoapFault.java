/*
 * Stand-in for the ksoap2 library's SoapFault: a SOAP 1.1 fault read from a response,
 * its message the fault's faultstring.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
    public final String faultcode;
    public final String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        super(faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }
}
