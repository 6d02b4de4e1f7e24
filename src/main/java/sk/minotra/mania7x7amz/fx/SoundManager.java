/*
 * Plays background music and sound effects on Android behind one global on/off switch. Music uses
 * one MediaPlayer per playlist slot: LoadPlayList sets the data sources, Play prepares a slot
 * asynchronously, and onPrepared starts it with the looping mode held in the shared loops field.
 * Effects share one static SoundPool whose sample IDs are cached by file name. They are loaded
 * either up front by LoadSfxList or on first use by PlaySfx. The last ten effect stream IDs are
 * kept in a ring, so Stop can halt them together with the music.
 */
package sk.minotra.mania7x7amz.fx;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.SystemClock;

import inlogic.android.app.InlogicMidletActivity;

import java.util.HashMap;

import javax.microedition.midlet.MIDlet;

import sk.minotra.mania7x7amz.X;

public class SoundManager implements MediaPlayer.OnPreparedListener
{
	/**
	 * Shared by every instance and all static methods; the constructor and LoadSfxList each
	 * replace it.
	 */
	static SoundPool pSoundPool = null;
	public static boolean bSoundsOn = false;
	private static MediaPlayer[] apPlayers = null;
	/**
	 * Maps a file name to its SoundPool sample ID. It is checked before loading, so a name is
	 * normally loaded only once.
	 */
	static HashMap<String, Integer> mapSfxPlayers = new HashMap<String, Integer>();
	static HashMap<String, Boolean> mapSfxPlayersLoaded = new HashMap<String, Boolean>();
	static int priority = 0;
	static boolean failed = false;
	static long lPlaySfxTime = 0;
	public static int sfxStreamID = -1;
	// The last streams played; no pool here plays more than 10 at once, so Stop reaches them all.
	static int[] aiSfxStreamIDs = new int[10];
	/**
	 * Next slot to write in aiSfxStreamIDs; it wraps, so the eleventh play overwrites the first
	 * play's ID.
	 */
	static int iSfxStreamIndex = 0;
	private boolean[] abPaused = null;
	
	public SoundManager()
	{
		pSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
	}
	
