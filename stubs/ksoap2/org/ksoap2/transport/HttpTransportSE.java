/*
 * Stand-in for ksoap2's HttpTransportSE, written for this project because no registry reachable
 * here serves ksoap2. call() writes the envelope's request as a SOAP 1.1 envelope, POSTs it to the
 * URL with its SOAPAction header, and reads the reply, whatever its HTTP status, into bodyIn: a
 * SoapFault for a soap:Fault, else the reply element as a SoapObject, in which an element with
 * child elements is a SoapObject and one with only text a SoapPrimitive. A KvmSerializable value
 * goes out as an element with one child element per non-null property, any other value as text.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class HttpTransportSE
{
	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

	private final String url;

	public HttpTransportSE(String url)
	{
		this.url = url;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException
	{
		SoapObject request = envelope.bodyOut;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<soap:Envelope xmlns:soap=\"").append(SOAP_NS).append("\"><soap:Body>");
		sb.append("<n0:").append(request.getName()).append(" xmlns:n0=\"").append(request.getNamespace()).append("\">");
		writeProperties(sb, request);
		sb.append("</n0:").append(request.getName()).append("></soap:Body></soap:Envelope>");

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
			}
			InputStream in = (connection.getResponseCode() >= 400) ? connection.getErrorStream() : connection.getInputStream();
			if (in == null) {
				throw new IOException("HTTP " + connection.getResponseCode() + " with no reply from " + url);
			}
			try (InputStream reply = in) {
				envelope.bodyIn = readBody(reply);
			}
		} finally {
			connection.disconnect();
		}
	}

	private static void writeProperties(StringBuilder sb, KvmSerializable object)
	{
		PropertyInfo info = new PropertyInfo();
		for (int i = 0; i < object.getPropertyCount(); i++) {
			Object value = object.getProperty(i);
			if (value != null) {
				object.getPropertyInfo(i, null, info);
				sb.append('<').append(info.name).append('>');
				if (value instanceof KvmSerializable) {
					writeProperties(sb, (KvmSerializable) value);
				} else {
					sb.append(value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
				}
				sb.append("</").append(info.name).append('>');
			}
		}
	}

	private static Object readBody(InputStream in) throws IOException
	{
		Element root;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			root = factory.newDocumentBuilder().parse(in).getDocumentElement();
		} catch (Exception e) {
			throw new IOException("The reply is not a SOAP envelope: " + e.getMessage(), e);
		}
		Element body = firstChild(root, "Body");
		Element reply = (body == null) ? null : firstChild(body, null);
		if (reply == null) {
			throw new IOException("The reply has no SOAP body");
		}
		if ("Fault".equals(reply.getLocalName()) && SOAP_NS.equals(reply.getNamespaceURI())) {
			Element faultstring = firstChild(reply, "faultstring");
			return new SoapFault((faultstring == null) ? null : faultstring.getTextContent());
		}
		return toSoapObject(reply);
	}

	private static SoapObject toSoapObject(Element element)
	{
		SoapObject result = new SoapObject(element.getNamespaceURI(), element.getLocalName());
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				Element child = (Element) n;
				Object value = (firstChild(child, null) != null) ? toSoapObject(child) : new SoapPrimitive(child.getTextContent());
				result.addProperty(child.getLocalName(), value);
			}
		}
		return result;
	}

	/**
	 * The first child element with that local name, or the first child element at all for null.
	 */
	private static Element firstChild(Element parent, String localName)
	{
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}
}
