/*
 * Serves the login portal and keypad endpoints on a loopback HTTP server from accounts held in
 * memory. start() publishes the port through system properties, and the session map and per-action
 * counters let tests check what the app called.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the two servers the app calls and this machine doesn't have: the login portal
 * (POST /verifybb.asp?n=USER&p=PASS) and the SOAP keypad service (/RCMInterface/RCMInterface).
 * It listens on 127.0.0.1 only, reads its accounts from accounts.csv and keeps a plain keypad's
 * state per account, which the keys sent with SendButtonPress change.
 */
public class StandInServer {

	private static final String SOAP_NS = "http://rcm-vendor.example/RCM/RCMInterface/2008/05/";

	/** One keypad account and the state of its keypad. */
	private static class Account {
		String user, password, id, keypadType, code;
		boolean busy, bypass;
		String armed = "";
		String entry = "";
		boolean[] openZones = new boolean[9];
	}

	/** A started session: CheckConnection answers Processing on its first calls, then Good. */
	private static class Session {
		final Account account;
		int checks;

		Session(Account account) {
			this.account = account;
		}
	}

	private final HttpServer server;
	private final Map<String, Account> accountsByUser = new HashMap<>();
	private final Map<String, Account> accountsById = new HashMap<>();
	private final Map<String, Session> sessions = new ConcurrentHashMap<>();
	private final Map<String, Integer> answered = new ConcurrentHashMap<>();
	private volatile int processingChecks = 1;

	private StandInServer() throws IOException {
		loadAccounts();
		// answers go out at once, not after the client's delayed acknowledgement
		System.setProperty("sun.net.httpserver.nodelay", "true");
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/verifybb.asp", this::portal);
		server.createContext("/RCMInterface/RCMInterface", this::keypadService);
		server.start();
	}

	/** Starts the stand-in on a free loopback port and points the app's server settings at it. */
	public static StandInServer start() throws IOException {
		StandInServer stub = new StandInServer();
		String base = "http://127.0.0.1:" + stub.server.getAddress().getPort();
		System.setProperty("remotekeypad.portal.url", base);
		System.setProperty("remotekeypad.service.url", base + "/RCMInterface/RCMInterface");
		return stub;
	}

	public void stop() {
		server.stop(0);
	}

	/** Sets how many CheckConnection calls of each session answer Processing before Good. */
	public void answerProcessing(int checks) {
		processingChecks = checks;
	}

	/** Number of sessions started and not yet ended. */
	public int openSessions() {
		return sessions.size();
	}

	/** Number of keypad service requests of the given action answered so far. */
	public int answered(String action) {
		return answered.getOrDefault(action, 0);
	}

