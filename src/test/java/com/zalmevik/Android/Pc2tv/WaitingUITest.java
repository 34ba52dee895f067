/*
 * Robolectric tests of WaitingUI, which shows three waiting views until a PC connects on a local
 * TCP port and then swaps them for the GL surface. A plain Socket acts as the PC. The switch
 * happens asynchronously, so the helpers poll the main looper for up to five seconds. Each test
 * gets a fresh activity from setup(), then closes both the socket and the jni_pctv session.
 */
package com.zalmevik.Android.Pc2tv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

@RunWith(RobolectricTestRunner.class)
public class WaitingUITest {
	/**
	 * JUnit creates a new instance per test, so each test gets its own activity and socket.
	 */
	final ActivityController<WaitingUI> controller = Robolectric.buildActivity(WaitingUI.class).setup();
	final WaitingUI waiting = controller.get();
	final Socket pc = new Socket();
	final InetSocketAddress port = new InetSocketAddress("127.0.0.1", MainpctvTest.PORT);

	@After
	public void closeSession() throws Exception {
		pc.close();
		new jni_pctv().ClosePctv();
	}

	void connectPc() throws Exception {
		pc.connect(port);
		// Later reads give up after 5000 ms with SocketTimeoutException instead of hanging if the
		// app never closes its end.
		pc.setSoTimeout(5000);
		assertTrue(renderShownWithin(true));
	}

	boolean renderShownWithin(boolean shown) throws InterruptedException {
		// The loop idles the main looper every 10 ms so that posted UI changes run. It returns
		// false after about 5000 ms if the surface never reaches the wanted state.
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
			if ((waiting.findViewById(R.id.glsurfaceview).getVisibility() == View.VISIBLE) == shown)
				return true;
		}
		return false;
	}

	void assertWaitingViews(int visibility) {
		assertEquals(visibility, waiting.findViewById(R.id.widget30).getVisibility());
		assertEquals(visibility, waiting.findViewById(R.id.widget29).getVisibility());
		assertEquals(visibility, waiting.findViewById(R.id.widget31).getVisibility());
		// Any visibility other than VISIBLE for the waiting views means the surface is expected to
		// be VISIBLE.
		assertEquals(visibility == View.VISIBLE ? View.GONE : View.VISIBLE,
				waiting.findViewById(R.id.glsurfaceview).getVisibility());
	}

	@Test
	public void startsWaitingAndAcceptsPc() throws Exception {
		assertWaitingViews(View.VISIBLE);
		// This only checks that the port accepts a connection; it does not wait for the render
		// switch.
		pc.connect(port);
	}

	@Test
	public void pcConnectsAndLeaves() throws Exception {
		connectPc();
		assertWaitingViews(View.GONE);
		// A callback with 7 while connected must leave the surface shown.
		jni_pctv.myCallbackFunc(7);
		shadowOf(Looper.getMainLooper()).idle();
		assertWaitingViews(View.GONE);
		pc.close();
		assertTrue(renderShownWithin(false));
		assertWaitingViews(View.VISIBLE);
	}

	@Test
	public void backButtonDropsPcAndReturns() throws Exception {
		connectPc();
		waiting.findViewById(R.id.widget31).performClick();
		// A read of -1 means the app closed its end of the connection.
		assertEquals(-1, pc.getInputStream().read());
		assertEquals(Mainpctv.class.getName(), shadowOf(waiting).getNextStartedActivity().getComponent().getClassName());
		assertTrue(waiting.isFinishing());
	}

	@Test
	public void backKeyReturnsAndStopClosesSession() throws Exception {
		connectPc();
		waiting.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Mainpctv.class.getName(), shadowOf(waiting).getNextStartedActivity().getComponent().getClassName());
		assertTrue(waiting.isFinishing());
		// Once the activity is destroyed, the PC connection must be closed. Callback 0 must then
		// bring back the waiting views.
		controller.pause().stop().destroy();
		assertEquals(-1, pc.getInputStream().read());
		jni_pctv.myCallbackFunc(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertWaitingViews(View.VISIBLE);
		// A refused connect shows the session stopped listening. Any other IOException fails the
		// test.
		try {
			new Socket().connect(port);
			fail("still listening");
		} catch (ConnectException expected) {
		}
	}
}
