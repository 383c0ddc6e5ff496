/*
 * Stand-in for the ksoap2 library's SoapSerializationEnvelope: holds the outgoing request object.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;
    public boolean implicitTypes;
    public Object bodyOut;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}