	private void loadAccounts() throws IOException {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				StandInServer.class.getResourceAsStream("/accounts.csv"), StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("#") || line.trim().isEmpty())
					continue;
				String[] f = line.split(",", -1);
				Account a = new Account();
				a.user = f[0];
				a.password = f[1];
				a.id = f[2];
				a.keypadType = f[3];
				a.code = f[4];
				a.busy = f[5].equals("yes");
				for (String zone : f[6].trim().split(" "))
					if (!zone.isEmpty())
						a.openZones[Integer.parseInt(zone)] = true;
				accountsByUser.put(a.user, a);
				accountsById.put(a.id, a);
			}
		}
	}

	private void portal(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				query.put(pair.substring(0, eq), pair.substring(eq + 1));
		}
		exchange.getRequestBody().readAllBytes();
		Account a = accountsByUser.get(query.get("n"));
		if (a != null && a.password.equals(query.get("p")))
			answer(exchange, "text/html", a.id + "," + a.keypadType + "<br>Ok");
		else
			answer(exchange, "text/html", "Invalid User/Password");
	}

	private void keypadService(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String action = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPAction"));
		action = action.substring(action.lastIndexOf('/') + 1);
		Session session = sessions.get(String.valueOf(element(body, "sessionId")));
		String result;
		switch (action) {
		case "StartConnection":
			Account account = accountsById.get(element(body, "accountId"));
			String sessionId = "";
			if (account != null) {
				String random = UUID.randomUUID().toString().replace("-", "").toUpperCase();
				sessionId = (account.busy ? "0000" : "S") + random.substring(0, 11);
				if (!account.busy)
					sessions.put(sessionId, new Session(account));
			}
			result = "<StartConnectionResult>" + (account != null ? "Ok" : "Failed") + "</StartConnectionResult>"
					+ "<sessionId>" + sessionId + "</sessionId>";
			break;
		case "CheckConnection":
			result = "<CheckConnectionResult>"
					+ (session == null ? "Bad" : session.checks++ < processingChecks ? "Processing" : "Good")
					+ "</CheckConnectionResult>";
			break;
		case "GetKeypadStatus":
			result = session == null ? "<GetKeypadStatusResult><ArmedLed>Off</ArmedLed><ConnectionResult>Bad</ConnectionResult></GetKeypadStatusResult>"
					: "<GetKeypadStatusResult>" + status(session.account) + "</GetKeypadStatusResult>";
			break;
		case "SendButtonPress":
			if (session != null)
				press(session.account, element(body, "keypadButton"));
			result = "<SendButtonPressResult>" + (session == null ? "Bad" : "Good") + "</SendButtonPressResult>";
			break;
		case "EndConnection":
			result = "<EndConnectionResult>" + (session != null && sessions.values().remove(session) ? "Ok" : "Bad")
					+ "</EndConnectionResult>";
			break;
		default:
			exchange.sendResponseHeaders(400, -1);
			exchange.close();
			return;
		}
		answered.merge(action, 1, Integer::sum);
		answer(exchange, "text/xml; charset=utf-8",
				"<s:Envelope xmlns:s='http://schemas.xmlsoap.org/soap/envelope/'><s:Body><" + action
						+ "Response xmlns='" + SOAP_NS + "'>" + result + "</" + action + "Response></s:Body></s:Envelope>");
	}

	/** Changes the keypad's state as a plain alarm keypad does for the pressed key. */
	private static synchronized void press(Account a, String button) {
		if (button == null)
			return;
		if (button.matches("Button\\d")) {
			if (a.entry.length() < 8)
				a.entry += button.substring(6);
		} else if (button.equals("ButtonInteriorStay")) {
			a.armed = "STAY";
			a.entry = "";
		} else if (button.equals("ButtonInstantAway")) {
			a.armed = "AWAY";
			a.entry = "";
		} else if (button.equals("ButtonOnOffEnter")) {
			if (!a.armed.isEmpty() && a.entry.equals(a.code))
				a.armed = "";
			a.entry = "";
		} else if (button.equals("ButtonBypass")) {
			a.bypass = !a.bypass;
		} else if (button.equals("ButtonReset")) {
			a.entry = "";
		}
	}

	/** The keypad status elements, ArmedLed first as the app's parser needs. */
	private static synchronized String status(Account a) {
		boolean armed = !a.armed.isEmpty();
		StringBuilder s = new StringBuilder();
		s.append(field("ArmedLed", armed ? "On" : "Off"));
		s.append(field("StatusLed", armed ? "Off" : "On"));
		s.append(field("BypassLed", a.bypass ? "On" : "Off"));
		s.append(field("FireLed", "Off"));
		s.append(field("FireTroubleLed", "Off"));
		s.append(field("TroubleLed", "Off"));
		s.append(field("ACOnLed", "On"));
		for (int zone = 1; zone <= 8; zone++)
			s.append(field("Zone" + zone + "Led", !a.openZones[zone] ? "Off" : a.bypass ? "Blip" : "On"));
		s.append(field("KeypadType", a.keypadType));
		s.append(field("ConnectionResult", "Good"));
		s.append(field("TextLine1", armed ? "ARMED " + a.armed : "SYSTEM READY"));
		s.append(field("TextLine2", a.entry.isEmpty() ? "ENTER CODE" : a.entry));
		return s.toString();
	}

	private static String field(String name, String value) {
		return "<" + name + ">" + value + "</" + name + ">";
	}

	private static String element(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">").matcher(xml);
		return m.find() ? m.group(1) : null;
	}

	private static void answer(HttpExchange exchange, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(bytes);
		}
	}
}
