/*
 * Checks widget placement. The configure screen saves a widget and returns OK with its id and
 * first frame, and it finishes cancelled when no id is given. The launcher's screen shows the
 * instruction text and closes when tapped.
 */
package com.solvator.xmastree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaceWidgetTest {
	@Before
	public void setUp() {
		Home.reset();
	}

	@Test
	public void configureBuildsTheWidgetAndReturnsOk() {
		int id = Home.newWidget(SmallProvider.class);
		WT1configure act = Home.configure(Home.configureIntent(id)).get();
		act.findViewById(R.id.save_button).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		assertEquals(id, shadowOf(act).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		// tree1_1 is the first frame of Winter Tree, whose resource prefix in the app's own
		// configuration is tree1_.
		assertEquals(R.drawable.tree1_1, Home.frame(id));
	}

	@Test
	public void configureWithoutIdFinishesCanceled() {
		WT1configure act = Home.configure(new Intent(Home.app(), WT1configure.class)).get();
		assertTrue(act.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(act).getResultCode());
	}

	@Test
	public void launcherOpensInfoScreenThatClosesOnTap() throws Exception {
		// The launch activity is looked up through the package manager instead of being named, so
		// the test follows whatever activity is declared as the launcher.
		Intent launch = Home.app().getPackageManager().getLaunchIntentForPackage(Home.app().getPackageName());
		Activity act = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		ViewGroup ok = act.findViewById(R.id.ok_start_1);
		// The first child of the ok_start_1 group holds the instruction text.
		assertEquals(Home.app().getString(R.string.instruction), ((TextView) ok.getChildAt(0)).getText().toString());
		ok.performClick();
		assertTrue(act.isFinishing());
	}
}