	/**
	 * Slots whose name does not end in mid, mp3 or ogg stay null, as do slots whose asset fails to
	 * open, so Play silently ignores those IDs.
	 */
	public void LoadPlayList(String[] asSoundFiles)
	{
		apPlayers = null;
		apPlayers = new MediaPlayer[asSoundFiles.length];
		abPaused = new boolean[asSoundFiles.length];		
		
		for(int i = 0; i < asSoundFiles.length; i++)
		{
			abPaused[i] = false;
			if (!asSoundFiles[i].endsWith("mid") && 
					!asSoundFiles[i].endsWith("mp3")&&
					!asSoundFiles[i].endsWith("ogg"))
				continue;
			try
			{
				String sAudioFile = asSoundFiles[i];
				
				apPlayers[i] = new MediaPlayer();
				
				apPlayers[i].setOnPreparedListener(this);

				if (sAudioFile.startsWith("/"))
					sAudioFile = sAudioFile.substring(1);
			
				// Asset paths are relative, hence the stripped slash: for example
				// /7x7_menu_mp3.mp3 opens as sfx/7x7_menu_mp3.mp3.
				AssetFileDescriptor afd = MIDlet.DEFAULT_MIDLET.getActivity().getAssets().openFd("sfx/" + sAudioFile);			
				
				apPlayers[i].reset();
				apPlayers[i].setDataSource(
						afd.getFileDescriptor(),
						afd.getStartOffset(),
						afd.getLength());
				afd.close();
			}
			catch(Exception e)
			{
				apPlayers[i] = null;
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * One value is shared by all players: -1 loops forever and any other value plays once. Play
	 * sets it just before prepareAsync, so two Play calls made before either finishes preparing
	 * both use the later value.
	 */
	int loops = -1;	
	
	@Override
	public void onPrepared(MediaPlayer mp)	
	{
		mp.seekTo(0);
		if (loops == -1)
			mp.setLooping(true);
		else
			mp.setLooping(false);
		mp.start();		
	}

	/**
	 * Halts music through pauseAll, which also flags those slots as paused, then stops every
	 * effect stream still recorded in the ring.
	 */
	public void Stop()
	{
		pauseAll();
		for (int i=0; i< aiSfxStreamIDs.length; i++)
			pSoundPool.stop(aiSfxStreamIDs[i]);
	}
	
	/**
	 * Any error is swallowed, including one from an out-of-range or null slot.
	 */
	public void stop(int ID)
	{
		try
		{
			apPlayers[ID].stop();
		}
		catch(Exception e)
		{}
	}
	
	public void pauseAll()
	{
		if (apPlayers!=null)
		{
		  for(int i = 0; i < apPlayers.length; ++i)
		  {
			// Only players that are currently playing get flagged. They are stopped rather than
			// paused, and Play can restart them because prepareAsync is allowed from the stopped
			// state.
			if (apPlayers[i]!=null && apPlayers[i].isPlaying())
			{
				abPaused[i] = true;	
				apPlayers[i].stop();
			}
		  }
		}
	}
	
	public boolean IsSoundOn()
	{
		return bSoundsOn;
	}
	
	public void SetSoundOn(boolean val)
	{
		bSoundsOn = val;
	
		if (bSoundsOn == false)
		{
			Stop();
		}
		
	}
	
	public void Play(final int iSoundID, final int iLoops)
	{
		if (!bSoundsOn)
			return;
		// Playback is skipped while the canvas is interrupted or the screen is locked.
		if(X.mainCanvas.isInterrupted() || InlogicMidletActivity.DEFAULT_ACTIVITY.bScreenLocked)
			return;
		if (apPlayers== null || apPlayers[iSoundID] == null)
			return;							
		
		try
		{
			// A count of zero or less means loop forever. A positive count only results in a
			// single unlooped play in onPrepared.
			if(iLoops > 0)
				loops = iLoops;
			else
				loops = -1;
			// playback starts in onPrepared
			apPlayers[iSoundID].prepareAsync();
			abPaused[iSoundID] = false;
			apPlayers[iSoundID].setVolume(0.5f, 0.5f);	            	
		}
		catch(Exception err)
		{
		}
	}
	
	public static void playSfx(String strFileName)
	{
		if (!bSoundsOn)
			return;	
			
		if(InlogicMidletActivity.DEFAULT_ACTIVITY.bScreenLocked)
			return;
		
		PlaySfx(strFileName, 1.0f, false);	
	}	

	public static void playSfx(String strFileName, boolean bCheck)
	{
		if (!bSoundsOn)
			return;	
			
		if(InlogicMidletActivity.DEFAULT_ACTIVITY.bScreenLocked)
			return;
		
		PlaySfx(strFileName, 1.0f, bCheck);	
	}
	public static void PlaySfx(String strFileName, float fRate, boolean bCheck)
	{
		if (!bSoundsOn)
			return;	
		
		if(X.mainCanvas.isInterrupted() || InlogicMidletActivity.DEFAULT_ACTIVITY.bScreenLocked)
			return;
				
		lPlaySfxTime = System.currentTimeMillis();
		
		// Each call raises the priority, so newer effects outrank older ones when the pool is
		// full.
		priority++;
		Integer pID = null;				
		failed = false;

		if (mapSfxPlayers.containsKey(strFileName))
		{
			pID = mapSfxPlayers.get(strFileName);	
		}
		else
		{
		 	try
		 	{
		 		AssetFileDescriptor pAFD = MIDlet.DEFAULT_MIDLET.getActivity().getAssets().openFd("sfx/" + strFileName);
		 		pID = pSoundPool.load(pAFD, 1);
		 		mapSfxPlayers.put(strFileName, pID);
		 		pAFD.close();
		 	}
		 	catch(Exception err)
		 	{
		 		err.printStackTrace();
		 		failed = true;
		 	}		 
		}
		
		// A failed first load is tried once more right away; if it succeeds, the cache entry is
		// replaced.
		if (pSoundPool==null || failed==true)
		{
			try
		 	{
		 		AssetFileDescriptor pAFD = MIDlet.DEFAULT_MIDLET.getActivity().getAssets().openFd("sfx/" + strFileName);
		 		pID = pSoundPool.load(pAFD, 1);
		 		mapSfxPlayers.put(strFileName, pID);
		 		pAFD.close();
		 	}
            catch(Exception err)
            {
                    err.printStackTrace();
                    failed = true;
            }
		}
		int maxPeriod = 1000;
		int nWait = 0;
		int i=10;
		// play returns 0 while the sample is not ready yet, so retry a limited number of times
		int iStreamID = pSoundPool.play(pID, 1, 1, priority, 0, fRate);
        // Worst case, nWait climbs to 1000, giving 1000 sleeps of 10 ms, so the caller can block
        // for about ten seconds. If the ID is still 0 after that, the 0 is recorded anyway.
        while(iStreamID == 0)
		{
			if(nWait < maxPeriod)
				nWait = nWait + 1;
			else
			{
				break;
			}
			
			SystemClock.sleep(i);
			
			iStreamID = pSoundPool.play(pID, 1, 1, priority, 0, fRate);
		}
        // With ten slots, writing at index 9 wraps the next index back to 0.
        aiSfxStreamIDs[iSfxStreamIndex] = iStreamID;
        iSfxStreamIndex = (iSfxStreamIndex + 1) % aiSfxStreamIDs.length;
        // Only checked plays become the target of stopSfx.
        if(bCheck==true)
        {
        	sfxStreamID = iStreamID;
        	lPlaySfxTime = System.currentTimeMillis();
        }        			
	}
	
	public static void stopSfx()
	{
		// let the last checked sound play for at least a second before stopping it
		int nWait = 0;
		// lPlaySfxTime is refreshed by every play that passes the gates, not only checked ones, so
		// a later effect pushes the stop back. This loop spins the CPU instead of sleeping.
		while(System.currentTimeMillis() - lPlaySfxTime< 1000)
			nWait++;
		
		try
		{
			Thread.sleep(100);
		} 
		catch (Exception e)	
		{
			e.printStackTrace();
		}
		
		try
		{
			// Resetting to -1 makes a second stopSfx do nothing until the next checked play.
			if(sfxStreamID!=-1)
			{
				pSoundPool.stop(sfxStreamID);
				sfxStreamID = -1;
			}			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void LoadSfxList(String[] strFileNames)
	{
		System.out.println("loading " + strFileNames.length + " sounds");
		// The stream limit is a fifth of the list length using integer division; for example, 25
		// names give 5 simultaneous streams.
		pSoundPool = new SoundPool((strFileNames.length / 5), AudioManager.STREAM_MUSIC, 0);
		Integer pID = null;					
		// Priorities restart at zero for the new pool.
		priority = 0;
		
		// One try covers the whole loop, so the first asset that fails to open leaves the
		// remaining names unloaded. PlaySfx then loads those on first use.
		try
		{
            for(String name : strFileNames)
            {
            	AssetFileDescriptor pAFD = MIDlet.DEFAULT_MIDLET.getActivity().getAssets().openFd("sfx/" + name);
            	pID = pSoundPool.load(pAFD, 1);
            	mapSfxPlayers.put(name, pID);
            	pAFD.close();
            }
		}		
		catch(Exception err)
		{
			err.printStackTrace();
		}		
	}		
}
