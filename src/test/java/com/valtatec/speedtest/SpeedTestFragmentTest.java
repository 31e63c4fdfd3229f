package com.valtatec.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valtatec.speedtest.Fragment.SpeedTestFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import standin.SpeedTestService;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestFragmentTest {

	@Test
	public void beginMeasuresAgainstTheNearestServerOnly() throws Exception {
		SpeedTestService service = new SpeedTestService(SpeedTestService.DEFAULT_DATA);
		MainActivity activity = tapBeginAgainst(service);
		assertEquals("Try again", text(activity, R.id.tvBegin));
		assertTrue(Double.parseDouble(text(activity, R.id.downloadTextView)) > 0);
		assertTrue(Double.parseDouble(text(activity, R.id.uploadTextView)) > 0);
		assertTrue(service.requests.contains("GET /berlin/random350x350.jpg"));
		assertTrue(service.requests.contains("POST /berlin/upload.php"));
		for (String request : service.requests) {
			assertTrue(request, request.startsWith("GET /speedtest-") || request.contains(" /berlin/"));
		}
	}

	@Test
	public void beginWithAnEmptyServerListComesBackWithNoMeasurement() throws Exception {
		File data = File.createTempFile("no-servers", ".txt");
		Files.write(data.toPath(), Collections.singletonList("client;52.39;13.06"));
		SpeedTestService service = new SpeedTestService(data.getPath());
		MainActivity activity = tapBeginAgainst(service);
		assertEquals("Try again", text(activity, R.id.tvBegin));
		assertEquals(View.GONE, activity.findViewById(R.id.lin_speedtextview).getVisibility());
		assertEquals("", text(activity, R.id.downloadTextView1));
		for (String request : service.requests) {
			assertTrue(request, request.startsWith("GET /speedtest-"));
		}
	}

	@Test
	public void getPositionByRateMapsEachRangeOfTheGauge() {
		SpeedTestFragment fragment = new SpeedTestFragment();
		assertEquals(15, fragment.getPositionByRate(0.5));
		assertEquals(34, fragment.getPositionByRate(1.5));
		assertEquals(67, fragment.getPositionByRate(2.5));
		assertEquals(100, fragment.getPositionByRate(3.5));
		assertEquals(133, fragment.getPositionByRate(4.5));
		assertEquals(162, fragment.getPositionByRate(7));
		assertEquals(193, fragment.getPositionByRate(20));
		assertEquals(186, fragment.getPositionByRate(60));
		assertEquals(0, fragment.getPositionByRate(150));
	}

	@Test
	public void onlyABeginWithTheStoredCounterAtAMultipleOfFourShowsAnAd() {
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
		assertEquals("interstitial shown: placeholder-interstitial-unit-id",
				ShadowLog.getLogsForTag("InterstitialAd").get(0).msg);
	}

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
		controller.get().getSharedPreferences("USER_PREFERENCES", 0).edit()
				.putInt("USER_SHOW_ADS_COUNTER", counter).commit();
		controller.get().findViewById(R.id.tvBegin).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// destroyed, so that the test thread that Begin started ends instead of waiting for a server
		controller.pause().stop().destroy();
		return ShadowLog.getLogsForTag("InterstitialAd").size();
	}

	private static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
