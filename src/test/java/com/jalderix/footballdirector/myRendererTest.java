/*
 * Tests drive the renderer that myActivity builds under Robolectric. They reach the renderer and
 * its sound objects through private fields read by reflection. Before each test, SetUp builds a
 * fresh, resumed activity and takes the renderer from its GLSurfaceView. The tests then call the
 * renderer's sound, path, locale and link methods and check the results against the shadows of
 * SoundPool, MediaPlayer and the activity. A SoundPool shadow set for the whole class in @Config
 * numbers each stream and records each stop, so StopAllFX can be checked.
 */
package com.jalderix.footballdirector;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

// Each job runs through the renderer that the launcher activity hands to its GLSurfaceView.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = myRendererTest.myShadowSoundPool.class)
public class myRendererTest {
	
	// SoundPool as a device has it: play() gives a new stream ID each time, where Robolectric's gives 1
	@Implements(SoundPool.class)
	public static class myShadowSoundPool extends ShadowSoundPool {
		/**
		 * one counter per pool, shared by every play; it starts at 0, so the first stream is 1 and
		 * the 25th is 25
		 */
		private int m_nLastStream = 0;
		/**
		 * left package-visible so a test can read it after Shadow.extract; entries come in the
		 * order stop was called, which is why the test sorts them
		 */
		List<Integer> m_Stopped = new ArrayList<>();
		
		@Implementation
		protected int _play(int nSoundID, float fLeft, float fRight, int nPriority, int nLoop, float fRate, int nPlayerIID) {
			// the super call keeps the base shadow's record of played sounds, which
			// wasResourcePlayed reads
			super._play(nSoundID, fLeft, fRight, nPriority, nLoop, fRate, nPlayerIID);
			return ++m_nLastStream;
		}
		
		@Implementation
		protected void stop(int nStreamID) {
			// does not call super, so a stop is only recorded
			m_Stopped.add(nStreamID);
		}
	}
	
	private ActivityController<myActivity> m_Controller = null;
	private myActivity m_Activity = null;
	private myRenderer m_Renderer = null;
	
	/**
	 * getDeclaredField does not search superclasses, so cls must be the class that declares the
	 * field
	 */
	private static Object GetField(Class<?> cls, Object obj, String strName) throws Exception {
		Field field = cls.getDeclaredField(strName);
		field.setAccessible(true);
		return field.get(obj);
	}
	
	/**
	 * getIdentifier gives 0 when no raw resource has that name
	 */
	private int GetRawID(String strName) {
		return m_Activity.getResources().getIdentifier(strName, "raw", m_Activity.getPackageName());
	}
	
	@Before
	public void SetUp() throws Exception {
		// setup() takes the activity through create, start and resume, so the renderer exists
		// before any test runs
		m_Controller = Robolectric.buildActivity(myActivity.class).setup();
		m_Activity = m_Controller.get();
		ViewGroup content = m_Activity.findViewById(android.R.id.content);
		// assumes the GLSurfaceView is the first child of the content view
		m_Renderer = (myRenderer) GetField(GLSurfaceView.class, content.getChildAt(0), "mRenderer");
	}
	
	@Test
	public void Start() {
		DisplayMetrics metrics = m_Activity.getResources().getDisplayMetrics();
		assertEquals(metrics.widthPixels, m_Renderer.GetScreenWidth());
		assertEquals(metrics.heightPixels, m_Renderer.GetScreenHeight());
		// no surface comes under Robolectric: call what the GL thread would
		m_Renderer.onSurfaceCreated(null, null);
		m_Renderer.onSurfaceChanged(null, metrics.widthPixels, metrics.heightPixels);
		m_Renderer.onDrawFrame(null);
		// two pause/resume turns and then teardown, after a frame was drawn
		m_Controller.pause().resume().pause().stop().destroy();
	}
	
