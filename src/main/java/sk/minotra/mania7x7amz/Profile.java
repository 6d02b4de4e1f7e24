/*
 * Stores the music setting, best score, best medal, highest level and a flag as one versioned
 * record through the RMSHandler load and save callbacks. The static load and save open the profile
 * connection, create the record if it is missing, run the transfer and free the connection. The
 * fields are static, so every instance reads and writes the same values.
 */
package sk.minotra.mania7x7amz;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import sk.minotra.mania7x7amz.rms.RMSHandler;

public class Profile implements RMSHandler {
	public static boolean bMusic = true;
	
	public static int iBestScore = 0;
	public static int iBestMedal = 0;
	public static int iHighestLevel = 0;
	
	public static boolean trackerSentMessages = false;
	
	static Profile pInstance = new Profile();

	/**
	 * Reads must follow save's order: version, boolean, three ints, boolean. Any version other
	 * than 1, including the 0 that setDefault writes, resets every field to its initial value.
	 */
	public void load(DataInputStream dis, String recordName) throws IOException {
		int version = dis.readInt();
		if (version == 1) {			
			bMusic = dis.readBoolean();
			iBestScore = dis.readInt();
			iBestMedal = dis.readInt();
			iHighestLevel = dis.readInt();
			trackerSentMessages = dis.readBoolean();
		}
		else {
			bMusic = true;
			
			iBestScore = 0;
			iBestMedal =0;
			iHighestLevel =0;
			
			trackerSentMessages = false;
		}
	}

	public void save(DataOutputStream dos, String recordName) throws IOException {
		dos.writeInt(1);
		
		dos.writeBoolean(bMusic);
		
		dos.writeInt(iBestScore);
		dos.writeInt(iBestMedal );
		dos.writeInt(iHighestLevel);
		
		dos.writeBoolean(trackerSentMessages);
	}

	/**
	 * Writes only version 0, which load turns into defaults.
	 */
	public void setDefault(DataOutputStream dos, String recordName) throws IOException {
		dos.writeInt(0);
	}

	public static void load() {
		RMSObjects.createRMSConnect(RMSObjects.RMS_PROFILE);
		if (!RMSObjects.rmsConnects[RMSObjects.RMS_PROFILE].isExist()) {
			RMSObjects.rmsConnects[RMSObjects.RMS_PROFILE].create();
		}
		RMSObjects.rmsConnects[RMSObjects.RMS_PROFILE].load();
		RMSObjects.freeRMSConnect(RMSObjects.RMS_PROFILE);		
	}

	public static void save() {		
		RMSObjects.createRMSConnect(RMSObjects.RMS_PROFILE);
		if (!RMSObjects.rmsConnects[RMSObjects.RMS_PROFILE].isExist()) {
			RMSObjects.rmsConnects[RMSObjects.RMS_PROFILE].create();
		}
		RMSObjects.rmsConnects[RMSObjects.RMS_PROFILE].save();
		RMSObjects.freeRMSConnect(RMSObjects.RMS_PROFILE);		
	}	
}
