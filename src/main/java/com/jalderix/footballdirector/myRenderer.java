/*
 * A GLSurfaceView renderer that hands surface creation, resizing and each frame to native methods,
 * and offers helpers for audio, storage paths, locale, device orientation and opening web pages.
 * Sound type 0 means effects in a SoundPool that is created on first use; type 1 means one looping
 * MediaPlayer track. PlaySound stores each effect stream ID in a 20-slot ring that StopAllFX
 * walks. OnPause and Destroy release both players and set them to null, so LoadSound must run
 * again before sounds can play.
 */
package com.jalderix.footballdirector;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

////	Renderer interface
////=========================================
public class myRenderer implements GLSurfaceView.Renderer {
	
	final static int enumPRESSTYPE_Down = 0;
	final static int enumPRESSTYPE_Up = 1;
	final static int enumPRESSTYPE_Move = 2;
	private Context m_context = null;				// save the used context
	private float[] m_fRPY = new float[3];			// current roll, pitch, yaw
	private String m_strAPKPath = new String();		// path of the installed APK
		
	private SoundPool m_SoundPool = null;
	private MediaPlayer m_MediaPlayer = null;
	static final int m_nSoundpoolStreams = 20;
	/**
	 * Ring of the last 20 stream IDs: the 21st play overwrites slot 0. Slots never written stay 0.
	 */
	private int[] m_nStreamIDs = new int[m_nSoundpoolStreams];	// last stream IDs returned by play()
	private int m_nNextStream = 0;
	
	private int m_nScreenWidth = 0;
	private int m_nScreenHeight = 0;
		
	public myRenderer(Context context, int width, int height) {
		super();
		m_context = context;
		m_nScreenWidth = width;
		m_nScreenHeight = height;
	}
	
	/**
	 * After this, both players are null; a later LoadSound creates new ones.
	 */
	public void Destroy() {
		if (m_MediaPlayer != null) {
			m_MediaPlayer.release();
			m_MediaPlayer = null;
		}
		UnloadSoundpool();
	}

	/**
	 * Type 0 unloads a sample ID from the pool, so the pool must exist from an earlier LoadSound.
	 * Type 1 releases the single music player whatever nSampleID is. Other types do nothing.
	 */
	public void FreeSound(int nSampleID, int nSoundType) {
		switch(nSoundType) {
		case 0:
			m_SoundPool.unload(nSampleID);
			break;
		case 1:
			if (m_MediaPlayer != null) {
				m_MediaPlayer.release();
				m_MediaPlayer = null;
			}
			break;
		}
	}
	
	// retrieve the APK path 
	public String GetAPKPath() {
	   PackageManager manager = m_context.getPackageManager();
	   ApplicationInfo appInfo;
	   try {
	     // The class's own package name picks the installed app. A missing package turns into an
	     // unchecked RuntimeException.
	     appInfo = manager.getApplicationInfo(this.getClass().getPackage().getName(), 0);
	   } catch (PackageManager.NameNotFoundException e) {
	     e.printStackTrace();
	     throw new RuntimeException("Unable to locate assets, aborting...");
	   }
	   m_strAPKPath = appInfo.sourceDir;
	   return m_strAPKPath;
	}
	
	//// retrieve the app storage path
	public String GetAppPath() {
		// Returns the same internal files directory as GetSDCardPath.
		String strFilePath = m_context.getFilesDir().toString();
		return strFilePath;
	}
	
	// retrieve the game locale as a 2 character ISO language code
	public String GetLocale() {
		String strLang = java.util.Locale.getDefault().getLanguage();
		// Only these five codes pass through; for example "pt" or "ja" falls back to "en".
		if (!strLang.equals("en") && !strLang.equals("fr") && !strLang.equals("de")
			&& !strLang.equals("it") && !strLang.equals("es"))
			return "en";
		else
			return strLang;
	}
	
	// copies the current roll, pitch, yaw
	public void GetRPY(float [] fRPY) {
		// The caller's array must hold at least 3 floats, in roll, pitch, yaw order.
		System.arraycopy(m_fRPY, 0, fRPY, 0, 3);
	}
	
	public String GetSDCardPath() {
		String strFilePath = m_context.getFilesDir().toString();
		return strFilePath;
	}
		
	public int GetScreenHeight() {
		return m_nScreenHeight;
	}
	
	public int GetScreenWidth() {
		return m_nScreenWidth;
	}

	public void LaunchBrowser(String strURL) {
		Uri uriURL = Uri.parse(strURL);
		Intent intentLaunch = new Intent(Intent.ACTION_VIEW, uriURL);
		m_context.startActivity(intentLaunch);	
	}
	
	public int LoadSound(String strFilename, int nType) {
		int nAssetID = -1;
		
		// Search for correct ID in resolve resource
		Log.d("FDLVL", "Loading sound "+strFilename);
		// Looks up the file name, without extension, as a raw resource. A result of 0 means no
		// such resource, and the method returns -1.
		int nResourceID = m_context.getResources().getIdentifier(strFilename, "raw", this.getClass().getPackage().getName());
		if(nResourceID == 0) {
			Log.d("FDLVL", "Failed to get sound resource "+this.getClass().getPackage().getName());
			return -1;
		}
		// Load sound into soundpool if this is a fx
		switch(nType) {
		case 0:
			if(m_SoundPool == null) {
				// Created on the first effect load with 20 streams on the music audio stream; the
				// sample ID from load() is what PlaySound and FreeSound take.
				m_SoundPool = new SoundPool(m_nSoundpoolStreams, AudioManager.STREAM_MUSIC, 0);
			}
			// Load sound
			nAssetID = m_SoundPool.load(m_context, nResourceID, 1);
			Log.d("FDLVL", "Loaded sound, ID is "+nAssetID);
			break;
		case 1:
			// Only one music track exists. If a player is already there, the request is ignored
			// and -1 comes back; a new track returns 0.
			if (m_MediaPlayer == null) {
				m_MediaPlayer = MediaPlayer.create(m_context, nResourceID);
				m_MediaPlayer.setLooping(true);
				nAssetID = 0;
			}
			break;
		}
		
		return nAssetID;
	}
	
