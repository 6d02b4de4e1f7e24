/*
 * Keeps the whole game state in static fields and moves it to and from one versioned record. save
 * writes a version 1 header and then every field and array; load reads them back in the same order
 * or, for any other version, resets everything to starting values. The static helpers open the
 * saved-game connection, act on the record and free the connection, and isSaved and delete check
 * existence first. Until load runs, the box arrays hold only nulls.
 */
package sk.minotra.mania7x7amz;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import sk.minotra.mania7x7amz.rms.RMSHandler;

public class SavedGame implements RMSHandler {

	public static final byte ADD_NEXT_DELAY = 2;
	public static final byte BASIC_DELAY = 2;
	public static final byte BOX_TYPE_NONE = -1;
	public static final byte CHEATS_COUNT = 2;
	public static final byte LINES_TO_NEXT_LEVEL = 40;
	public static final byte TOTAL_BOXES = 49;
	public static final byte TOTAL_UP_NEXT = 6;
	public static final byte UNDO_COUNT = 2;

	public static int iSubscreen = 0;
	public static int iSelectedItem = 0;
	public static int iLevel = 0;
	public static int iLinesToNextLevel = LINES_TO_NEXT_LEVEL;
	public static int iScore = 0;
	public static int iPomScore = 0;
	public static int iCombos = 0;
	public static int iEmptyBoxes = TOTAL_BOXES;
	public static int iCheats = CHEATS_COUNT;
	public static int iUndo = UNDO_COUNT;
	public static int iSelectedBox = -1;
	public static int iDestinationBox = -1;
	public static int iCompletedLines = 0;
	public static int iClearedBoxes = 0;	
	
	public static int iClearStep = 0;
	public static int iUndoStep = 0;
	public static int iResultStep = 0;
	public static int iResultIntroStep = 0;
	public static int iResultCounter = 0;
	public static int iResultIntroCounter = 0;
	public static int iResultMedalCounter = 0;
	public static int iMedal = 0;
	public static int iMedalFrame = 0;
	public static int iStartMoveBoxId = -1;
	public static int iDestMoveBoxId = -1;
	
	public static int updateCounter=0;
	
	public static int iShowedMedal = 0;
	public static int iShowedScore = 0;
	public static int iShowedHighScore = 0;
	public static int iUndoCounter = UNDO_COUNT;
	public static int iBoxStepCounter = BASIC_DELAY;
	public static int iAddNextCounter = ADD_NEXT_DELAY;
	public static int iCheatsUsed = 0;
	public static int iScoreAdded =0;

	public static boolean bSelectedBox = false;
	public static boolean bCheatsActive = false;
	public static boolean bUndoUsed = true;
	
	public static Box[] boxes=new Box[TOTAL_BOXES];
	public static BoxCleared[] boxesCleared=new BoxCleared[TOTAL_BOXES];
	public static BoxUpNext[] boxesUpNext=new BoxUpNext[TOTAL_UP_NEXT];	
	public static byte[] upNext=new byte[TOTAL_UP_NEXT];
	public static byte[] upNextPrepared=new byte[TOTAL_UP_NEXT];
	
	static boolean bSaved = false;
	static SavedGame pInstance = new SavedGame();

