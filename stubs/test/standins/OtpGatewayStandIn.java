/*
 * Stand-in for the OTP/SMS gateway that registration calls: GET /schverification/otp?msisdn=N
 * answers a fresh random OTP and sends the phone an SMS from SAKETH with the OTP after the last
 * colon (into the SMS inbox stand-in). As on a network, the SMS arrives from its own thread two
 * seconds of real time after the answer has been sent, so its date always follows the moment the
 * app handles the answer, however fast the host runs the app's clock.
 */
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.SecureRandom;

public class OtpGatewayStandIn implements HttpHandler {
	private final HttpServer server;
	private final SecureRandom random = new SecureRandom();

	public OtpGatewayStandIn() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/schverification/otp", this);
		server.start();
	}

	/** The address to give the app: the msisdn is appended to it. */
	public String otpUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/schverification/otp?msisdn=";
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getQuery();
		String msisdn = query != null && query.startsWith("msisdn=") ? query.substring(7) : "";
		int status = 200;
		String answer;
		if (msisdn.length() < 10) {
			status = 400;
			answer = "Invalid mobile number";
		} else {
			answer = String.valueOf(100000 + random.nextInt(900000));
		}
		byte[] body = answer.getBytes("UTF-8");
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
		if (status == 200) {
			final String sms = "Your verification code for " + msisdn + " is:" + answer;
			new Thread(() -> {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					return;
				}
				SmsInboxProvider.deliver("AD-SAKETH", sms);
			}).start();
		}
	}
}
