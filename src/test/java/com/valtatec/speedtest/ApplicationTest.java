/*
 * Checks app-wide start-up under Robolectric: the application has recorded an organic install
 * exactly once and exposes its context, and a boot-completed broadcast starts DataService only
 * while the service is not already running.
 */
package com.valtatec.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.valtatec.speedtest.service.DataService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

	@Test
	public void startRecordsTheOrganicInstallOnce() {
		Application application = RuntimeEnvironment.getApplication();
		// Robolectric creates the application before the test runs, so the install record is
		// already filled in here.
		String recorded = MyApplication.InstallConversionData;
		assertTrue(recorded.contains("Install Type: Organic\n"));
		assertTrue(recorded.contains("Media Source: null\n"));
		// The first and last index of the label agree only if it occurs once, so the data was
		// recorded a single time.
		assertEquals(recorded.indexOf("Install Type"), recorded.lastIndexOf("Install Type"));
		assertSame(application.getApplicationContext(), MyApplication.getContext());

		// A later delivery, even an empty one, must leave the first record unchanged rather than
		// overwrite or append to it.
		MyApplication.setInstallData(new HashMap<String, String>());
		assertEquals(recorded, MyApplication.InstallConversionData);
	}

	@Test
	public void bootCompletedStartsDataServiceUnlessItRuns() {
		Application application = RuntimeEnvironment.getApplication();
		application.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The broadcast is delivered on the main looper, which must be idled before the started
		// service shows up.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(application).getNextStartedService();
		assertEquals(DataService.class.getName(), started.getComponent().getClassName());

		// Creating the service sets the static running flag, so the second broadcast must start
		// nothing.
		ServiceController<DataService> running = Robolectric.buildService(DataService.class).create();
		application.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(application).getNextStartedService());
		// Destroying it clears the static flag, which would otherwise carry over into later tests
		// in the same JVM.
		running.destroy();
	}
}
