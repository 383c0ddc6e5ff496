/*
 * Stand-in for the ksoap2 library's HttpTransportSE: a small working SOAP 1.1 client. It writes
 * the request envelope, POSTs it over HttpURLConnection with the SOAPAction header, and reads the
 * response body into envelope.bodyIn as a SoapObject, or a SoapFault for a soap:Fault.
 */
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {
    private final String url;
    private final int timeout;
    /**
     * debug is never read in this stub, so no request or response dump is kept, unlike ksoap2,
     * which stores both when it is set.
     */
    public boolean debug;

    public HttpTransportSE(String url) {
        this(url, 20000);
    }

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        SoapObject request = (SoapObject) ((SoapSerializationEnvelope) envelope).bodyOut;
        byte[] body = requestXml(request).getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        connection.setRequestProperty("SOAPAction", soapAction);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        int status = connection.getResponseCode();
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (in == null) {
            throw new IOException("HTTP request failed, HTTP status: " + status);
        }
        byte[] response = readAll(in);
        connection.disconnect();
        envelope.bodyIn = parseBody(response, status);
    }

    private static String requestXml(SoapObject request) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(SoapEnvelope.ENV).append("\"><soap:Body>")
                .append('<').append(request.getName()).append(" xmlns=\"").append(request.getNamespace()).append("\">");
        // Each property is written as plain element text, and the envelope's dotNet and
        // implicitTypes flags are ignored, whereas ksoap2 can add xsi:type attributes to the
        // values.
        for (int i = 0; i < request.getPropertyCount(); i++) {
            String name = request.getPropertyName(i);
            Object value = request.getProperty(i);
            xml.append('<').append(name).append('>')
                    .append(escape(value == null ? "" : value.toString()))
                    .append("</").append(name).append('>');
        }
        return xml.append("</").append(request.getName()).append("></soap:Body></soap:Envelope>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Object parseBody(byte[] response, int status) throws IOException, XmlPullParserException {
        Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(response));
        } catch (Exception e) {
            if (status >= 400) {
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
            throw new XmlPullParserException("Unreadable SOAP response: " + e.getMessage());
        }
        Element body = firstChild(firstChild(document.getDocumentElement(), "Body"), null);
        if (body == null) {
            throw new XmlPullParserException("SOAP response has no body");
        }
        if ("Fault".equals(body.getLocalName())) {
            return new SoapFault(text(firstChild(body, "faultcode")), text(firstChild(body, "faultstring")));
        }
        SoapObject result = new SoapObject(body.getNamespaceURI(), body.getLocalName());
        for (Node n = body.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                // Every child element becomes a String property holding all its text, with nested
                // elements flattened, unlike ksoap2, which builds nested SoapObjects and
                // SoapPrimitive values.
                result.addProperty(n.getLocalName(), n.getTextContent());
            }
        }
        return result;
    }

    /** The first child element with the given local name, or the first child element for null. */
    private static Element firstChild(Element parent, String localName) {
        if (parent == null) {
            return null;
        }
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String text(Element element) {
        return element == null ? null : element.getTextContent();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
