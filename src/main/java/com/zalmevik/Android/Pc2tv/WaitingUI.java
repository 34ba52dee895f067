/*
 * Waiting screen that runs the native session across its visible lifetime: onStart calls InitPctv
 * then WaitForConnect, and onStop calls DestroyConnection then ClosePctv, so each stop and start
 * cycle builds the session again. At creation it registers its MainHandler as jni_pctv's static
 * handler, so native callbacks turn into messages that swap the waiting views (title, progress
 * bar, cancel button) for the render view and back. The cancel button and the back key both start
 * a new Mainpctv and finish this activity; only the cancel button calls DestroyConnection first.
 */
package com.zalmevik.Android.Pc2tv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

public class WaitingUI extends Activity  {
	 private final static String TAG = "WaitingUI";
	 final jni_pctv jni_method = new jni_pctv();
	 MainHandler mMainHandler;
	 /**
	  * Static, so it outlives this instance and holds the handler of whichever WaitingUI was
	  * created last.
	  */
	 static MainHandler mHandler;	 
   public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.copywaiting);
       // The no-argument Handler constructor binds to the looper of the calling thread, here the
       // main thread, so handleMessage runs on the UI thread even when the callback arrives from
       // another thread.
       mMainHandler = new MainHandler();
       mHandler = mMainHandler;
       jni_pctv.setWaitingHandler(mHandler);
       RenderView r_layer = findViewById(R.id.glsurfaceview);
       // The render view stays hidden until a flag 0 message arrives.
       r_layer.setVisibility(View.GONE);

       Button b_cancel = findViewById(R.id.widget31);
       b_cancel.setOnClickListener(new Button.OnClickListener(){
       public void onClick(View V) {
       	Log.v(TAG, "onBack");
       	jni_method.DestroyConnection();
       	Intent enter_intent = new Intent();
  			enter_intent.setClass(WaitingUI.this,Mainpctv.class);
  			startActivity(enter_intent);
  			WaitingUI.this.finish();       	
       }
   });
  }
   
     public boolean onKeyDown(int keyCode,KeyEvent event){
     	Log.v(TAG, "#################onKeyDown" + keyCode);
     	if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ){
   		Log.v(TAG, "onBack");
     		Intent enter_intent = new Intent();
 			enter_intent.setClass(WaitingUI.this,Mainpctv.class);
 			startActivity(enter_intent);
 			WaitingUI.this.finish();
   		}
     	return super.onKeyDown(keyCode, event); 
     }
     
	public void onResume() {		
		Log.v(TAG, "onResume");
        super.onResume();
	}
	public void onStart() {
		Log.v(TAG, "onStart");
		Log.v(TAG, "---if_need_wait----  WaitForConnect    -----");
		// InitPctv is called before WaitForConnect, the reverse of the teardown order in onStop.
		jni_method.InitPctv();
		jni_method.WaitForConnect();
        super.onStart();
	}
	public void onPause() {
		Log.v(TAG, "onPause");
        super.onPause();
	}
	public void onDestroy() {	
		Log.v(TAG, "onDestroy");
		// Clearing the registration only when it is still this instance's handler keeps a newer
		// WaitingUI's handler in place if this older instance is destroyed later.
		if (mHandler == mMainHandler) {
			mHandler = null;
			jni_pctv.setWaitingHandler(null);
		}
		super.onDestroy();
	} 
	public void onStop() {
		
		Log.v(TAG, "onStop11111111111111111111");		
		jni_method.DestroyConnection();
		jni_method.ClosePctv();
        super.onStop();
	}
	
	// Switches between the waiting views and the render view on native callbacks
	class MainHandler extends Handler  
	 {  
	     public MainHandler() {   
	     }   
	    public MainHandler(Looper L) {   
	     super(L);   
	     }   
	     @Override   
	     public void handleMessage(Message nMsg) {     
	     Log.i(TAG,"handleMessage flag="+nMsg.what);  
	     super.handleMessage(nMsg);
	     // The views are looked up again for each message through the enclosing activity, since
	     // the handler is an inner class.
	     Button b_cancel = findViewById(R.id.widget31);
       TextView t_title = findViewById(R.id.widget30);
       ProgressBar p_bar = findViewById(R.id.widget29);
       RenderView r_layer = findViewById(R.id.glsurfaceview);
	 	// For example, myCallbackFunc(0) arrives as what = 0: the cancel button, title and
	 	// progress bar become GONE and the render view becomes VISIBLE; flag 1 does the reverse.
	 	switch(nMsg.what) {     
	     case 0:
	    	 b_cancel.setVisibility(View.GONE);
	    	 t_title.setVisibility(View.GONE);
	    	 p_bar.setVisibility(View.GONE);
	    	 r_layer.setVisibility(View.VISIBLE);
	 		     break;
	 		case 1:
	    	 r_layer.setVisibility(View.GONE);
	    	 b_cancel.setVisibility(View.VISIBLE);
	    	 t_title.setVisibility(View.VISIBLE);
	    	 p_bar.setVisibility(View.VISIBLE);   	
	 				break;
	 		// Other flag values change no views and are only logged.
	 		default:
		 		Log.e("ABC","myCallbackFunc error parameter\n");						
				break;
	 	}
	 }   
	} 

}
