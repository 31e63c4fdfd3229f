// Replacement for the egcodes speed-test library, which no registry serves, written from what
// SpeedTestFragment calls: reads the client's location and the test servers from the service.
package egcodes.com.speedtest;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

public class GetSpeedTestHostsHandler extends Thread {

	// The speed-test service's base URL is this Java system property; the public service by default.
	public static final String URL_PROPERTY = "speedtest.url";
	private static final String[] SERVER_FIELDS = { "lat", "lon", "name", "country", "cc", "sponsor", "host" };

	private final HashMap<Integer, String> mapKey = new HashMap<>();
	private final HashMap<Integer, List<String>> mapValue = new HashMap<>();
	private double selfLat = 0.0;
	private double selfLon = 0.0;
	private volatile boolean finished = false;

	@Override
	public void run() {
		String url = System.getProperty(URL_PROPERTY, "http://www.speedtest.net");
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Element client = (Element) builder.parse(url + "/speedtest-config.php")
					.getElementsByTagName("client").item(0);
			selfLat = Double.parseDouble(client.getAttribute("lat"));
			selfLon = Double.parseDouble(client.getAttribute("lon"));
			NodeList servers = builder.parse(url + "/speedtest-servers-static.php").getElementsByTagName("server");
			for (int index = 0; index < servers.getLength(); index++) {
				Element server = (Element) servers.item(index);
				List<String> values = new ArrayList<>();
				for (String field : SERVER_FIELDS) {
					values.add(server.getAttribute(field));
				}
				mapKey.put(index, server.getAttribute("url"));
				mapValue.put(index, values);
			}
			finished = true;
		} catch (Exception e) {
			// The service cannot be reached: the handler ends unfinished.
		}
	}

	public HashMap<Integer, String> getMapKey() {
		return mapKey;
	}

	public HashMap<Integer, List<String>> getMapValue() {
		return mapValue;
	}

	public double getSelfLat() {
		return selfLat;
	}

	public double getSelfLon() {
		return selfLon;
	}

	public boolean isFinished() {
		return finished;
	}
}
