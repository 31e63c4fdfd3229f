/*
 * Starts the local SpeedTestService and MainActivity, prints every visible text view that has an
 * id, taps Begin, and prints the last reading of each phase as the phase changes. tapBeginAndWait
 * and text are shared with the fragment tests; tapBeginAndWait needs an activity that is already
 * set up and the service already running.
 */
package com.valtatec.speedtest;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.SpeedTestService;

/**
 * The start command: `mvn -q test -Dtest=SpeedTestLauncher` starts the app in Robolectric as
 * Android does (MyApplication, then MainActivity), with the speed-test stand-in on this machine,
 * taps Begin and prints what the screen shows. Its name keeps it out of the plain `mvn -q test`.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedTestLauncher {

	@Test
	public void start() throws Exception {
		SpeedTestService service = new SpeedTestService(SpeedTestService.DEFAULT_DATA);
		try {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			printScreen("Started", activity);
			tapBeginAndWait(activity);
			printScreen("After Begin", activity);
		} finally {
			// Stopping in finally frees port 8080 even when the run fails.
			service.stop();
		}
	}

	/**
	 * Taps Begin and idles the main looper until the button reads Try again (75 s at most),
	 * printing the last reading of each phase (ping, download, upload) as it ends.
	 */
	static void tapBeginAndWait(MainActivity activity) throws InterruptedException {
		TextView begin = (TextView) activity.findViewById(R.id.tvBegin);
		begin.performClick();
		String phase = "";
		String reading = "";
		// A phase is printed only when the label changes to the next one, so just its final
		// reading appears: for example, the ping line is printed once the label turns to the
		// download phase.
		long end = System.currentTimeMillis() + 75000L;
		// Begin hides the button, and the test's end shows it again as Try again
		while (begin.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			String label = text(activity, R.id.downloadText);
			// Skips the first pass, where there is no earlier phase to print.
			if (!label.equals(phase) && !phase.isEmpty()) {
				System.out.print(reading);
			}
			phase = label;
			reading = label + ": " + text(activity, R.id.downloadTextView1) + " "
					+ text(activity, R.id.downloadUnitTextView) + "\n";
			Thread.sleep(50L);
		}
		// No label change follows the last phase, so its reading is printed here, unless the loop
		// never saw a label.
		if (!phase.isEmpty()) {
			System.out.print(reading);
		}
	}

	static String text(MainActivity activity, int id) {
		// A view that is not a TextView gives a ClassCastException, and an id that is missing from
		// the layout gives a NullPointerException.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void printScreen(String title, MainActivity activity) {
		System.out.println("== " + title);
		printTexts(activity.getWindow().getDecorView());
	}

	private static void printTexts(View view) {
		// Invisible and gone views are skipped together with their whole subtree, so only what is
		// on screen is printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Text views are printed under their resource entry name only when they have an id; any
		// other view that is a group is walked into.
		if (view instanceof TextView && view.getId() != View.NO_ID) {
			String id = view.getResources().getResourceEntryName(view.getId());
			System.out.println(id + ": " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
