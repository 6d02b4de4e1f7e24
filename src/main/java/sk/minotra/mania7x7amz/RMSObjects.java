/*
 * Holds one lazily created record connection per slot, 0 for the profile and 1 for the saved game,
 * each tied to its record name and handler. Freeing a slot drops its connection, so the next
 * create builds a fresh one.
 */
package sk.minotra.mania7x7amz;

import sk.minotra.mania7x7amz.rms.RMSConnect;

public class RMSObjects {
	public static final int RMS_PROFILE = 0;
	public static final int RMS_SAVED_GAME = 1;
	public static final int TOTAL_RMSS = 2;

	public static RMSConnect[] rmsConnects = new RMSConnect[TOTAL_RMSS];
	public static Profile profile = new Profile();
	public static SavedGame savedGame = new SavedGame();
	/**
	 * An existing connection is reused; an index with no case leaves its slot null.
	 */
	public static void createRMSConnect(int rmsIndex) {
		if (rmsConnects[rmsIndex] == null) {
			switch (rmsIndex) {
				case RMS_PROFILE:
					rmsConnects[rmsIndex] = new RMSConnect("profile.conf", profile);
					break;
				case RMS_SAVED_GAME:
					rmsConnects[rmsIndex] = new RMSConnect("savedGame.conf", savedGame);
					break;
			}
		}
	}

	public static void freeRMSConnect(int rmsIndex) {
		rmsConnects[rmsIndex] = null;
		System.gc();
	}	
}
