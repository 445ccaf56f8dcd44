package com.torvira.comm.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InitResouresTest {

	@Test
	public void inflatesPayScreenLayoutByName() {
		Application app = RuntimeEnvironment.getApplication();
		InitResoures.INSTANCE.setCurrActivity(app);
		int layout = InitResoures.INSTANCE.findviewbystr("nskypayd_paytypelist_act", "layout");
		assertTrue(layout != 0);
		View v = LayoutInflater.from(app).inflate(layout, null);
		assertNotNull(v.findViewById(InitResoures.INSTANCE.findviewbystr("nskypayd_paylist", "id")));
		assertTrue(InitResoures.INSTANCE.findviewbystr("no_such_layout", "layout") == 0);
	}
}
