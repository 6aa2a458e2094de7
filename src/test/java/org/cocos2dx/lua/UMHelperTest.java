/*
 * Checks that calls made through UMHelper reach the analytics library's record files. setUp gives
 * the package a signature, routes all HTTP through a local proxy that refuses connections and
 * starts AppActivity, whose onCreate initialises UMHelper. tearDown restores the default proxy
 * selector. The test makes several calls, pauses the activity, and polls the cached record files
 * until every expected string appears or time runs out.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UMHelperTest {
	private final ProxySelector defaultProxySelector = ProxySelector.getDefault();
	private Application app;
	private ActivityController<AppActivity> controller;

	@Before
	public void setUp() throws Exception {
		// Umeng records only for a signed package (on a device it always is): any certificate will do.
		KeyStore certificates = KeyStore.getInstance(KeyStore.getDefaultType());
		// Loads the JDK's default CA keystore; a null password skips its integrity check.
		certificates.load(new FileInputStream(System.getProperty("java.home") + "/lib/security/cacerts"), null);
		app = RuntimeEnvironment.getApplication();
		// The first alias's certificate bytes become the signature on the app's own package info.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] {new Signature(certificates.getCertificate(certificates.aliases().nextElement()).getEncoded())};
		// What Umeng uploads goes to a closed port of this machine.
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// Every URI goes through this loopback proxy, so uploads fail and records stay
				// cached on disk.
				return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		controller = Robolectric.buildActivity(AppActivity.class).setup();
	}

	@After
	public void tearDown() {
		// ProxySelector.setDefault is JVM-wide, so the old selector is put back for later tests.
		ProxySelector.setDefault(defaultProxySelector);
	}

	/** Pauses the app, which makes Umeng write its session's records, and reads them until they hold all that is expected. */
	private String records(String... expected) throws Exception {
		// Pausing makes the library write its records; the files are re-read from scratch on each
		// pass.
		controller.pause();
		String records = "";
		// Polls up to 300 times at 100 ms, about 30 seconds, and stops early once every string is
		// present.
		for (int i = 0; i < 300 && !holdsAll(records, expected); i++) {
			Thread.sleep(100);
			StringBuilder read = new StringBuilder();
			// listFiles returns null if the directory can't be listed; that case counts as no
			// files.
			File[] cached = app.getFilesDir().listFiles((dir, name) -> name.startsWith("mobclick_agent_cached_"));
			for (File file : cached != null ? cached : new File[0]) {
				// ISO-8859-1 maps each byte to one char, so any file content becomes searchable
				// text.
				read.append(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1"));
			}
			records = read.toString();
		}
		return records;
	}

	private static boolean holdsAll(String records, String... expected) {
		for (String recorded : expected) {
			if (!records.contains(recorded)) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void analyticsCallsAreRecordedBySdk() throws Exception {
		// The attribute string holds pairs split by '|', with key and value split by ','. The
		// later events pass "null", a key with an empty value, and an empty string; their names
		// must still be recorded.
		UMHelper.getInstance().setEvent("battle_won", "troop,archer|castle,north");
		UMHelper.getInstance().setEvent("shop_opened", "null");
		UMHelper.getInstance().setEvent("gift_sent", "item,");
		UMHelper.getInstance().setEvent("menu_closed", "");
		UMHelper.getInstance().startLevel("level-3");
		UMHelper.getInstance().finishLevel("level-3");
		// Expects entries named pay, cash and coin in the records.
		UMHelper.getInstance().pay(4.99f, 500, 1);

		String[] expected = {"battle_won", "troop", "archer", "castle", "north", "shop_opened", "gift_sent", "item", "menu_closed", "level-3", "pay", "cash", "coin"};
		String records = records(expected);
		assertTrue("a call is missing from Umeng's records", holdsAll(records, expected));
		// The raw pair must be absent, which shows the string was split before recording.
		assertFalse(records.contains("troop,archer"));
	}
}