	/**
	 * Music is stopped and released, then effects stopped and the pool released. OnResume restores
	 * nothing.
	 */
	public void OnPause() {
		if (m_MediaPlayer != null) {
			if (m_MediaPlayer.isPlaying())
				m_MediaPlayer.stop();
			m_MediaPlayer.release();
			m_MediaPlayer = null;
		}
		StopAllFX();
		UnloadSoundpool();
	}
	
	public void OnResume() {
	}
	
	public void OpenContactUs() {
		// launch default browser to support page
		String strURL = "http://www.sports-game.example/support/";
		LaunchBrowser(strURL);
	}
	
	// Rate app page link, not opened on Amazon devices
	public void OpenRateMe() {
		String strDeviceManufacturer = android.os.Build.MANUFACTURER;
		String strDeviceModel = android.os.Build.MODEL;
		Log.v("Chartboost", "XXX Android Manufacturer is " + strDeviceManufacturer);
		Log.v("Chartboost", "XXX Android Model is " + strDeviceModel);
		// The store page opens unless the manufacturer is exactly "Amazon"; otherwise nothing
		// happens.
		if (!strDeviceManufacturer.equals("Amazon")) {
			String strURL = "https://market.android.com/details?id=com.jalderix.footballdirector";
			LaunchBrowser(strURL);
		}
	}
	
	public int PlaySound(int nSampleID, int nSoundType, int nLooping, float fLevel) {
		int nStreamID = -1;
		switch(nSoundType) {
		case 0:
			if(m_SoundPool != null) {
				// Left and right volume both equal fLevel, priority 1, rate 1.0. nLooping is
				// SoundPool's loop count: 0 plays once, -1 repeats forever.
				nStreamID = m_SoundPool.play(nSampleID, fLevel, fLevel, 1, nLooping, 1.0f);
				m_nStreamIDs[m_nNextStream] = nStreamID;
				// Advances the ring slot, for example from 19 back to 0.
				m_nNextStream = (m_nNextStream + 1) % m_nSoundpoolStreams;
			}
			break;
		case 1:
			if (m_MediaPlayer != null) {
				// Music always restarts from the beginning; 1 marks success.
				m_MediaPlayer.seekTo(0);
				m_MediaPlayer.start();
				nStreamID = 1;
			}
			break;
		}
		return nStreamID;
	}
	
	// sets the roll, pitch, yaw
	public void SetRPY(float fRoll, float fPitch, float fYaw) {
		m_fRPY[0] = fRoll;
		m_fRPY[1] = fPitch;
		m_fRPY[2] = fYaw;
	}	
	
	public void StopAllFX() {
		if(m_SoundPool != null) {
			// Stops the stream IDs that play() returned; the pool holds at most m_nSoundpoolStreams
			// streams, so the last that many are kept.
			for(int i=0; i<m_nSoundpoolStreams; i++) {
				m_SoundPool.stop(m_nStreamIDs[i]);
			}
		}		
	}
	
	public void StopSound(int nSampleID, int nSoundType) {
		switch(nSoundType) {
		case 0:
			// SoundPool.stop takes a stream ID, so callers should pass the value PlaySound
			// returned, not the sample ID from LoadSound.
			m_SoundPool.stop(nSampleID);
			break;
		case 1:
			if (m_MediaPlayer != null && m_MediaPlayer.isPlaying()) {
				m_MediaPlayer.stop();
				try {
					// After stop() the player must be prepared again before PlaySound can start
					// it, so it is re-prepared here before returning, ready for a PlaySound right after.
					m_MediaPlayer.prepare();
				} catch (IllegalStateException | java.io.IOException e) {
					Log.e("JAVADEBUG", "Error while preparing music source.");
				}
			}
			break;
		}
	}
	
	public void UnloadSoundpool() {
		if(m_SoundPool != null) {
			m_SoundPool.release();
			m_SoundPool = null;
		}
	}
	
	
	/* native hooks for game */
    private native void nativeInit();
    private native void nativeRender();
    private native void nativeProcessPendingSounds();
    private native void nativeProcessPendingRateMe();
    private native void nativeProcessPendingContactUs();
    private native void nativeResize(int nWidth, int nHeight);
    private native void nativeSetAuthenticated();

    
    ////	Renderer interface
    //////////////////////////////////
    @Override
    public void onDrawFrame(GL10 unused) {
    	// Each frame renders first, then runs the three pending-request hooks on the GL thread.
    	nativeRender();
    	nativeProcessPendingSounds();
    	nativeProcessPendingRateMe();
    	nativeProcessPendingContactUs();
    }
    
    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
    	// Only native code gets the new size; GetScreenWidth and GetScreenHeight keep the
    	// constructor values.
    	nativeResize(width, height);
    }
    
    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
    	// Runs each time the GL surface, and with it the context, is created.
    	nativeInit();
    }
}
