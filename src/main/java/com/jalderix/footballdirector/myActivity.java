/*
 * Builds the game screen when the activity is created: a renderer sized to the display's pixel
 * width and height is set on a new GLSurfaceView, which becomes the content view. Pause and resume
 * are forwarded to both the view and the renderer, and destroy only to the renderer.
 */
package com.jalderix.footballdirector;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.DisplayMetrics;

////	Launcher activity: loads the game's native library and shows its renderer
////=========================================
public class myActivity extends Activity {
	
	static {
		// Runs once, when the class is first initialised, so the library is loaded before any
		// activity instance exists.
		System.loadLibrary("footballdirector");
	}
	
	private GLSurfaceView m_GLView = null;
	private myRenderer m_Renderer = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// The size is read only here, so the renderer keeps the display size from creation time.
		m_Renderer = new myRenderer(this, metrics.widthPixels, metrics.heightPixels);
		m_GLView = new GLSurfaceView(this);
		m_GLView.setRenderer(m_Renderer);
		setContentView(m_GLView);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		m_GLView.onPause();
		m_Renderer.OnPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		m_GLView.onResume();
		m_Renderer.OnResume();
	}
	
	@Override
	protected void onDestroy() {
		// The renderer is torn down before the base class finishes destroying the activity.
		m_Renderer.Destroy();
		super.onDestroy();
	}
}
