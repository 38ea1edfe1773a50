/*
 * Checks SdAnimScaner against a local HTTP server that serves two small frame files. Installing an
 * animation downloads its frames into anim_0 under AnimWidgets on external storage, together with
 * a conf.info that starts with the animation's name. Scanning then marks that animation installed
 * with its folder, and the scanner picks the next free folder and deletes an installed one.
 */
package com.solvator.xmastree.onlinecatalog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.ListView;

import catalogserver.CatalogServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SdAnimScanerTest {
	@Rule
	public TemporaryFolder served = new TemporaryFolder();

	@Test
	public void installScanFindNextFolderAndDelete() throws Exception {
		byte[] frame0 = { 1, 2, 3 }, frame1 = { 4, 5 };
		Files.write(served.newFile("f0.png").toPath(), frame0);
		Files.write(served.newFile("f1.png").toPath(), frame1);
		// Port 0 picks a free port, and the base URL uses the port the server actually bound.
		HttpServer server = CatalogServer.start(served.getRoot(), 0);
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";

		AnimationObj angel = new AnimationObj(), heart = new AnimationObj();
		angel.name = "Angel";
		angel.framesURI.addAll(Arrays.asList(base + "f0.png", base + "f1.png"));
		heart.name = "Heart";
		ArrayList<AnimationObj> objs = new ArrayList<AnimationObj>(Arrays.asList(angel, heart));
		SdAnimScaner store = new SdAnimScaner(objs, new ListView(RuntimeEnvironment.getApplication()));
		try {
			store.installAnimation(angel);
		} finally {
			// The server stops once installation is over, whether it succeeded or threw.
			server.stop(0);
		}

		File root = new File(Environment.getExternalStorageDirectory(), "AnimWidgets");
		File anim0 = new File(root, "anim_0");
		// Each frame is saved byte for byte as pict_ followed by its index.
		assertArrayEquals(frame0, Files.readAllBytes(new File(anim0, "pict_0.png").toPath()));
		assertArrayEquals(frame1, Files.readAllBytes(new File(anim0, "pict_1.png").toPath()));
		assertEquals("Angel", Files.readAllLines(new File(anim0, "conf.info").toPath()).get(0));

		store.scanForInstallations();
		// Scanning marks Angel as installed in anim_0 and leaves Heart, which has no folder, at 0.
		assertEquals(1, angel.installationStatus);
		assertEquals("anim_0", angel.installationDirectory);
		assertEquals(0, heart.installationStatus);

		assertTrue(new File(root, "anim_3").mkdir());
		// With anim_0 and anim_3 present, the first empty folder is anim_4, one past the highest
		// number, not the free anim_1.
		assertEquals("anim_4", store.getFirstEmptyDir());

		store.deleteAnimation("anim_0");
		assertFalse(anim0.exists());
	}
}
