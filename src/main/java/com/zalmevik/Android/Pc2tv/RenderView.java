/*
 * Ties the jni_pctv player to the GL surface's lifecycle: surface creation calls InitPlayer, every
 * size change calls StartPlay, and teardown calls StopPlay. Nothing is drawn per frame.
 */
package com.zalmevik.Android.Pc2tv;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;

/**
 * Shows the PC's picture: its renderer hands the GL surface to the native player.
 */
public class RenderView extends GLSurfaceView {
	private final static String TAG = "RenderView";
	final jni_pctv jni_method = new jni_pctv();

	public RenderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setRenderer(new GLSurfaceView.Renderer() {
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
				Log.v(TAG, "InitPlayer");
				jni_method.InitPlayer();
			}
			public void onSurfaceChanged(GL10 gl, int width, int height) {
				Log.v(TAG, "StartPlay");
				// Runs on each size change, so a rotation calls StartPlay again without a new
				// InitPlayer.
				jni_method.StartPlay();
			}
			public void onDrawFrame(GL10 gl) {
			}
		});
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.v(TAG, "StopPlay");
		// StopPlay comes before super.surfaceDestroyed, while the surface is still valid.
		jni_method.StopPlay();
		super.surfaceDestroyed(holder);
	}
}
