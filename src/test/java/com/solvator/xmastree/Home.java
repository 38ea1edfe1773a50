package com.solvator.xmastree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

/** The home screen's part: places widgets, starts the service the app asks for, reads frames. */
final class Home {
	static ServiceController<DataService> service;

	/** Statics outlive a test: start each one as a fresh process would. */
	static void reset() {
		DataService.data = null;
		service = null;
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static ShadowAppWidgetManager widgets() {
		return shadowOf(AppWidgetManager.getInstance(app()));
	}

	/** A new widget id of the provider, as the host allocates it before the configure screen. */
	static int newWidget(Class<? extends AppWidgetProvider> provider) {
		int id = widgets().createWidget(provider, R.layout.widget_provider3);
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = new ComponentName(app(), provider);
		widgets().putWidgetInfo(id, info);
		return id;
	}

	static ActivityController<WT1configure> configure(Intent intent) {
		ActivityController<WT1configure> c = Robolectric.buildActivity(WT1configure.class, intent).setup();
		startServices();
		return c;
	}

	static Intent configureIntent(int id) {
		return new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app(), WT1configure.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
	}

	/** Places a widget: its configure screen, then its button. */
	static int place(Class<? extends AppWidgetProvider> provider) {
		int id = newWidget(provider);
		configure(configureIntent(id)).get().findViewById(R.id.save_button).performClick();
		return id;
	}

	/** Creates DataService for each start request, once, then hands it the start. */
	static void startServices() {
		Intent i;
		while ((i = shadowOf(app()).getNextStartedService()) != null) {
			if (service == null)
				service = Robolectric.buildService(DataService.class, i).create();
			service.withIntent(i).startCommand(0, 1);
		}
	}

	static int frame(int id) {
		ShadowLooper.idleMainLooper();
		ImageView img = widgets().getViewFor(id).findViewById(R.id.prov3_main_img);
		return shadowOf(img.getDrawable()).getCreatedFromResId();
	}
}
