package com.solvator.xmastree;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.ImageView;

import catalogserver.CatalogServer;
import com.solvator.xmastree.onlinecatalog.animCatalog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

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

	/** Taps the widget's picture and opens the screen the app started for it. */
	static TreeChangeAct tap(int id) {
		widgets().getViewFor(id).findViewById(R.id.prov3_main_img).performClick();
		ShadowLooper.idleMainLooper();
		Intent started = shadowOf(app()).getNextStartedActivity();
		TreeChangeAct act = Robolectric.buildActivity(TreeChangeAct.class, started).setup().get();
		startServices();
		return act;
	}

	/** Change, the animation named, then the time at timeIndex. */
	static void pick(TreeChangeAct act, String name, int timeIndex) {
		act.findViewById(R.id.id_but_change).performClick();
		ShadowAlertDialog names = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		names.clickOnItem(Arrays.asList(names.getItems()).indexOf(name));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(timeIndex);
	}

	static void play(TreeChangeAct act) {
		act.findViewById(R.id.id_but_play).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Moves the clock to the next alarm and fires it; false when no alarm is set. */
	static boolean fireAlarm() throws Exception {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
		if (next == null)
			return false;
		ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0, next.triggerAtTime - SystemClock.elapsedRealtime())));
		next.operation.send();
		ShadowLooper.idleMainLooper();
		return true;
	}

	static final ProxySelector DIRECT = ProxySelector.getDefault();
	/** The thread that made the last request to the catalog's host. */
	static Thread fetchThread;

	/**
	 * The stand-in catalog server with its sample catalog; the app's requests to the catalog's
	 * host go through it, and the app trusts its key. close() it, then call direct().
	 */
	static ServerSocket serveCatalog(int port) throws Exception {
		final ServerSocket server = CatalogServer.startHttps(new File("stubs/catalog"), port);
		HttpsURLConnection.setDefaultSSLSocketFactory(CatalogServer.context().getSocketFactory());
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				if (!uri.getHost().equals(CatalogServer.HOST))
					return Arrays.asList(Proxy.NO_PROXY);
				fetchThread = Thread.currentThread();
				return Arrays.asList(new Proxy(Proxy.Type.HTTP, server.getLocalSocketAddress()));
			}

			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		return server;
	}

	static void direct() {
		ProxySelector.setDefault(DIRECT);
	}

	/** Download on the widget's screen; returns the catalog it opened once its fetch has ended. */
	static animCatalog download(TreeChangeAct act) throws InterruptedException {
		act.findViewById(R.id.id_but_download).performClick();
		Intent started = shadowOf(app()).getNextStartedActivity();
		animCatalog catalog = Robolectric.buildActivity(animCatalog.class, started).setup().get();
		for (int i = 0; i < 500 && catalog.getListAdapter().getCount() == 0
				&& !"Connection error, try one more time.".equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		return catalog;
	}
}
