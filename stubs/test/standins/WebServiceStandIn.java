/*
 * Stand-in for the app's SOAP 1.1 web service (WebServices.URL): answers banner and healthTip from
 * webservice-data.json beside this file, stores patients sent with InsertPatientInfo under their
 * mobile number, and serves the images the data names. Answers are JSON strings inside
 * <methodResult>, as the service gives them.
 */
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class WebServiceStandIn implements HttpHandler {
	static final File DIR = new File("stubs/test/standins");
	static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String ACTION = "http://tempuri.org/IService/";
	static final String[] REQUIRED = { "fullName", "mobile", "email", "gender", "age" };

	private final HttpServer server;
	/** What banner and healthTip answer; a test may change it. */
	public final JSONObject data;
	/** How long each SOAP answer is held back, as on a slow network; a test may set it. */
	public volatile long delayMillis;
	/** The patients stored, by mobile number. */
	public final Map<String, Map<String, String>> patients = new ConcurrentHashMap<String, Map<String, String>>();

	public WebServiceStandIn() throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(new File(DIR, "webservice-data.json").toPath()), "UTF-8"));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this);
		server.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** The address to give the app as its service URL. */
	public String serviceUrl() {
		return baseUrl() + "/healthcarewcf/Service.svc";
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.startsWith("/images/") && !path.contains("..")) {
				File image = new File(DIR, path.substring(1));
				send(exchange, image.isFile() ? 200 : 404, image.isFile() ? Files.readAllBytes(image.toPath()) : new byte[0], "image/png");
				return;
			}
			Element method = firstElement(bodyOf(exchange));
			String name = method.getLocalName();
			String action = exchange.getRequestHeaders().getFirst("SOAPAction");
			if (action == null || !action.replace("\"", "").equals(ACTION + name)) {
				send(exchange, 500, fault("Unknown SOAPAction " + action), "text/xml; charset=utf-8");
				return;
			}
			Map<String, String> params = new LinkedHashMap<String, String>();
			for (Node n = method.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					params.put(n.getLocalName(), n.getTextContent());
				}
			}
			Thread.sleep(delayMillis);
			String result;
			if (name.equals("banner")) {
				result = new JSONObject().put("Data", absolute(data.getJSONArray("banner"), "Value")).toString();
			} else if (name.equals("healthTip")) {
				result = new JSONObject().put("HealthTip", absolute(data.getJSONArray("healthTip"), "Img")).toString();
			} else if (name.equals("InsertPatientInfo")) {
				result = insertPatient(params).toString();
			} else {
				send(exchange, 500, fault("Unknown method " + name), "text/xml; charset=utf-8");
				return;
			}
			String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"" + SOAP_ENV + "\"><s:Body><"
					+ name + "Response xmlns=\"http://tempuri.org/\"><" + name + "Result>" + escape(result) + "</" + name
					+ "Result></" + name + "Response></s:Body></s:Envelope>";
			send(exchange, 200, xml.getBytes("UTF-8"), "text/xml; charset=utf-8");
		} catch (Exception e) {
			send(exchange, 500, fault(String.valueOf(e)), "text/xml; charset=utf-8");
		}
	}

	private JSONObject insertPatient(Map<String, String> params) throws Exception {
		for (String field : REQUIRED) {
			String value = params.get(field);
			if (value == null || value.trim().isEmpty()) {
				return new JSONObject().put("Status", "Fail").put("msg", "Please give " + field + ".");
			}
		}
		patients.put(params.get("mobile"), params);
		return new JSONObject().put("Status", "Success").put("msg", "");
	}

	/** Image entries name files of images/; the answer gives their full address. */
	private JSONArray absolute(JSONArray entries, String field) throws Exception {
		JSONArray out = new JSONArray(entries.toString());
		for (int i = 0; i < out.length(); i++) {
			JSONObject entry = out.getJSONObject(i);
			String value = entry.optString(field);
			boolean image = !entry.has("Type") || entry.getString("Type").equalsIgnoreCase("Image");
			if (image && value.startsWith("images/")) {
				entry.put(field, baseUrl() + "/" + value);
			}
		}
		return out;
	}

	private static Element bodyOf(HttpExchange exchange) throws Exception {
		byte[] request = exchange.getRequestBody().readAllBytes();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element envelope = factory.newDocumentBuilder().parse(new ByteArrayInputStream(request)).getDocumentElement();
		for (Node n = envelope.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && SOAP_ENV.equals(n.getNamespaceURI()) && "Body".equals(n.getLocalName())) {
				return (Element) n;
			}
		}
		throw new IllegalArgumentException("no SOAP Body");
	}

	private static Element firstElement(Element parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		throw new IllegalArgumentException("empty SOAP Body");
	}

	private static byte[] fault(String message) throws IOException {
		return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"" + SOAP_ENV
				+ "\"><s:Body><s:Fault><faultcode>s:Client</faultcode><faultstring>" + escape(message)
				+ "</faultstring></s:Fault></s:Body></s:Envelope>").getBytes("UTF-8");
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
