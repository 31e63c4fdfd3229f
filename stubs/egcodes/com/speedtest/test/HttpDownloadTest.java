// Replacement for the egcodes speed-test library, which no registry serves, written from what
// SpeedTestFragment calls: downloads files of growing size from a server's folder for a few seconds.
package egcodes.com.speedtest.test;

import java.io.InputStream;
import java.net.URL;

public class HttpDownloadTest extends Thread {

	static final long TEST_MILLIS = 3000L;
	private static final int[] SIDES = { 350, 500, 750, 1000, 1500, 2000, 2500, 3000, 3500, 4000 };

	private final String fileUrl;
	private volatile double instantDownloadRate = 0.0;
	private volatile double finalDownloadRate = 0.0;
	private volatile boolean finished = false;

	public HttpDownloadTest(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	// Mbps for a number of bytes moved since start
	static double rate(long bytes, long start) {
		return bytes * 8 / 1000000.0 / (Math.max(1L, System.currentTimeMillis() - start) / 1000.0);
	}

	@Override
	public void run() {
		long start = System.currentTimeMillis();
		long bytes = 0L;
		byte[] buffer = new byte[65536];
		try {
			for (int file = 0; System.currentTimeMillis() - start < TEST_MILLIS; file++) {
				int side = SIDES[Math.min(file, SIDES.length - 1)];
				InputStream in = new URL(fileUrl + "random" + side + "x" + side + ".jpg").openStream();
				try {
					for (int read; System.currentTimeMillis() - start < TEST_MILLIS && (read = in.read(buffer)) != -1;) {
						bytes += read;
						instantDownloadRate = rate(bytes, start);
					}
				} finally {
					in.close();
				}
			}
			finalDownloadRate = rate(bytes, start);
		} catch (Exception e) {
			finalDownloadRate = 0.0;
		}
		finished = true;
	}

	public double getInstantDownloadRate() {
		return instantDownloadRate;
	}

	public double getFinalDownloadRate() {
		return finalDownloadRate;
	}

	public boolean isFinished() {
		return finished;
	}
}