	/**
	 * The version 1 layout is a 4-byte version, 34 ints, 3 booleans, 49 boxes of 4 ints and 6
	 * booleans, 49 cleared types, 6 id and type pairs and 12 bytes, so 4 + 136 + 3 + 1078 + 196 +
	 * 48 + 12 = 1477 bytes. A change in order or count on one side shifts every later value on the
	 * other.
	 */
	public void load(DataInputStream dis, String recordName) throws IOException {
		int version = dis.readInt();
		if (version == 1) {			
			// Fields are assigned as they are read, so an IOException part way through leaves
			// earlier fields with new values and later ones with old.
			iSubscreen = dis.readInt();
			iSelectedItem = dis.readInt();
			iLevel = dis.readInt();
			iLinesToNextLevel = dis.readInt();
			iScore = dis.readInt();
			iPomScore = dis.readInt();
			iCombos = dis.readInt();
			iEmptyBoxes = dis.readInt();
			iCheats = dis.readInt();
			iUndo = dis.readInt();
			iSelectedBox = dis.readInt();
			iDestinationBox = dis.readInt();
			iCompletedLines = dis.readInt();
			iClearedBoxes = dis.readInt();
						
			iClearStep = dis.readInt();
			iUndoStep = dis.readInt();
			iResultStep = dis.readInt();
			iResultIntroStep = dis.readInt();
			iResultCounter = dis.readInt();
			iResultIntroCounter = dis.readInt();			
			iResultMedalCounter = dis.readInt();
			iMedal = dis.readInt();
			iMedalFrame = dis.readInt();
			iStartMoveBoxId= dis.readInt();
			iDestMoveBoxId = dis.readInt();
			
			updateCounter = dis.readInt();
						
			iShowedMedal = dis.readInt();
			iShowedScore = dis.readInt();
			iShowedHighScore = dis.readInt();
			iUndoCounter = dis.readInt();
			iBoxStepCounter = dis.readInt();
			iAddNextCounter = dis.readInt();
			iCheatsUsed = dis.readInt();
			iScoreAdded = dis.readInt();
			
			bSelectedBox = dis.readBoolean();
			bCheatsActive = dis.readBoolean();
			bUndoUsed= dis.readBoolean(); 
			
			// Fresh arrays are built with counts taken from the constants, not from the stream.
			// Each Box starts at (0,0), and the saved fields then overwrite it.
			boxes=new Box[TOTAL_BOXES];
			for (int i = 0; i < boxes.length; i++) {		
				boxes[i]=new Box(0,0);
				boxes[i].iCoordX = dis.readInt();
				boxes[i].iCoordY = dis.readInt();
				boxes[i].iType = dis.readInt();
				boxes[i].iStep = dis.readInt();
				
				boxes[i].bEmpty = dis.readBoolean();
				boxes[i].bAvailable = dis.readBoolean();
				boxes[i].bTrace = dis.readBoolean();
				boxes[i].bDestination = dis.readBoolean();
				boxes[i].bDestination2 = dis.readBoolean();
				boxes[i].bSelected = dis.readBoolean();				
			}
			
			boxesCleared=new BoxCleared[TOTAL_BOXES];
			for (int i = 0; i < boxesCleared.length; i++) {		
				boxesCleared[i]=new BoxCleared();
				boxesCleared[i].iType = dis.readInt();
			}
			
			boxesUpNext=new BoxUpNext[TOTAL_UP_NEXT];
			for (int i = 0; i < boxesUpNext.length; i++) {		
				boxesUpNext[i]=new BoxUpNext();
				boxesUpNext[i].id = dis.readInt();
				boxesUpNext[i].iType = dis.readInt();
			}
			
			upNext=new byte[TOTAL_UP_NEXT];
			for (int i = 0; i < upNext.length; i++) {				
				// readByte sign-extends, so BOX_TYPE_NONE written as -1 comes back as -1.
				upNext[i]=dis.readByte();				
			}
			
			upNextPrepared=new byte[TOTAL_UP_NEXT];
			for (int i = 0; i < upNextPrepared.length; i++) {				
				upNextPrepared[i]=dis.readByte();				
			}					
		}
		else {			
			// These values match the field initializers, so a record that is not version 1 behaves
			// like a new game.
			iSubscreen = 0;
			iSelectedItem = 0;
			iLevel = 0;
			iLinesToNextLevel = LINES_TO_NEXT_LEVEL;
			iScore = 0;
			iPomScore = 0;
			iCombos = 0;
			iEmptyBoxes = TOTAL_BOXES;
			iCheats = CHEATS_COUNT;
			iUndo = UNDO_COUNT;
			iSelectedBox = -1;
			iDestinationBox = -1;
			iCompletedLines = 0;
			iClearedBoxes = 0;	
			
			iClearStep = 0;
			iUndoStep = 0;
			iResultStep = 0;
			iResultIntroStep = 0;
			
			iResultCounter = 0;
			iResultIntroCounter = 0;
			iResultMedalCounter = 0;
			iMedal = 0;
			iMedalFrame = 0;
			iStartMoveBoxId =-1;
			iDestMoveBoxId =-1;
			updateCounter=0;
			
			iShowedMedal = 0;
			iShowedScore = 0;
			iShowedHighScore = 0;
			
			iUndoCounter = UNDO_COUNT;
			iBoxStepCounter = BASIC_DELAY;
			iAddNextCounter = ADD_NEXT_DELAY;
			
			iCheatsUsed = 0;
			iScoreAdded = 0;

			bSelectedBox = false;
			bCheatsActive = false;
			bUndoUsed = true;
			
			boxes=new Box[TOTAL_BOXES];
			for (int i = 0; i < boxes.length; i++) {		
				boxes[i]=new Box(0,0);
				// Default boxes come from init instead of stored fields.
				boxes[i].init();		
			}
			
			boxesCleared=new BoxCleared[TOTAL_BOXES];
			for (int i = 0; i < boxesCleared.length; i++) {		
				boxesCleared[i]=new BoxCleared();
				boxesCleared[i].init();
			}
			
			boxesUpNext=new BoxUpNext[TOTAL_UP_NEXT];
			for (int i = 0; i < boxesUpNext.length; i++) {		
				boxesUpNext[i]=new BoxUpNext();
				boxesUpNext[i].init();
			}
			
			upNext=new byte[TOTAL_UP_NEXT];
			for (int i = 0; i < upNext.length; i++) {				
				// Both queues start with every slot at BOX_TYPE_NONE.
				upNext[i]=BOX_TYPE_NONE;				
			}
			
			upNextPrepared=new byte[TOTAL_UP_NEXT];
			for (int i = 0; i < upNextPrepared.length; i++) {				
				upNextPrepared[i]=BOX_TYPE_NONE;				
			}			
		}
	}

