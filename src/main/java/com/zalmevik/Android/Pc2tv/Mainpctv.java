/*
 * Entry screen with two buttons: enter opens WaitingUI and finishes this activity, and cancel only
 * finishes it. A first press of the back or home key calls ClosePctv on the native wrapper before
 * finishing.
 */
package com.zalmevik.Android.Pc2tv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

public class Mainpctv extends Activity {
	private final static String TAG = "Mainpctv ";
	/**
	 * Creating this wrapper loads the jni_pctv class, whose static initializer loads the native
	 * library before any native call here.
	 */
	final jni_pctv jni_method = new jni_pctv();
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	Log.v(TAG, "-------      -----onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.copymain);
        
		 Button b_cancel = findViewById(R.id.widget67);
		 Button b_enter = findViewById(R.id.widget66);
        b_enter.setOnClickListener(new Button.OnClickListener(){
        	public void onClick(View V) {
        		Log.v(TAG,"------------onEnter");
        		Intent enter_intent = new Intent();
        		enter_intent.setClass(Mainpctv.this, WaitingUI.class);
        		startActivity(enter_intent);
        		// Finishing takes this screen off the back stack; WaitingUI starts a new Mainpctv
        		// itself when the user goes back.
        		Mainpctv.this.finish();      		
        	}
        });
         b_cancel.setOnClickListener(new Button.OnClickListener(){
        	public void onClick(View V) {
        		Log.v(TAG,"---------------onCancel");
        		Mainpctv.this.finish();   
        	}
        }); 
    }
    

    public boolean onKeyDown(int keyCode, KeyEvent event)  
    {
    	// Requiring a repeat count of zero makes a held key act once instead of on every
    	// auto-repeat event.
    	if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) && event.getRepeatCount() == 0) {  
            Log.v(TAG,"---------------onCancel");
            jni_method.ClosePctv();
        	Mainpctv.this.finish();   
        }
    	// The event still goes to the default handler after finish().
    	return super.onKeyDown(keyCode, event);
 
    	}
	public void onDestroy() {
		Log.v(TAG, "onDestroy");
        super.onDestroy();
	} 
}
