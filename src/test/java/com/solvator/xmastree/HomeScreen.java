/*
 * Drives the app the way a home screen would and prints what it sees. It places a small and a
 * large widget, then plays Dream Tree on the large one, firing each alarm until none is left.
 * Finally it downloads the catalog from a local HTTPS server through the small widget's screen and
 * prints every row.
 */
package com.solvator.xmastree;

import android.os.SystemClock;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.view.View;

import com.solvator.xmastree.onlinecatalog.animCatalog;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app as the home screen would (README: mvn test -Dtest=HomeScreen). Not a test: it
 * prints the played frames and the catalog's rows.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreen {
	/**
	 * Home.frame gives the drawable resource id of the widget's picture; the resource entry name
	 * turns it into a readable name such as tree3_2.
	 */
	static String frameName(int id) {
		return Home.app().getResources().getResourceEntryName(Home.frame(id));
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void run() throws Exception {
		Home.reset();
		int small = Home.place(SmallProvider.class);
		int large = Home.place(LargeProvider.class);
		System.out.println("Placed widgets " + small + " (small) and " + large + " (large), showing "
				+ frameName(small) + " and " + frameName(large));

		TreeChangeAct screen = Home.tap(large);
		Home.pick(screen, "Dream Tree", 0);
		Home.play(screen);
		// The offsets come from the Robolectric clock, which fireAlarm moves to each alarm's
		// trigger time, so they follow the schedule rather than real time.
		long start = SystemClock.elapsedRealtime();
		System.out.println("Playing Dream Tree for 10 s on widget " + large);
		do {
			System.out.println("  " + (SystemClock.elapsedRealtime() - start) + " ms: " + frameName(large));
		} while (Home.fireAlarm());
		// animAcvite is the widget's running flag in DataService's state, and the loop ends once
		// no alarm is left.
		System.out.println("Animation ended: " + !DataService.data.get(large).animAcvite);

		ServerSocket server = Home.serveCatalog(0);
		try {
			animCatalog catalog = Home.download(Home.tap(small));
			ListAdapter rows = catalog.getListAdapter();
			System.out.println("Catalog: " + rows.getCount() + " packages");
			for (int i = 0; i < rows.getCount(); i++) {
				View row = rows.getView(i, null, catalog.getListView());
				System.out.println("  " + text(row, R.id.toptext) + " | " + text(row, R.id.bottomtext) + " | "
						+ text(row, R.id.statustext));
			}
		} finally {
			// The finally block closes the server and restores direct connections even if the
			// download throws.
			server.close();
			Home.direct();
		}
	}
}