	@Test
	public void SoundEffectsAndPause() throws Exception {
		int nSampleID = m_Renderer.LoadSound("click", 0);
		assertTrue(nSampleID > 0);
		// an unknown name gives -1 instead of an ID
		assertEquals(-1, m_Renderer.LoadSound("nosuchsound", 0));
		assertNotEquals(-1, m_Renderer.PlaySound(nSampleID, 0, 0, 1.0f));
		SoundPool pool = (SoundPool) GetField(myRenderer.class, m_Renderer, "m_SoundPool");
		assertTrue(shadowOf(pool).wasResourcePlayed(GetRawID("click")));
		// after a pause, IDs loaded before it no longer play, but a sample loaded after it does
		m_Controller.pause();
		assertEquals(-1, m_Renderer.PlaySound(nSampleID, 0, 0, 1.0f));
		nSampleID = m_Renderer.LoadSound("click", 0);
		assertNotEquals(-1, m_Renderer.PlaySound(nSampleID, 0, 0, 1.0f));
	}
	
	@Test
	public void StopAllFXStopsTheStreamsThatPlayReturned() throws Exception {
		int nSampleID = m_Renderer.LoadSound("click", 0);
		// loop -1 keeps each stream playing until it is stopped
		for (int i = 0; i < 25; i++)
			m_Renderer.PlaySound(nSampleID, 0, -1, 1.0f);
		m_Renderer.StopAllFX();
		myShadowSoundPool shadow = Shadow.extract(GetField(myRenderer.class, m_Renderer, "m_SoundPool"));
		List<Integer> last = new ArrayList<>();
		// 25 plays give IDs 1 to 25, and only the latest 20 (6 to 25) are expected to be stopped,
		// so IDs 1 to 5 go untracked
		for (int nStreamID = 6; nStreamID <= 25; nStreamID++)
			last.add(nStreamID);
		shadow.m_Stopped.sort(null);
		assertEquals(last, shadow.m_Stopped);
	}
	
	@Test
	public void Music() throws Exception {
		// tells the shadow player the duration (2000 ms) and the preparation delay (0) for the URI
		// the renderer builds for raw "music"
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + m_Activity.getPackageName() + "/" + GetRawID("music")),
			new ShadowMediaPlayer.MediaInfo(2000, 0));
		assertEquals(0, m_Renderer.LoadSound("music", 1));
		// music takes type 1 and slot 0; loading it again while it is loaded gives -1
		assertEquals(-1, m_Renderer.LoadSound("music", 1));
		assertEquals(1, m_Renderer.PlaySound(0, 1, 1, 1.0f));
		MediaPlayer player = (MediaPlayer) GetField(myRenderer.class, m_Renderer, "m_MediaPlayer");
		// as on a device, a call in the wrong state puts the player in its error state
		shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		assertTrue(player.isPlaying());
		assertTrue(player.isLooping());
		m_Renderer.StopSound(0, 1);
		assertFalse(player.isPlaying());
		// StopSound prepares the player again, so that it plays at once
		assertEquals(1, m_Renderer.PlaySound(0, 1, 1, 1.0f));
		assertTrue(player.isPlaying());
		// once freed, the player no longer plays and PlaySound gives -1
		m_Renderer.FreeSound(0, 1);
		assertEquals(-1, m_Renderer.PlaySound(0, 1, 1, 1.0f));
	}
	
	@Test
	public void PathsAndLocale() {
		assertEquals(m_Activity.getApplicationInfo().sourceDir, m_Renderer.GetAPKPath());
		String strFilesDir = m_Activity.getFilesDir().toString();
		assertEquals(strFilesDir, m_Renderer.GetAppPath());
		// under Robolectric the SD card path is the files directory
		assertEquals(strFilesDir, m_Renderer.GetSDCardPath());
		Locale locale = Locale.getDefault();
		// the old default is kept and restored, so other tests see the usual locale
		Locale.setDefault(Locale.GERMANY);
		assertEquals("de", m_Renderer.GetLocale());
		Locale.setDefault(Locale.JAPAN);
		// Japanese falls back to "en"
		assertEquals("en", m_Renderer.GetLocale());
		Locale.setDefault(locale);
	}
	
	@Test
	public void Links() {
		m_Renderer.OpenContactUs();
		Intent intent = shadowOf(m_Activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.sports-game.example/support/", intent.getDataString());
		m_Renderer.OpenRateMe();
		intent = shadowOf(m_Activity).getNextStartedActivity();
		assertEquals("https://market.android.com/details?id=com.jalderix.footballdirector", intent.getDataString());
		// with this manufacturer set, OpenRateMe starts no activity
		ShadowBuild.setManufacturer("Amazon");
		m_Renderer.OpenRateMe();
		assertNull(shadowOf(m_Activity).getNextStartedActivity());
	}
}