	/**
	 * Expects every slot of boxes, boxesCleared and boxesUpNext to be non-null, as load leaves
	 * them. The loops use the arrays' own lengths, while load reads fixed TOTAL_BOXES and
	 * TOTAL_UP_NEXT counts, so the arrays must keep those lengths.
	 */
	public void save(DataOutputStream dos, String recordName) throws IOException {
		dos.writeInt(1);		
		
		dos.writeInt(iSubscreen);
		dos.writeInt(iSelectedItem);
		dos.writeInt(iLevel);
		dos.writeInt(iLinesToNextLevel);
		dos.writeInt(iScore);
		dos.writeInt(iPomScore);
		dos.writeInt(iCombos);
		dos.writeInt(iEmptyBoxes);
		dos.writeInt(iCheats);
		dos.writeInt(iUndo);
		dos.writeInt(iSelectedBox);		
		dos.writeInt(iDestinationBox);
		dos.writeInt(iCompletedLines);
		dos.writeInt(iClearedBoxes);
		
		dos.writeInt(iClearStep);
		dos.writeInt(iUndoStep);
		dos.writeInt(iResultStep);
		dos.writeInt(iResultIntroStep);
		dos.writeInt(iResultCounter);
		dos.writeInt(iResultIntroCounter);
		dos.writeInt(iResultMedalCounter);
		dos.writeInt(iMedal);
		dos.writeInt(iMedalFrame);
		dos.writeInt(iStartMoveBoxId);
		dos.writeInt(iDestMoveBoxId);
		
		dos.writeInt(updateCounter);
		
		dos.writeInt(iShowedMedal);
		dos.writeInt(iShowedScore);
		dos.writeInt(iShowedHighScore);
		dos.writeInt(iUndoCounter);
		dos.writeInt(iBoxStepCounter);
		dos.writeInt(iAddNextCounter);
		
		dos.writeInt(iCheatsUsed);
		dos.writeInt(iScoreAdded);

		dos.writeBoolean(bSelectedBox);
		dos.writeBoolean(bCheatsActive);
		dos.writeBoolean(bUndoUsed);
		
		for (int i = 0; i < boxes.length; i++) {		
			dos.writeInt(boxes[i].iCoordX);
			dos.writeInt(boxes[i].iCoordY);
			dos.writeInt(boxes[i].iType);
			dos.writeInt(boxes[i].iStep);
			
			dos.writeBoolean(boxes[i].bEmpty);
			dos.writeBoolean(boxes[i].bAvailable);
			dos.writeBoolean(boxes[i].bTrace);
			dos.writeBoolean(boxes[i].bDestination);
			dos.writeBoolean(boxes[i].bDestination2);
			dos.writeBoolean(boxes[i].bSelected);
		}
		
		for (int i = 0; i < boxesCleared.length; i++) {		
			dos.writeInt(boxesCleared[i].iType);
		}
		
		for (int i = 0; i < boxesUpNext.length; i++) {		
			dos.writeInt(boxesUpNext[i].id);
			dos.writeInt(boxesUpNext[i].iType);	
		}
		for (int i = 0; i < upNext.length; i++) {		
			// writeByte keeps the low 8 bits; these values are already bytes, so they round-trip
			// unchanged.
			dos.writeByte(upNext[i]);
		}
		for (int i = 0; i < upNextPrepared.length; i++) {		
			dos.writeByte(upNextPrepared[i]);
		}
	}

