/*
 * Checks what DataService and the preferences keep. Saved widget state is reloaded on boot with
 * widgets the host doesn't know dropped, and a recreated service starts saving again. Boot
 * restarts the service after a clean or unclean shutdown, and removing widgets or disabling and
 * enabling providers has its effects. The global and per-widget preferences, including
 * SharedIntList, keep their values. Home.reset runs before each test because the state lives in
 * statics that would otherwise carry over.
 */
package com.solvator.xmastree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;

@RunWith(RobolectricTestRunner.class)
public class StateTest {
	/**
	 * These fields are set when the instance is built, after Robolectric has set up the
	 * application for the test.
	 */
	Context app = Home.app();
	ShadowApplication shadowApp = shadowOf(Home.app());

	@Before
	public void setUp() {
		Home.reset();
	}

	void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		// Idling the main looper delivers the broadcast before the test checks its effects.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void stateIsReloadedAfterRestartWithoutRemovedWidgets() throws Exception {
		int kept = Home.place(LargeProvider.class);
		TreeChangeAct act = Home.tap(kept);
		Home.pick(act, "Dream Tree", 1);
		Home.play(act);
		File saved = new File(app.getFilesDir(), "data.dat");
		assertTrue(saved.exists());
		// Playing has already moved the widget to the second frame.
		assertEquals(R.drawable.tree3_2, Home.frame(kept));

		int removed = kept + 100; // stored, but the host has no such widget
		// The kept widget's state object is also stored under the unknown id, and both entries are
		// saved to data.dat.
		DataService.data.put(removed, DataService.data.get(kept));
		DataService.saveAllData();
		Home.reset(); // the process died; boot starts the service again
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Home.startServices();
		// After the reload the widget shows the first frame again, while its prefix and the 15
		// seconds picked with index 1 come back from data.dat.
		assertEquals(R.drawable.tree3_1, Home.frame(kept));
		assertEquals("tree3_", DataService.data.get(kept).resPrefix);
		assertEquals(15, DataService.data.get(kept).animTotalTimeSeconds);
		// The state of a widget the host doesn't list is not kept on load.
		assertFalse(DataService.data.containsKey(removed));

