/*
 * Runs the online catalog end to end. Each test places a small widget, taps it to open its change
 * screen, and starts a local HTTPS catalog server that Home routes requests for the catalog's host
 * to. The tests download the catalog and check its rows and the saved package names. They also
 * check that a refused connection can be recovered by reconnecting, and that an opened package can
 * be installed or cancelled. tearDown closes the server before restoring direct connections, the
 * order serveCatalog asks for.
 */
package com.solvator.xmastree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.solvator.xmastree.onlinecatalog.InstallPackage;
import com.solvator.xmastree.onlinecatalog.animCatalog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.net.ServerSocket;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CatalogTest {
	ServerSocket server;
	TreeChangeAct widgetScreen;

	@Before
	public void setUp() throws Exception {
		Home.reset();
		widgetScreen = Home.tap(Home.place(SmallProvider.class));
		// Port 0 lets the system choose a free port, and the reconnect test reuses the chosen port
		// to restart the server.
		server = Home.serveCatalog(0);
	}

	@After
	public void tearDown() throws Exception {
		server.close();
		Home.direct();
	}

	/**
	 * Asks the adapter for a fresh row by passing a null convertView, then reads one text view of
	 * it by id, such as toptext or statustext.
	 */
	static String row(animCatalog catalog, int position, int textId) {
		View row = catalog.getListAdapter().getView(position, null, catalog.getListView());
		return ((TextView) row.findViewById(textId)).getText().toString();
	}

	@Test
	public void downloadListsThePackagesAndSavesTheirNames() throws Exception {
		animCatalog catalog = Home.download(widgetScreen);
		// The proxy selector records fetchThread on every request to the catalog's host, so this
		// shows the fetch ran off the main thread.
		assertNotSame(Looper.getMainLooper().getThread(), Home.fetchThread);
		assertEquals(2, catalog.getListAdapter().getCount());
		assertEquals("Xmas Tree", row(catalog, 0, R.id.toptext));
		assertEquals("Solvator", row(catalog, 0, R.id.bottomtext));
		assertEquals("Installed", row(catalog, 0, R.id.statustext));
		assertEquals("Widget Pack 2", row(catalog, 1, R.id.toptext));
		assertEquals("Not installed", row(catalog, 1, R.id.statustext));
		// The package names are written in list order as one serialized list in conf.dat, in the
		// app's files directory.
		try (ObjectInputStream in = new ObjectInputStream(
				new FileInputStream(new File(catalog.getFilesDir(), "conf.dat")))) {
			assertEquals(Arrays.asList("com.solvator.xmastree", "com.solvator.widgets.widgetdat2"), in.readObject());
		}
	}

	@Test
	public void withoutServerAToastShowsAndReconnectFillsTheList() throws Exception {
		int port = server.getLocalPort();
		// With the server closed the download is refused, and Home.download stops waiting as soon
		// as the error toast appears.
		server.close();
		animCatalog catalog = Home.download(widgetScreen);
		assertEquals("Connection error, try one more time.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, catalog.getListAdapter().getCount());

		// Restarting on the same port lets tryReconnect reach the catalog again; a return of 0 and
		// the filled list show that the retry worked.
		server = Home.serveCatalog(port);
		assertEquals(0, catalog.tryReconnect());
		assertEquals(2, catalog.getListAdapter().getCount());
	}

	@Test
	public void openedPackageInstallsOrCancels() throws Exception {
		animCatalog catalog = Home.download(widgetScreen);
		// Clicking position 1, the Widget Pack 2 package, opens InstallPackage for a result.
		catalog.getListView().performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult opened = shadowOf(catalog).getNextStartedActivityForResult();

		// The install screen is built from the exact intent the catalog started, so it lists that
		// package's animations.
		InstallPackage install = Robolectric.buildActivity(InstallPackage.class, opened.intent).setup().get();
		ListAdapter animations = install.getListAdapter();
		assertEquals(2, animations.getCount());
		View heart = animations.getView(1, null, install.getListView());
		assertEquals("Heart", ((TextView) heart.findViewById(R.id.toptext)).getText().toString());
		assertEquals("A beating heart", ((TextView) heart.findViewById(R.id.bottomtext)).getText().toString());

		install.findViewById(R.id.install_package).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(install).getResultCode());
		// Passing the OK result back to the catalog makes it open the market page for the
		// package's id.
		shadowOf(catalog).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(install).getResultIntent());
		Intent market = shadowOf(catalog).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.solvator.widgets.widgetdat2", market.getDataString());

		// Fresh screens built from the same intent check that the cancel button and the back key
		// both finish with RESULT_CANCELED, and that the back key still sets a result intent.
		InstallPackage cancel = Robolectric.buildActivity(InstallPackage.class, opened.intent).setup().get();
		cancel.findViewById(R.id.cancel_package).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancel).getResultCode());
		InstallPackage back = Robolectric.buildActivity(InstallPackage.class, opened.intent).setup().get();
		back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
		assertTrue(back.isFinishing() && shadowOf(back).getResultIntent() != null);
	}
}
