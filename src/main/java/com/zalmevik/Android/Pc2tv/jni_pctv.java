/*
 * Java side of the native library "pc2tv", which is loaded once by the static initializer when the
 * class is first used. Instances expose the native methods, and the static handler is the route by
 * which native callbacks reach the UI.
 */
package com.zalmevik.Android.Pc2tv;

import android.os.Handler;
import android.util.Log;

public class jni_pctv {
	static {
		System.loadLibrary("pc2tv");
	}
	
	public jni_pctv() {	
	}
	
	/**
	 * Shared by every instance; while it is null, callbacks are logged and dropped.
	 */
	private static Handler mWaitingHandler = null;
	public native int InitPctv();	
	public native int WaitForConnect();
	public native int ClosePctv();
	public native int InitPlayer();
	public native int StartPlay();
	public native int StopPlay();	
	public native int DestroyConnection();
	
	public static void setWaitingHandler(Handler h) {
		mWaitingHandler = h;
	}
	
	// Called from native code to report the connection state
	public static void myCallbackFunc(int flg) {
		Log.i("ABC","enter myCallbackFunc");	
		if(mWaitingHandler != null) { 
			// flg becomes Message.what, and the message is queued to the handler's own looper
			// thread.
			mWaitingHandler.sendMessage(mWaitingHandler.obtainMessage(flg));
		}
	}
	
}