		// flushData deletes the saved file and clears the in-memory map.
		DataService.flushData();
		assertFalse(saved.exists());
		assertNull(DataService.data);
	}

	/** Whether a save thread comes to wait on the monitor that onDestroy notifies. */
	static boolean saveThreadWaits() throws InterruptedException {
		// Polls the thread dumps up to 100 times, 20 ms apart (about two seconds), for a thread
		// named UpdateState_Service that is in TIMED_WAITING on the lock whose identity hash
		// matches synchObject.
		for (int i = 0; i < 100; i++) {
			for (ThreadInfo t : ManagementFactory.getThreadMXBean().dumpAllThreads(false, false))
				if (t.getThreadName().equals("UpdateState_Service") && t.getThreadState() == Thread.State.TIMED_WAITING
						&& t.getLockInfo().getIdentityHashCode() == System.identityHashCode(DataService.synchObject))
					return true;
			Thread.sleep(20);
		}
		return false;
	}

	@Test
	public void aServiceCreatedAgainWithTheStateInMemoryKeepsSaving() throws Exception {
		Home.place(SmallProvider.class);
		assertTrue(saveThreadWaits());
		Home.service.destroy();
		// A new service built directly, while DataService.data still holds the state, must start
		// its own save thread.
		Robolectric.buildService(DataService.class).create();
		assertTrue(saveThreadWaits());
	}

	@Test
	public void bootRestartsTheServiceStoppingItUnlessItShutDownCleanly() {
		Home.place(SmallProvider.class);
		// Without the ServiceClearShutdown flag, boot stops the service and then starts it; once
		// the flag is set to 1, boot only starts it.
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(DataService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
		assertEquals(DataService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());

		WT1sharedPrefs.setGlobal(app, "ServiceClearShutdown", 1);
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNull(shadowApp.getNextStoppedService());
		assertTrue(shadowApp.getNextStartedService() != null);
	}

	@Test
	public void removingWidgetsDropsStateAndSwitchesComponents() {
		int id = Home.place(SmallProvider.class);
		Intent invalid = new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(app, SmallProvider.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		// A delete broadcast with an invalid widget id leaves the state alone, and only the real
		// id removes it.
		broadcast(invalid);
		assertTrue(DataService.data.containsKey(id));
		broadcast(new Intent(invalid).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		assertFalse(DataService.data.containsKey(id));

		PackageManager pm = app.getPackageManager();
		ComponentName receiver = new ComponentName(app, WT1broadcastReceiver.class);
		// Disabling a provider turns off the broadcast receiver and stops the service, and
		// enabling a provider turns the receiver back on.
		broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setClass(app, LargeProvider.class));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(receiver));
		assertEquals(DataService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
		broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setClass(app, SmallProvider.class));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(receiver));
	}

	@Test
	public void preferencesKeepGlobalAndPerWidgetValues() {
		// Unset ints and floats read as -1, and unset strings read as null.
		assertEquals(-1, WT1sharedPrefs.getGlobalInt(app, "runs"));
		assertNull(WT1sharedPrefs.getLocalString(app, 7, "name"));
		WT1sharedPrefs.setGlobal(app, "runs", 3);
		WT1sharedPrefs.setGlobal(app, "since", 5L);
		WT1sharedPrefs.setLocal(app, 7, "name", "tree");
		WT1sharedPrefs.setLocal(app, 7, "speed", 1.5f);
		assertEquals(3, WT1sharedPrefs.getGlobalInt(app, "runs"));
		assertEquals(5L, WT1sharedPrefs.getGlobalLong(app, "since"));
		assertEquals("tree", WT1sharedPrefs.getLocalString(app, 7, "name"));
		// A local value is stored globally under its key followed by the widget id, so name for
		// widget 7 becomes name7.
		assertEquals("tree", WT1sharedPrefs.getGlobalString(app, "name7"));
		assertEquals(1.5f, WT1sharedPrefs.getLocalFloat(app, 7, "speed"), 0f);
		assertEquals(-1f, WT1sharedPrefs.getLocalFloat(app, 8, "speed"), 0f);

		// The k fields are saved together and then loaded back, which overwrites the values
		// cleared just before.
		WT1sharedPrefs.kNum = 4;
		WT1sharedPrefs.kFloat = 2.5f;
		WT1sharedPrefs.kString = "k";
		WT1sharedPrefs.saveAllSharedPrefs(app);
		WT1sharedPrefs.kNum = 0;
		WT1sharedPrefs.kString = null;
		WT1sharedPrefs.loadAllSharedPrefs(app);
		assertEquals(4, WT1sharedPrefs.kNum);
		assertEquals(2.5f, WT1sharedPrefs.kFloat, 0f);
		assertEquals("k", WT1sharedPrefs.kString);
	}

	int[] list() {
		// This is only called after adds, because size reports -1 for a list that has never been
		// written.
		int[] values = new int[SharedIntList.size(app, "ids")];
		for (int i = 0; i < values.length; i++)
			values[i] = SharedIntList.get(app, "ids", i);
		return values;
	}

	@Test
	public void sharedIntListRemovesTheFirstMatchAndMovesTheRestDown() {
		assertEquals(-1, SharedIntList.size(app, "ids"));
		for (int v : new int[] { 5, 7, 5, 9 })
			SharedIntList.add(app, "ids", v);
		// remove drops only the first 5 and moves the later entries down one place, while removing
		// 42, which isn't present, changes nothing.
		SharedIntList.remove(app, "ids", 5);
		assertArrayEquals(new int[] { 7, 5, 9 }, list());
		SharedIntList.remove(app, "ids", 42);
		assertArrayEquals(new int[] { 7, 5, 9 }, list());
		SharedIntList.clear(app, "ids");
		// After clear the size is 0, and reading any index gives -1.
		assertEquals(0, SharedIntList.size(app, "ids"));
		assertEquals(-1, SharedIntList.get(app, "ids", 0));
	}
}
