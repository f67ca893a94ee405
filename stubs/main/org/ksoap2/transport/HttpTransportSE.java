/*
 * Stand-in for ksoap2-android's HttpTransportSE: a real SOAP 1.1 POST over HttpURLConnection, whose
 * answer's first Body element (the method response) and its result element are parsed into the
 * envelope's bodyIn.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class HttpTransportSE {
	final String url;
	/**
	 * Nothing in this stub reads this; in ksoap2, setting it keeps requestDump and responseDump.
	 */
	public boolean debug;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		byte[] request = ((SoapSerializationEnvelope) envelope).writeRequest().getBytes("UTF-8");
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(20000);
		connection.setReadTimeout(20000);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		OutputStream out = connection.getOutputStream();
		out.write(request);
		out.close();
		int status = connection.getResponseCode();
		InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
		if (in == null) {
			throw new IOException("HTTP " + status);
		}
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(in, null);
			envelope.bodyIn = parseBody(parser);
		} finally {
			in.close();
			connection.disconnect();
		}
		if (status >= 400) {
			throw new IOException("HTTP " + status);
		}
	}

	/** Body > method response > its child elements, each a SoapPrimitive of its text. */
	private static SoapObject parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		int depth = -1;
		SoapObject response = null;
		for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			if (depth < 0 && "Body".equals(parser.getName()) && SoapEnvelope.ENV.equals(parser.getNamespace())) {
				depth = parser.getDepth();
			} else if (depth > 0 && response == null && parser.getDepth() == depth + 1) {
				response = new SoapObject(parser.getNamespace(), parser.getName());
			} else if (response != null && parser.getDepth() == depth + 2) {
				String name = parser.getName(), namespace = parser.getNamespace();
				// Each result child becomes a SoapPrimitive of its text, and a nested element
				// makes nextText throw; ksoap2 parses nested elements into a SoapObject.
				response.addProperty(name, new SoapPrimitive(namespace, name, parser.nextText()));
			}
		}
		return response;
	}
}
