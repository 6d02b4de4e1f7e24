/*
 * Checks that Profile and SavedGame keep their values through a save and a load in the app's
 * record store. Each test gets a fresh App without going to the menu, and stop disposes of it.
 * everyField gives every static, non-final SavedGame field except bSaved a value derived from its
 * position, then reads the same values back after a reload. A profile record holding only an int 2
 * and a boolean, written through RMSConnect with a bare RMSHandler, makes Profile.load fall back
 * to its defaults.
 */
package sk.minotra.mania7x7amz.screen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import sk.minotra.mania7x7amz.Box;
import sk.minotra.mania7x7amz.Profile;
import sk.minotra.mania7x7amz.SavedGame;
import sk.minotra.mania7x7amz.rms.RMSConnect;
import sk.minotra.mania7x7amz.rms.RMSHandler;

/**
 * The profile and the saved game kept as records of the app.
 */
@RunWith(J2meTestRunner.class)
public class RecordsTest
{
	private App app;

	@Before
	public void start()
	{
		app = new App(480, 800);
	}

	@After
	public void stop()
	{
		app.stop();
	}

	/** Sets (fill) or reads back (check) every number and flag of SavedGame to a value of its own. */
	private static void everyField(boolean fill) throws IllegalAccessException
	{
		// n is raised before each use, so the first eligible field gets n = 2: an int becomes 6
		// and a boolean true; the next gets n = 3, giving 9 and false. Fields of other types use
		// up a number but are neither set nor checked.
		int n = 1;
		for (Field f : SavedGame.class.getDeclaredFields())
		{
			if (!Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers()) || f.getName().equals("bSaved"))
			{
				continue;
			}
			f.setAccessible(true);
			n++;
			if (f.getType() == int.class)
			{
				if (fill)
				{
					f.setInt(null, n * 3);
				}
				// In fill mode this confirms the set took hold; in check mode it compares the
				// value loaded back.
				assertEquals(f.getName(), n * 3, f.getInt(null));
			}
			else if (f.getType() == boolean.class)
			{
				if (fill)
				{
					f.setBoolean(null, n % 2 == 0);
				}
				assertEquals(f.getName(), n % 2 == 0, f.getBoolean(null));
			}
		}
	}

	@Test
	public void theSavedGameKeepsEveryFieldAndIsGoneOnceDeleted() throws Exception
	{
		SavedGame.load();
		everyField(true);
		for (int i = 0; i < ScreenMain.TOTAL_BOXES; i++)
		{
			// Each box gets its own coordinates, type and trace flag, so any swap or loss shows up
			// after the reload.
			SavedGame.boxes[i] = new Box(i % 7, i / 7);
			SavedGame.boxes[i].setType(i % 5);
			SavedGame.boxes[i].bTrace = i % 2 == 0;
			SavedGame.boxesCleared[i].iType = i % 3;
		}
		for (int i = 0; i < ScreenMain.TOTAL_UP_NEXT; i++)
		{
			SavedGame.boxesUpNext[i].set(i * 7, i % 5);
			SavedGame.upNext[i] = (byte) i;
			// For i = 5 the byte is 4 - 5 = -1, the last value expected below.
			SavedGame.upNextPrepared[i] = (byte) (4 - i);
		}
		SavedGame.save();
		assertTrue(SavedGame.isSaved());

		SavedGame.load();
		everyField(false);
		for (int i = 0; i < ScreenMain.TOTAL_BOXES; i++)
		{
			Box box = SavedGame.boxes[i];
			assertEquals(i % 7, box.iCoordX);
			assertEquals(i / 7, box.iCoordY);
			assertEquals(i % 5, box.iType);
			assertFalse(box.bEmpty);
			assertEquals(i % 2 == 0, box.bTrace);
			assertEquals(i % 3, SavedGame.boxesCleared[i].iType);
		}
		for (int i = 0; i < ScreenMain.TOTAL_UP_NEXT; i++)
		{
			assertEquals(i * 7, SavedGame.boxesUpNext[i].id);
			assertEquals(i % 5, SavedGame.boxesUpNext[i].iType);
		}
		// Six bytes here, so the preview holds six entries.
		assertArrayEquals(new byte[]{0, 1, 2, 3, 4, 5}, SavedGame.upNext);
		assertArrayEquals(new byte[]{4, 3, 2, 1, 0, -1}, SavedGame.upNextPrepared);

		// After delete the record is gone, and the next load holds the defaults: score 0 and 49
		// empty boxes.
		SavedGame.delete();
		assertFalse(SavedGame.isSaved());
		SavedGame.load();
		assertEquals("a new record holds the defaults", 0, SavedGame.iScore);
		assertEquals(49, SavedGame.iEmptyBoxes);
	}

	@Test
	public void theProfileIsKeptAndARecordOfAnotherVersionGivesTheDefaults()
	{
		Profile.bMusic = false;
		Profile.iBestScore = 1234;
		Profile.iBestMedal = 1;
		Profile.iHighestLevel = 3;
		Profile.save();
		Profile.bMusic = true;
		Profile.iBestScore = 0;
		Profile.load();
		assertFalse(Profile.bMusic);
		assertEquals(1234, Profile.iBestScore);
		assertEquals(1, Profile.iBestMedal);
		assertEquals(3, Profile.iHighestLevel);

		// Overwrites profile.conf with a record of only an int 2 and a boolean false.
		new RMSConnect("profile.conf", new RMSHandler()
		{
			public void load(DataInputStream dis, String recordName)
			{
			}

			public void save(DataOutputStream dos, String recordName) throws IOException
			{
				dos.writeInt(2);
				dos.writeBoolean(false);
			}

			public void setDefault(DataOutputStream dos, String recordName)
			{
			}
		}).save();
		// That record gives the defaults: music on, best score 0 and highest level 0.
		Profile.load();
		assertTrue(Profile.bMusic);
		assertEquals(0, Profile.iBestScore);
		assertEquals(0, Profile.iHighestLevel);
	}
}
