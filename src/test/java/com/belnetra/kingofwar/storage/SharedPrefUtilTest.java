/*
 * Checks that SharedPrefUtil keeps values across activity restarts and that its external-storage
 * backup restores them. Each test starts AppActivity first, because its onCreate initialises the
 * storage that the static SharedPrefUtil calls use. The backup tests use a fixed path under
 * external storage. They show that recovery replaces the stored values wholesale, deletes the
 * file, and applies nothing when the file holds a map with a list value.
 */
package com.belnetra.kingofwar.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefUtilTest {
	private ActivityController<AppActivity> controller;

	@Before
	public void setUp() {
		controller = Robolectric.buildActivity(AppActivity.class).setup();
	}

	private void storeValuesOfEachKind() {
		SharedPrefUtil.setInt("gold", 42);
		SharedPrefUtil.setFloat("volume", 0.5f);
		SharedPrefUtil.setString("name", "Lord");
		SharedPrefUtil.setBoolean("tutorial_done", true);
		// setSecureString takes two strings besides the value, and reading back needs the same
		// pair.
		SharedPrefUtil.setSecureString("seed", "session", "token-1");
	}

	private void assertStoredValues() {
		assertEquals(42, SharedPrefUtil.getInt("gold", 0));
		// A delta of 0 means the float must come back exactly.
		assertEquals(0.5f, SharedPrefUtil.getFloat("volume", 0f), 0f);
		assertEquals("Lord", SharedPrefUtil.getString("name", ""));
		assertTrue(SharedPrefUtil.getBoolean("tutorial_done", false));
		assertEquals("token-1", SharedPrefUtil.getSecureString("seed", "session", ""));
	}

	@Test
	public void valuesOfEachKindOutliveARestart() {
		storeValuesOfEachKind();
		assertStoredValues();

		// A full teardown and a fresh activity, whose onCreate initialises storage again, must not
		// lose the values.
		controller.pause().stop().destroy();
		Robolectric.buildActivity(AppActivity.class).setup();
		assertStoredValues();
	}

	@Test
	public void backupIsRestoredOnceFromTheSdCard() {
		storeValuesOfEachKind();
		SharedPrefUtil.backupToSdCard();
		// The backup is written to this fixed path under external storage.
		assertTrue(new File(Environment.getExternalStorageDirectory(), ".KingOfWar/backup/userdefault.backup").isFile());
		assertTrue(SharedPrefUtil.isBackupFileExists());

		SharedPrefUtil.setInt("gold", 7);
		SharedPrefUtil.setString("name", "Thief");
		// These changes made after the backup, a new key among them, are what recovery must undo.
		SharedPrefUtil.setInt("added_later", 1);
		SharedPrefUtil.recoverFromSdCard();

		assertStoredValues();
		// added_later is gone after recovery, so recovery replaces the stored values instead of
		// merging them.
		assertEquals(-1, SharedPrefUtil.getInt("added_later", -1));
		// Recovery deletes the file, so a backup is restored only once.
		assertFalse(SharedPrefUtil.isBackupFileExists());
	}

	@Test
	public void aBackupHoldingAnotherClassRestoresNothing() throws Exception {
		SharedPrefUtil.setInt("gold", 42);
		HashMap<String, Object> entries = new HashMap<String, Object>();
		entries.put("gold", 7);
		entries.put("list", new ArrayList<String>());
		File backup = new File(Environment.getExternalStorageDirectory(), ".KingOfWar/backup/userdefault.backup");
		backup.getParentFile().mkdirs();
		// Writes a serialized HashMap to the same file name that backupToSdCard uses; one of its
		// values is a list.
		ObjectOutputStream output = new ObjectOutputStream(new FileOutputStream(backup));
		output.writeObject(entries);
		output.close();

		SharedPrefUtil.recoverFromSdCard();
		SharedPrefUtil.setString("name", "Lord");

		// gold keeps 42, not the file's 7: nothing from the file is applied. Yet the file is
		// removed, and storage still accepts writes.
		assertEquals(42, SharedPrefUtil.getInt("gold", 0));
		assertEquals("Lord", SharedPrefUtil.getString("name", ""));
		assertFalse(SharedPrefUtil.isBackupFileExists());
	}
}
