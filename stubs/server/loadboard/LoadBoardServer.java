/*
 * Stand-in for the load board web service, which cannot be had here. It serves the four SOAP 1.1
 * operations the app calls (getAvailableLoads, getMyLoads, updateMyLoad, registerDeviceSettings)
 * at /LoadService, from the plain-text files in stubs/server/data, and keeps changes in memory
 * only. Start it from the project root with `java stubs/server/loadboard/LoadBoardServer.java
 * [port]` (default 8080); the tests start it in-process on a free port.
 */
package loadboard;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads the places, loads and stops tables once at construction, then answers each POST to
 * /LoadService through handle, which takes the first element of the SOAP body as the operation and
 * passes it to reply, which is synchronized so that concurrent requests see and change the shared
 * tables one at a time. reply chooses the work by the operation's local name and wraps what it
 * writes in a "<name>Response" element. Any exception becomes an HTTP 500 reply holding a
 * soap:Fault; for a Fault, the faultstring is its "CLASS:message" text. updateMyLoad changes the
 * stop rows in place, so later getMyLoads calls see the change until the process ends.
 */
public class LoadBoardServer
{
	static final String NAMESPACE = "http://dsp.loadmaster.common.tms.com/";
	static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String UNKNOWN_LOCATION = "com.ats.logistics.UnknownLocationException";
	static final String USER_FRIENDLY = "com.ats.logistics.UserFriendlyException";
	static final double EARTH_RADIUS_MILES = 3958.8;
	/** The search date as the app sends it, and the ship date as the app shows it. */
	static final DateTimeFormatter SEARCH_DATE = DateTimeFormatter.ofPattern("yyyy/MM/dd");
	static final DateTimeFormatter SHIP_DATE = DateTimeFormatter.ofPattern("MM/dd/yy");

	/** Places by lower-case "name" and "name, st". */
	private final Map<String, Map<String, String>> places = new HashMap<>();
	private final List<Map<String, String>> loads;
	private final List<Map<String, String>> stops;
	/** Registered device settings by androidId. */
	private final Map<String, Map<String, String>> settings = new HashMap<>();
	private HttpServer server;

	public LoadBoardServer(Path dataDir) throws IOException
	{
		for (Map<String, String> place : readTable(dataDir.resolve("places.txt"))) {
			String name = place.get("name").toLowerCase();
			places.put(name, place);
			places.put(name + ", " + place.get("state").toLowerCase(), place);
		}
		loads = readTable(dataDir.resolve("loads.txt"));
		stops = readTable(dataDir.resolve("stops.txt"));
		stops.sort(Comparator.comparing((Map<String, String> s) -> s.get("loadNumber"))
				.thenComparing(s -> Integer.parseInt(s.get("stopNbr"))));
	}

	public static void main(String[] args) throws Exception
	{
		int port = (args.length > 0) ? Integer.parseInt(args[0]) : 8080;
		int bound = new LoadBoardServer(Paths.get("stubs", "server", "data")).start(port);
		System.out.println("Load board service stand-in at http://localhost:" + bound + "/LoadService");
	}

