/*
 * Robolectric tests of the Mainpctv prompt screen. They cover its launcher entry, its Enter and
 * Cancel buttons, and how the back key affects the jni_pctv session listening on a local port.
 * Every test ends by closing the session so that the port is free for the next one.
 */
package com.zalmevik.Android.Pc2tv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.net.ConnectException;
import java.net.Socket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class MainpctvTest {
	/**
	 * This is read once at class load. If PC2TV_PORT is unset, parseInt throws and the class fails
	 * to initialise, which also breaks WaitingUITest because it reuses this value.
	 */
	static final int PORT = Integer.parseInt(System.getenv("PC2TV_PORT"));

	@After
	public void closeSession() {
		new jni_pctv().ClosePctv();
	}

	@Test
	public void startsAtCopymain() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.zalmevik.Android.Pc2tv");
		assertEquals(Mainpctv.class.getName(), launch.getComponent().getClassName());
		Mainpctv main = Robolectric.buildActivity(Mainpctv.class, launch).setup().get();
		// The prompt text is taken as the first child of the Enter button's parent, so this test
		// depends on the layout order.
		ViewGroup screen = (ViewGroup) main.findViewById(R.id.widget66).getParent();
		assertEquals("Show the PC's screen on this TV?", ((TextView) screen.getChildAt(0)).getText().toString());
		assertEquals("Enter", ((Button) main.findViewById(R.id.widget66)).getText().toString());
		assertEquals("Cancel", ((Button) main.findViewById(R.id.widget67)).getText().toString());
	}

	@Test
	public void enterStartsWaitingAndFinishes() {
		Mainpctv main = Robolectric.buildActivity(Mainpctv.class).setup().get();
		main.findViewById(R.id.widget66).performClick();
		assertEquals(WaitingUI.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void cancelFinishes() {
		Mainpctv main = Robolectric.buildActivity(Mainpctv.class).setup().get();
		main.findViewById(R.id.widget67).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(main.isFinishing());
	}

	@Test
	public void backKeyClosesSessionOnFirstPressOnly() throws Exception {
		Mainpctv main = Robolectric.buildActivity(Mainpctv.class).setup().get();
		// A return of 0 is taken as a started session. The first connect below confirms that the
		// port is listening.
		assertEquals(0, new jni_pctv().InitPctv());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// A repeat count of 1 marks an auto-repeated press. It must not finish the activity or
		// close the session, which the successful connect after it shows.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent.changeTimeRepeat(back, 0, 1));
		assertFalse(main.isFinishing());
		new Socket("127.0.0.1", PORT).close();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
		// Only a refused connection passes. Any other IOException escapes and fails the test.
		try {
			new Socket("127.0.0.1", PORT).close();
			fail("still listening");
		} catch (ConnectException expected) {
		}
	}
}
