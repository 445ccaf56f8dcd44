/*
 * Checks that ConfigManager keeps AppConfig between two initializations over the same path, and
 * that it uses that path when the Context cannot open its private files. ConfigInitialization
 * loads or creates the config and stamps a start time. ConfigUnInitialization saves the config,
 * and the next start carries the previous start time forward as the last start time.
 */
package com.torvira.comm.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import com.torvira.comm.bean.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private static ConfigManager start(Context context, String path) {
		ConfigManager m = new ConfigManager();
		m.ConfigInitialization(context, path);
		return m;
	}

	@Test
	public void savesConfigBetweenRunsWithoutUnsavedPassword() {
		String path = app.getCacheDir().getPath();
		ConfigManager first = start(app, path);
		AppConfig c = first.getConfig();
		Date started = c.getStartTime();
		assertNotNull(started);
		assertTrue(c.isUse3G());
		c.setUserName("u");
		c.setPassWord("secret");
		c.setUse3G(false);
		first.ConfigUnInitialization();
		// Without savePassword, saving blanks the password in the live config as well as in the
		// stored one.
		assertEquals("", c.getPassWord());

		AppConfig next = start(app, path).getConfig();
		assertEquals("u", next.getUserName());
		assertEquals("", next.getPassWord());
		assertFalse(next.isUse3G());
		// The previous run's start time becomes the last start time, with an end time recorded.
		assertEquals(started, next.getLastStartTime());
		assertNotNull(next.getEndTime());
		assertNotSame(next.getLastStartTime(), next.getStartTime());
	}

	@Test
	public void fallsBackToAppPathWhenContextStorageFails() {
		// Both private-file calls of this context fail, so saving and loading must go through the
		// path argument.
		Context broken = new ContextWrapper(app) {
			@Override
			public FileOutputStream openFileOutput(String name, int mode) throws FileNotFoundException {
				throw new FileNotFoundException(name);
			}

			@Override
			public FileInputStream openFileInput(String name) throws FileNotFoundException {
				throw new FileNotFoundException(name);
			}
		};
		String path = app.getCacheDir().getPath();
		ConfigManager m = start(broken, path);
		m.getConfig().setSavePassword(true);
		m.getConfig().setPassWord("secret");
		m.SaveConfig();
		// The fallback file is named config and sits directly in the given path.
		assertTrue(new File(path, "config").isFile());
		// With savePassword true the password survives the reload.
		assertEquals("secret", start(broken, path).getConfig().getPassWord());
	}
}
