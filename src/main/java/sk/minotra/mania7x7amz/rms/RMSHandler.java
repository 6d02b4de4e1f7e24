package sk.minotra.mania7x7amz.rms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Reads and writes the data of one record for RMSConnect.
 */
public interface RMSHandler
{
	/**
	 * The stream starts at the beginning of the record. Any IOException is printed by RMSConnect,
	 * not passed on.
	 */
	void load(DataInputStream dis, String recordName) throws IOException;

	/**
	 * The record name lets one handler serve several records.
	 */
	void save(DataOutputStream dos, String recordName) throws IOException;

	/** Writes the content of a newly created record. */
	void setDefault(DataOutputStream dos, String recordName) throws IOException;
}
