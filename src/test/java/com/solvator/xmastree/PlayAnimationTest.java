/*
 * Checks animation playback on a placed small widget: picking and playing, the default animation's
 * frame order, and running until the time is up. It also checks how package configuration XML is
 * parsed and what the About dialog shows. Frames are read after alarms fired through Home, which
 * advance the Robolectric clock and idle the main looper, and in these traces each alarm moves the
 * widget one frame.
 */
package com.solvator.xmastree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlayAnimationTest {
	int id;

	@Before
	public void setUp() {
		Home.reset();
		id = Home.place(SmallProvider.class);
	}

	/**
	 * Returns the frame before any alarm and then one frame after each alarm, so frames(4) holds
	 * five ids; it fails if an expected alarm is missing.
	 */
	int[] frames(int alarms) throws Exception {
		int[] seen = new int[alarms + 1];
		seen[0] = Home.frame(id);
		for (int i = 1; i <= alarms; i++) {
			assertTrue(Home.fireAlarm());
			seen[i] = Home.frame(id);
		}
		return seen;
	}

	@Test
	public void tapPickAndPlayWrapsThroughTheFrames() throws Exception {
		TreeChangeAct act = Home.tap(id);
		assertEquals(id, act.getIntent().getIntExtra("WIDGET_ID", -1));
		act.findViewById(R.id.id_but_change).performClick();
		assertTrue(Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems())
				.containsAll(Arrays.asList("Winter Tree", "Dream Tree", "Snowman!")));

		Home.pick(act, "Dream Tree", 0);
		Home.play(act);
		// Play has already moved to tree3_2 before the first alarm, and after tree3_4 the four
		// frames wrap back to tree3_1.
		assertArrayEquals(new int[] { R.drawable.tree3_2, R.drawable.tree3_3, R.drawable.tree3_4,
				R.drawable.tree3_1, R.drawable.tree3_2 }, frames(4));
		// Time index 0 gives a 10 second run, while StateTest picks index 1 and gets 15.
		assertEquals(10, DataService.data.get(id).animTotalTimeSeconds);
	}

	@Test
	public void playWithoutPickBouncesThroughTheCurrentFrames() throws Exception {
		Home.play(Home.tap(id));
		// Without a pick, the frames go 2, 3, 2, 1, 2: forward, then back, then forward again.
		assertArrayEquals(new int[] { R.drawable.tree1_2, R.drawable.tree1_3, R.drawable.tree1_2,
				R.drawable.tree1_1, R.drawable.tree1_2 }, frames(4));
	}

	@Test
	public void okWhileRunningIsIgnoredAndTheTimeEndsTheAnimation() throws Exception {
		Home.play(Home.tap(id));
		long started = DataService.data.get(id).animStartingTime;
		Home.fireAlarm();
		int shown = Home.frame(id);
		// The widget's OK broadcast, which carries the widget id in its action, must change
		// neither the frame nor the start time while the animation is playing.
		Home.app().sendBroadcast(new Intent("WIDGET_OK_PRESSED" + id).setClass(Home.app(), WT1broadcastReceiver.class));
		assertEquals(shown, Home.frame(id));
		assertEquals(started, DataService.data.get(id).animStartingTime);

		int alarms = 0;
		// The loop ends only when no alarm is scheduled, which happens once the run's time is
		// over.
		while (Home.fireAlarm())
			alarms++;
		assertFalse(DataService.data.get(id).animAcvite);
		assertTrue(alarms > 50 && alarms < 110);

		// Playing again after the end must schedule a new alarm.
		Home.play(Home.tap(id));
		assertTrue(Home.fireAlarm());
	}

	@Test
	public void configurationOfOwnAndMissingPackages() {
		ExternResources own = new ExternResources();
		// A return of 0 means the configuration was read; the cases below show -3 for a package
		// that isn't there and -2 for a bad or missing numberOfFrames.
		assertEquals(0, own.parseConfigurationXML(Home.app(), "com.solvator.xmastree"));
		AnimXmlElement winter = own.xmlData.animInfo.get(0);
		assertEquals(3, own.xmlData.animInfo.size());
		assertEquals("Winter Tree", winter.name);
		assertEquals("tree1_", winter.resPrefix);
		assertEquals(1, winter.animType);
		assertEquals(-3, new ExternResources().parseConfigurationXML(Home.app(), "com.solvator.widgets.widgetdat2"));

		// This is a minimal configuration with a single Animation, written with single-quoted
		// attributes so it fits in a Java string.
		String config = "<GlobalApkInfo name='p' version='1' layoutResName='widget_provider3'><Animation version='1'"
				+ " name='A' numberOfFrames='3' deltaFrameTimeMilis='50' animType='0' resPrefix='a_'/></GlobalApkInfo>";
		assertEquals(0, new ExternResources().parseConfigurationXML(packageWith(config), "p"));
		assertEquals(-2, new ExternResources().parseConfigurationXML(packageWith(config.replace("'3'", "'three'")), "p"));
		assertEquals(-2, new ExternResources().parseConfigurationXML(packageWith(config.replace("numberOfFrames='3'", "")), "p"));
	}

	/** A context whose every other package has the layout, view and apk_global, and that config. */
	static Context packageWith(final String config) {
		final Resources app = Home.app().getResources();
		final Resources resources = new Resources(app.getAssets(), app.getDisplayMetrics(), app.getConfiguration()) {
			@Override
			public int getIdentifier(String name, String type, String packageName) {
				// Answering 1 for every name makes every identifier lookup in the other package
				// succeed.
				return 1;
			}

			@Override
			public InputStream openRawResource(int id) {
				// Each call returns a new stream over the whole config, so repeated reads see the
				// full text.
				return new ByteArrayInputStream(config.getBytes());
			}
		};
		return new ContextWrapper(Home.app()) {
			@Override
			public Context createPackageContext(String packageName, int flags) {
				// Any package name gets a context backed by the resources above.
				return new ContextWrapper(Home.app()) {
					@Override
					public Resources getResources() {
						return resources;
					}
				};
			}
		};
	}

	@Test
	public void aboutShowsTheHelp() {
		TreeChangeAct act = Home.tap(id);
		// The options menu is built on a RoboMenu so the About item can be found by title and
		// clicked.
		RoboMenu menu = new RoboMenu(act);
		act.onCreateOptionsMenu(menu);
		menu.findMenuItem("About").click();
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Home.app().getString(R.string.help), shadowOf(about).getMessage().toString());
		assertEquals("OK", about.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
	}
}