	/**
	 * Starts serving on localhost; port 0 takes a free port. Returns the port bound.
	 */
	public int start(int port) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/LoadService", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(1);
	}

	/**
	 * The settings last registered for a device, or null.
	 */
	public synchronized Map<String, String> getSettings(String androidId)
	{
		return settings.get(androidId);
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		int status = 200;
		String body;
		try {
			Element operation = readOperation(exchange.getRequestBody());
			body = reply(operation);
		} catch (Exception e) {
			if (!(e instanceof Fault)) {
				System.out.println("bad request: " + e);
			}
			status = 500;
			String faultstring = (e instanceof Fault) ? e.getMessage() : e.getClass().getName() + ":" + e.getMessage();
			body = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(faultstring) + "</faultstring></soap:Fault>";
		}
		byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS + "\"><soap:Body>"
				+ body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private synchronized String reply(Element operation) throws Fault
	{
		String name = operation.getLocalName();
		String client = fields(child(operation, "client")).get("id");
		Map<String, String> params = fields(child(operation, "params"));
		StringBuilder sb = new StringBuilder();
		String result;
		try {
			switch (name) {
				case "getAvailableLoads":
					List<Map<String, String>> found = availableLoads(params);
					found.forEach(load -> element(sb, "load", load));
					result = found.size() + " loads";
					break;
				case "getMyLoads":
					result = myStops(sb, required(params, "devicePhone", "No phone number was sent, so your loads cannot be found."));
					break;
				case "updateMyLoad":
					result = updateStop(sb, params);
					break;
				case "registerDeviceSettings":
					Map<String, String> device = fields(child(operation, "settings"));
					settings.put(device.get("androidId"), device);
					result = "startup=" + fields(operation).get("startup") + " " + device;
					break;
				default:
					throw new Fault("java.lang.UnsupportedOperationException", "Unknown operation " + name);
			}
		} catch (Fault f) {
			System.out.println(name + " client=" + client + " " + params + " -> fault " + f.getMessage());
			throw f;
		}
		System.out.println(name + " client=" + client + " " + params + " -> " + result);
		return "<n:" + name + "Response xmlns:n=\"" + NAMESPACE + "\">" + sb + "</n:" + name + "Response>";
	}

	/**
	 * Loads within the radii of the searched places, of one of the searched equipment codes and on
	 * the searched date, nearest first. An end that is not searched has distance -1.
	 */
	private List<Map<String, String>> availableLoads(Map<String, String> params) throws Fault
	{
		double[] origin = locate(params.get("origin"));
		double[] dest = locate(params.get("dest"));
		int toOrigin = Integer.parseInt(params.getOrDefault("distanceToOrigin", "300"));
		int toDest = Integer.parseInt(params.getOrDefault("distanceToDest", "300"));
		String equipment = params.getOrDefault("equipment", "");
		List<String> codes = (equipment.isEmpty() || equipment.equals("*")) ? null : List.of(equipment.split("\\|"));
		String date = params.get("date");

		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> row : loads) {
			LocalDate shipDate = LocalDate.now().plusDays(Integer.parseInt(row.get("days")));
			if (codes != null && !codes.contains(row.get("equipmentCode"))
					|| date != null && !date.isEmpty() && !date.equals(shipDate.format(SEARCH_DATE))) {
				continue;
			}
			Map<String, String> from = places.get(row.get("origin").toLowerCase());
			Map<String, String> to = places.get(row.get("dest").toLowerCase());
			double origDist = (origin == null) ? -1 : miles(origin, from);
			double destDist = (dest == null) ? -1 : miles(dest, to);
			if (origDist > toOrigin || destDist > toDest) {
				continue;
			}
			Map<String, String> load = new LinkedHashMap<>();
			load.put("loadNumber", row.get("loadNumber"));
			load.put("origin", from.get("name") + ", " + from.get("state"));
			load.put("dest", to.get("name") + ", " + to.get("state"));
			load.put("equipment", row.get("equipment"));
			load.put("equipmentCode", row.get("equipmentCode"));
			load.put("date", shipDate.format(SHIP_DATE));
			for (String field : new String[] {"payRate", "info", "contact", "phone", "email"}) {
				load.put(field, row.get(field));
			}
			// The app writes the minus sign before a longitude itself, so west longitudes go out unsigned.
			load.put("originLat", from.get("lat"));
			load.put("originLon", from.get("lon").replace("-", ""));
			load.put("destLat", to.get("lat"));
			load.put("destLon", to.get("lon").replace("-", ""));
			load.put("origDist", Double.toString(origDist));
			load.put("destDist", Double.toString(destDist));
			found.add(load);
		}
		found.sort(Comparator.comparing((Map<String, String> l) -> Double.parseDouble(l.get("origDist")))
				.thenComparing(l -> Double.parseDouble(l.get("destDist"))));
		return found;
	}

	/**
	 * Sets the arrival or departure sent for one stop; a departure marks the stop departed.
	 */
	private String updateStop(StringBuilder sb, Map<String, String> params) throws Fault
	{
		String stopId = params.get("stopId");
		Map<String, String> stop = stops.stream().filter(s -> s.get("stopId").equals(stopId)).findFirst()
				.orElseThrow(() -> new Fault(USER_FRIENDLY, "Stop " + stopId + " is not known."));
		if (params.containsKey("actualArrival")) {
			stop.put("actualArrival", params.get("actualArrival"));
		}
		if (params.containsKey("actualDepart")) {
			stop.put("actualDepart", params.get("actualDepart"));
			stop.put("stopStatus", "D");
		}
		return "stop " + stopId + " " + stop.get("stopStatus") + ", " + myStops(sb, stop.get("driverPhone"));
	}

	private String myStops(StringBuilder sb, String phone)
	{
		int count = 0;
		for (Map<String, String> stop : stops) {
			if (stop.get("driverPhone").equals(phone)) {
				Map<String, String> sent = new LinkedHashMap<>(stop);
				sent.remove("driverPhone");
				element(sb, "stop", sent);
				count++;
			}
		}
		return count + " stops";
	}

	/**
	 * A "lat,lon" pair, or the place of that name ("Chicago" or "Chicago, IL", any case); null for
	 * none given.
	 */
	private double[] locate(String where) throws Fault
	{
		if (where == null || where.trim().isEmpty()) {
			return null;
		}
		String[] parts = where.split(",");
		try {
			return new double[] {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
		} catch (RuntimeException notCoordinates) {
			Map<String, String> place = places.get(where.trim().replaceAll("\\s+", " ").replaceAll(" ?, ?", ", ").toLowerCase());
			if (place == null) {
				throw new Fault(UNKNOWN_LOCATION, "The location '" + where.trim() + "' is not known. Please enter a city, or a city and state.");
			}
			return new double[] {Double.parseDouble(place.get("lat")), Double.parseDouble(place.get("lon"))};
		}
	}

	/**
	 * Great-circle miles, rounded to a tenth.
	 */
	private static double miles(double[] from, Map<String, String> to)
	{
		double lat1 = Math.toRadians(from[0]);
		double lat2 = Math.toRadians(Double.parseDouble(to.get("lat")));
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(Double.parseDouble(to.get("lon")) - from[1]);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
		return Math.round(2 * EARTH_RADIUS_MILES * Math.asin(Math.sqrt(a)) * 10) / 10.0;
	}

	private static String required(Map<String, String> params, String name, String message) throws Fault
	{
		String value = params.get(name);
		if (value == null || value.isEmpty()) {
			throw new Fault(USER_FRIENDLY, message);
		}
		return value;
	}

	/** One element holding a child element for each non-empty value. */
	private static void element(StringBuilder sb, String name, Map<String, String> values)
	{
		sb.append('<').append(name).append('>');
		values.forEach((key, value) -> {
			if (value != null && !value.isEmpty()) {
				sb.append('<').append(key).append('>').append(escape(value)).append("</").append(key).append('>');
			}
		});
		sb.append("</").append(name).append('>');
	}

	private static String escape(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Element readOperation(InputStream in) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element body = child(factory.newDocumentBuilder().parse(in).getDocumentElement(), "Body");
		for (Node n = body.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		throw new IllegalArgumentException("The SOAP body is empty");
	}

	private static Element child(Element parent, String localName)
	{
		for (Node n = (parent == null) ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && localName.equals(n.getLocalName())) {
				return (Element) n;
			}
		}
		return null;
	}

	/** The text of each child element, by name; empty for a missing element. */
	private static Map<String, String> fields(Element parent)
	{
		Map<String, String> result = new LinkedHashMap<>();
		for (Node n = (parent == null) ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				result.put(n.getLocalName(), n.getTextContent());
			}
		}
		return result;
	}

	/** Rows of a '|'-separated file whose first line (after # comments) names the columns. */
	private static List<Map<String, String>> readTable(Path file) throws IOException
	{
		List<Map<String, String>> rows = new ArrayList<>();
		String[] columns = null;
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			if (line.startsWith("#") || line.isBlank()) {
				continue;
			}
			String[] values = line.split("\\|", -1);
			if (columns == null) {
				columns = values;
				continue;
			}
			Map<String, String> row = new LinkedHashMap<>();
			for (int i = 0; i < columns.length; i++) {
				row.put(columns[i], (i < values.length) ? values[i] : "");
			}
			rows.add(row);
		}
		return rows;
	}

	/** A SOAP fault whose faultstring is "CLASS:message", as the app rebuilds it. */
	static class Fault extends Exception
	{
		Fault(String className, String message)
		{
			super(className + ":" + message);
		}
	}
}
