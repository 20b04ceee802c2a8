/*
 * Checks that a fresh launch from a new Phone opens Flash, shows the app name and version text
 * from its layout, and then moves on to RegisterActivity.
 */
package com.raldetra.mandmdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherOpensFlashWithItsLayoutThenRegistration() {
		Phone phone = new Phone();
		Activity flash = phone.launch();
		assertTrue(flash instanceof Flash);
		assertEquals("M and M Demo", ((TextView) flash.findViewById(R.id.textView1)).getText().toString());
		assertTrue(Phone.texts(flash).contains("V 1.0"));
		phone.await(RegisterActivity.class);
	}
}
