/*
 * Robolectric tests drive the donate, RAM boost and kernel boost screens and check what they show,
 * toast and start. Root commands go through the RootTools stub to real processes. Tests that
 * optimize read the written values back from files under target/device, which the @Before step
 * deletes, so each test starts with none of them.
 */
package org.obrolio.simpleboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obrolio.simpleboost.donate.response.Donate;
import org.obrolio.simpleboost.kernelboost.response.ViewKernelBoostActivity;
import org.obrolio.simpleboost.ramboost.response.ViewRamBoostActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Before
	public void freshDevice() throws Exception {
		// waitFor makes the deletion finish before the test runs, so no earlier test's writes leak
		// in; the no-su test relies on the folder being absent.
		Runtime.getRuntime().exec(new String[] {"rm", "-rf", "target/device"}).waitFor();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String device(String name) throws Exception {
		// Trimmed so a trailing newline from the write doesn't spoil the equality checks.
		return Files.readString(Paths.get("target/device/proc/sys/vm", name)).trim();
	}

	@Test
	public void donateOpensThePaypalPage() {
		Donate donate = Robolectric.buildActivity(Donate.class).setup().get();
		donate.findViewById(R.id.paypall).performClick();
		Intent intent = shadowOf(donate).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://www.paypal.com/cgi-bin/webscr?cmd=_donations&business=donate%40mail%2eexample&lc=ID&item_name=sampledev&item_number=SimpleReboot&currency_code=USD&bn=PP%2dDonationsBF%3abtn_donate_SM%2egif%3aNonHosted", intent.getDataString());
		// The parsed Uri checks the host and the item_number parameter on their own, after
		// decoding, apart from the exact string above.
		Uri uri = intent.getData();
		assertEquals("www.paypal.com", uri.getHost());
		assertEquals("SimpleReboot", uri.getQueryParameter("item_number"));
	}

	@Test
	public void ramBoostShowsFreeMemory() throws Exception {
		ViewRamBoostActivity ram = Robolectric.buildActivity(ViewRamBoostActivity.class).setup().get();
		// The sleep gives the background refresh time to take a reading; idle then runs the UI
		// update it posted to the paused main looper.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		Matcher memFree = Pattern.compile("MemFree: +(\\d+) kB").matcher(Files.readString(Paths.get("/proc/meminfo")));
		assertTrue(memFree.find());
		String shown = text(ram, R.id.memory_info_value);
		assertTrue(shown, shown.endsWith(" MB"));
		long mb = Long.parseLong(shown.replace(" MB", ""));
		// kB divided by 1024 gives MB, and the delta of 256 allows for memory moving between the
		// two reads: 2097152 kB gives 2048, so a shown value from 1792 to 2304 passes.
		assertEquals(Long.parseLong(memFree.group(1)) / 1024, mb, 256);
	}

	@Test
	public void ramBoostStopsRefreshingWhenDestroyed() throws Exception {
		// This snapshot keeps threads that existed before the activity out of the count.
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		ActivityController<ViewRamBoostActivity> ram = Robolectric.buildActivity(ViewRamBoostActivity.class).setup();
		Thread.sleep(300);
		Set<Thread> refresh = new HashSet<Thread>();
		// A new thread with any frame whose class name starts with the activity's name, its nested
		// and anonymous classes included, counts as the refresh thread; exactly one is expected.
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement frame : thread.getValue())
				if (!before.contains(thread.getKey()) && frame.getClassName().startsWith(ViewRamBoostActivity.class.getName()))
					refresh.add(thread.getKey());
		assertEquals(1, refresh.size());
		ram.destroy();
		for (Thread thread : refresh) {
			// destroy must end the refresh loop within three seconds, or the thread is still alive
			// and the test fails.
			thread.join(3000);
			assertFalse(thread.isAlive());
		}
	}

	@Test
	public void ramBoostOptimizeDropsCaches() throws Exception {
		ViewRamBoostActivity ram = Robolectric.buildActivity(ViewRamBoostActivity.class).setup().get();
		ram.findViewById(R.id.button_optimize).performClick();
		assertEquals("Optimize Ram Complete", ShadowToast.getTextOfLatestToast());
		assertEquals("1", device("drop_caches"));
	}

	@Test
	public void ramBoostOptimizeWithoutSuRunsNothing() {
		String su = System.getProperty("roottools.su");
		// Points su at a path that can't be executed, so the stub reports root as unavailable.
		System.setProperty("roottools.su", "target/no-su");
		try {
			ViewRamBoostActivity ram = Robolectric.buildActivity(ViewRamBoostActivity.class).setup().get();
			ram.findViewById(R.id.button_optimize).performClick();
			assertEquals("Root Your Device First", ShadowToast.getTextOfLatestToast());
			// With the folder deleted in @Before, its absence shows that no command ran.
			assertFalse(new File("target/device").exists());
		} finally {
			// Restores the property so later tests still find the working su.
			System.setProperty("roottools.su", su);
		}
	}

	@Test
	public void kernelBoostShowsCurrentAndTargetValues() {
		ViewKernelBoostActivity kernel = Robolectric.buildActivity(ViewKernelBoostActivity.class).setup().get();
		// The shown values keep a leading space.
		assertEquals(" 20", text(kernel, R.id.dirty_ratio_value));
		assertEquals(" 10", text(kernel, R.id.dirty_background_ratio_value));
		assertEquals(" 60", text(kernel, R.id.swappiness_value));
		assertEquals("Optimize : 7", text(kernel, R.id.dirty_ratio_value_should_be));
		assertEquals("Optimize : 5", text(kernel, R.id.dirty_background_ratio_value_should_be));
		assertEquals("Optimize : 25", text(kernel, R.id.swappiness_value_should_be));
	}

	@Test
	public void kernelBoostOptimizeWritesTheTunables() throws Exception {
		ViewKernelBoostActivity kernel = Robolectric.buildActivity(ViewKernelBoostActivity.class).setup().get();
		kernel.findViewById(R.id.button_optimize).performClick();
		assertEquals("7", device("dirty_ratio"));
		assertEquals("5", device("dirty_background_ratio"));
		assertEquals("25", device("swappiness"));
		assertEquals("10", device("vfs_cache_pressure"));
		// All six minfree thresholds are written as one comma-separated line.
		assertEquals("2560,4096,6144,12288,14336,18432", Files.readString(Paths.get("target/device/sys/module/lowmemorykiller/parameters/minfree")).trim());
		assertEquals(" 7", text(kernel, R.id.dirty_ratio_value));
		assertEquals("Optimize Kernel Complete", ShadowToast.getTextOfLatestToast());
	}
}
