/*
 * Stand-in for ksoap2-android's SoapSerializationEnvelope: writes the request object as a SOAP 1.1
 * body and holds the parsed response.
 */
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** .NET style: the method element declares its namespace as the default one. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The first property of the response: the method's result. */
	public Object getResponse() throws IOException {
		// Here a missing or empty bodyIn throws IOException, and only the first property is
		// returned; ksoap2 gives null for a missing body or for one with no properties, and a
		// Vector when there are several.
		if (!(bodyIn instanceof SoapObject) || ((SoapObject) bodyIn).values.isEmpty()) {
			throw new IOException("no SOAP response");
		}
		return ((SoapObject) bodyIn).getProperty(0);
	}

	public String writeRequest() {
		SoapObject method = (SoapObject) bodyOut;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<v:Envelope xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\"")
				.append(" xmlns:d=\"http://www.w3.org/2001/XMLSchema\" xmlns:v=\"").append(ENV)
				.append("\"><v:Header /><v:Body>");
		String prefix = dotNet ? "" : "n0:";
		xml.append('<').append(prefix).append(method.name)
				.append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(method.namespace)).append("\">");
		for (int i = 0; i < method.names.size(); i++) {
			Object value = method.values.get(i);
			if (value == null) {
				xml.append('<').append(prefix).append(method.names.get(i)).append(" i:nil=\"true\" />");
				continue;
			}
			String type = value instanceof Integer ? "d:int" : "d:string";
			xml.append('<').append(prefix).append(method.names.get(i)).append(" i:type=\"").append(type)
					.append("\">").append(escape(String.valueOf(value))).append("</").append(prefix)
					.append(method.names.get(i)).append('>');
		}
		xml.append("</").append(prefix).append(method.name).append("></v:Body></v:Envelope>");
		return xml.toString();
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
