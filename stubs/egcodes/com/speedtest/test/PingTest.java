// Replacement for the egcodes speed-test library, which no registry serves, written from what
// SpeedTestFragment calls: pings a host with the system's ping command.
package egcodes.com.speedtest.test;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class PingTest extends Thread {

	private final String host;
	private final int count;
	private volatile double instantRtt = 0.0;
	private volatile double avgRtt = 0.0;
	private volatile boolean finished = false;

	public PingTest(String host, int count) {
		this.host = host;
		this.count = count;
	}

	@Override
	public void run() {
		try {
			Process process = new ProcessBuilder("ping", "-c", String.valueOf(count), "-i", "0.2", host)
					.redirectErrorStream(true).start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			double sum = 0.0;
			int replies = 0;
			// a reply line ends with "time=0.045 ms"
			for (String line; (line = reader.readLine()) != null;) {
				int at = line.indexOf("time=");
				if (at >= 0) {
					instantRtt = Double.parseDouble(line.substring(at + 5).split(" ")[0]);
					sum += instantRtt;
					replies++;
				}
			}
			process.waitFor();
			avgRtt = replies == 0 ? 0.0 : sum / replies;
		} catch (Exception e) {
			avgRtt = 0.0;
		}
		finished = true;
	}

	public double getInstantRtt() {
		return instantRtt;
	}

	public double getAvgRtt() {
		return avgRtt;
	}

	public boolean isFinished() {
		return finished;
	}
}
