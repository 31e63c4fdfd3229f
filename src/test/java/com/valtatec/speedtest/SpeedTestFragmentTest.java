/*
 * Runs the speed-test fragment under Robolectric against the local SpeedTestService. A full run
 * measures only against the nearest server and ends on Try again, an empty server list ends with
 * no reading, and a server lookup that finishes after the activity is destroyed raises nothing on
 * any thread. getPositionByRate maps rates to gauge positions, and an interstitial shows for a
 * stored counter of 4 but not 1, and from firsttimeloadad. Every test that starts the service
 * stops it in a finally block, since it binds localhost port 8080 and a second start would fail to
 * bind.
 */
package com.valtatec.speedtest;

import static com.valtatec.speedtest.SpeedTestLauncher.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.valtatec.speedtest.Fragment.SpeedTestFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import egcodes.com.speedtest.GetSpeedTestHostsHandler;
import egcodes.com.speedtest.test.HttpUploadTest;

import standin.SpeedTestService;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestFragmentTest {

	@Test
	public void beginMeasuresAgainstTheNearestServerOnly() throws Exception {
		// DEFAULT_DATA is a relative path, so the tests must run from the project root.
		SpeedTestService service = new SpeedTestService(SpeedTestService.DEFAULT_DATA);
		final HttpUploadTest[] upload = new HttpUploadTest[1];
		// The upload thread is found by scanning all live threads for an HttpUploadTest, since the
		// test has no other handle on it; it polls every 20 ms and is a daemon, so it never holds
		// up the JVM's exit.
		Thread watcher = new Thread() {
			@Override
			public void run() {
				while (upload[0] == null) {
					for (Thread thread : Thread.getAllStackTraces().keySet()) {
						if (thread instanceof HttpUploadTest) {
							upload[0] = (HttpUploadTest) thread;
						}
					}
					try {
						sleep(20L);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		watcher.setDaemon(true);
		watcher.start();
		MainActivity activity = tapBeginAgainst(service);
		assertEquals("Try again", text(activity, R.id.tvBegin));
		// The download reading is parsed as a bare number, so it must be shown without its unit.
		assertTrue(Double.parseDouble(text(activity, R.id.downloadTextView)) > 0);
		// the upload's final rate, not its last live sample
		assertEquals(new DecimalFormat("#.##").format(upload[0].getFinalUploadRate()), text(activity, R.id.uploadTextView));
		// In the default data the berlin folder must be the nearest server, and both the download
		// and the upload must have reached it.
		assertTrue(service.requests.contains("GET /berlin/random350x350.jpg"));
		assertTrue(service.requests.contains("POST /berlin/upload.php"));
		// Every request is either a server lookup or goes to the berlin folder, so a request to
		// any other server's folder fails the test.
		for (String request : service.requests) {
			assertTrue(request, request.startsWith("GET /speedtest-") || request.contains(" /berlin/"));
		}
	}

	@Test
	public void beginWithAnEmptyServerListComesBackWithNoMeasurement() throws Exception {
		// One client line and no server lines give a config with a location and an empty server
		// list.
		File data = File.createTempFile("no-servers", ".txt");
		Files.write(data.toPath(), Collections.singletonList("client;52.39;13.06"));
		SpeedTestService service = new SpeedTestService(data.getPath());
		MainActivity activity = tapBeginAgainst(service);
		assertEquals("Try again", text(activity, R.id.tvBegin));
		// With no server to test against, the speed row stays hidden and the live reading is never
		// set.
		assertEquals(View.GONE, activity.findViewById(R.id.lin_speedtextview).getVisibility());
		assertEquals("", text(activity, R.id.downloadTextView1));
		for (String request : service.requests) {
			assertTrue(request, request.startsWith("GET /speedtest-"));
		}
	}

	@Test
	public void aLookupThatEndsAfterTheScreenIsGoneCrashesNothing() throws Exception {
		// no service yet, so the lookups that the start begins fail and Begin waits
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		SpeedTestFragment fragment = (SpeedTestFragment) activity.getSupportFragmentManager()
				.findFragmentById(android.R.id.content);
		activity.findViewById(R.id.tvBegin).performClick();
		// Idles the main looper so the fragment can post its status text, polling every 10 ms with
		// no limit; a fragment that never shows the find-server text hangs the test.
		while (!text(activity, R.id.tvBlink).equals(activity.getString(R.string.find_server))) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10L);
		}
		// The screen is torn down while the fragment is still waiting, and the service starts only
		// afterwards, so the next lookup succeeds after the screen is gone.
		controller.pause().stop().destroy();
		SpeedTestService service = new SpeedTestService(SpeedTestService.DEFAULT_DATA);
		final List<Throwable> crashes = new CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// A default handler collects exceptions from every thread, because a crash on a background
		// thread would not fail the test by itself.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable e) {
				crashes.add(e);
			}
		});
		try {
			GetSpeedTestHostsHandler lookup = new GetSpeedTestHostsHandler();
			// The new lookup is put into the fragment's private field by reflection so the waiting
			// thread sees it finish; renaming that field breaks this test.
			Field field = SpeedTestFragment.class.getDeclaredField("getSpeedTestHostsHandler");
			field.setAccessible(true);
			field.set(fragment, lookup);
			lookup.start();
			// join waits only for the lookup itself; the sleep after it gives the waiting thread
			// time to notice and act.
			lookup.join();
			// the waiting thread polls every 100 ms
			Thread.sleep(500L);
		} finally {
			service.stop();
			// The earlier handler is restored even when the test fails, so later tests keep their
			// usual handler.
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
		assertEquals(Collections.emptyList(), crashes);
	}

	@Test
	public void getPositionByRateMapsEachRangeOfTheGauge() {
		SpeedTestFragment fragment = new SpeedTestFragment();
		// One sample rate from each range, each with the gauge position that range must give.
		assertEquals(15, fragment.getPositionByRate(0.5));
		assertEquals(34, fragment.getPositionByRate(1.5));
		assertEquals(67, fragment.getPositionByRate(2.5));
		assertEquals(100, fragment.getPositionByRate(3.5));
		assertEquals(133, fragment.getPositionByRate(4.5));
		assertEquals(162, fragment.getPositionByRate(7));
		assertEquals(193, fragment.getPositionByRate(20));
		assertEquals(239, fragment.getPositionByRate(60));
		assertEquals(263, fragment.getPositionByRate(150));
	}

	@Test
	public void onlyABeginWithTheStoredCounterAtAMultipleOfFourShowsAnAd() {
		// The count is the number of log lines that InterstitialAd's show writes during one Begin.
		assertEquals(1, interstitialsShownOnBeginWithCounter(4));
		assertEquals(0, interstitialsShownOnBeginWithCounter(1));
	}

	@Test
	public void firsttimeloadadShowsItsInterstitial() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		SpeedTestFragment fragment = (SpeedTestFragment) activity.getSupportFragmentManager()
				.findFragmentById(android.R.id.content);
		fragment.firsttimeloadad();
		shadowOf(Looper.getMainLooper()).idle();
		// The unit id in the log is the one in the test build's string resources, so the ad that
		// was shown is the one firsttimeloadad built.
		assertEquals("interstitial shown: placeholder-interstitial-unit-id",
				ShadowLog.getLogsForTag("InterstitialAd").get(0).msg);
	}

	/**
	 * Stops the service even when the run fails or times out, which frees port 8080 for the next
	 * test.
	 */
	private static MainActivity tapBeginAgainst(SpeedTestService service) throws InterruptedException {
		try {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			SpeedTestLauncher.tapBeginAndWait(activity);
			return activity;
		} finally {
			service.stop();
		}
	}

	private static int interstitialsShownOnBeginWithCounter(int counter) {
		ShadowLog.clear();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Writes the counter under the preferences file and key that the fragment reads, before
		// Begin is tapped, so the test must change with those names.
		controller.get().getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE).edit()
				.putInt("USER_SHOW_ADS_COUNTER", counter).commit();
		controller.get().findViewById(R.id.tvBegin).performClick();
		// Idling runs the ad load posted to the main looper, so its show is logged before the
		// activity is torn down.
		shadowOf(Looper.getMainLooper()).idle();
		// destroyed, so that the test thread that Begin started ends instead of waiting for a server
		controller.pause().stop().destroy();
		return ShadowLog.getLogsForTag("InterstitialAd").size();
	}
}