	/**
	 * Writes only version 0, which load turns into starting values.
	 */
	public void setDefault(DataOutputStream dos, String recordName) throws IOException {
		dos.writeInt(0);
	}

	/**
	 * A missing record is created before the read, and the connection is freed afterwards, so each
	 * call opens a fresh one.
	 */
	public static void load() {		
		RMSObjects.createRMSConnect(RMSObjects.RMS_SAVED_GAME);
		if (!RMSObjects.rmsConnects[RMSObjects.RMS_SAVED_GAME].isExist()) {
			RMSObjects.rmsConnects[RMSObjects.RMS_SAVED_GAME].create();
		}
		RMSObjects.rmsConnects[RMSObjects.RMS_SAVED_GAME].load();
		RMSObjects.freeRMSConnect(RMSObjects.RMS_SAVED_GAME);
	}

	public static void save() {		
		RMSObjects.createRMSConnect(RMSObjects.RMS_SAVED_GAME);
		if (!RMSObjects.rmsConnects[RMSObjects.RMS_SAVED_GAME].isExist()) {
			RMSObjects.rmsConnects[RMSObjects.RMS_SAVED_GAME].create();
		}
		RMSObjects.rmsConnects[RMSObjects.RMS_SAVED_GAME].save();
		RMSObjects.freeRMSConnect(RMSObjects.RMS_SAVED_GAME);
	}

	/**
	 * Removes the record only when it exists.
	 */
	public static void delete() {		
		RMSObjects.createRMSConnect(RMSObjects.RMS_SAVED_GAME);
		if (RMSObjects.rmsConnects[RMSObjects.RMS_SAVED_GAME].isExist()) {
			RMSObjects.rmsConnects[RMSObjects.RMS_SAVED_GAME].delete();
		}
		RMSObjects.freeRMSConnect(RMSObjects.RMS_SAVED_GAME);
	}	
	
	/**
	 * Reports existence only: the record is never read, so its version and contents play no part.
	 * The static bSaved is set to the same result.
	 */
	public static boolean isSaved() {		
		bSaved = false;
		RMSObjects.createRMSConnect(RMSObjects.RMS_SAVED_GAME);
		if (RMSObjects.rmsConnects[RMSObjects.RMS_SAVED_GAME].isExist()) {
			bSaved = true;
		}
		RMSObjects.freeRMSConnect(RMSObjects.RMS_SAVED_GAME);
		
		return bSaved;
	}
}
