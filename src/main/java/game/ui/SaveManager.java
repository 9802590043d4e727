/*
 * Maps Saveable objects onto numbered records of the "game" record store. openStore opens or
 * creates the store and pads it with empty records, readRecord and writeRecord move an object's
 * state through an in-memory data stream, and closeStore releases the store. Callers must call
 * openStore before reading or writing and closeStore afterwards; with no open store, every read
 * and write returns false. Errors are swallowed and reported only as false return values, and
 * deleteSave removes the whole store.
 */
package game.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Manages input and output between the RMS and Java objects.
 * SaveManager has methods for deleting previous save information
 * and for reading / writing records from / to the RMS.
 */
public class SaveManager
{
	/**
	 * Record store reference
	 */
	private RecordStore store = null;
	
	/**
	 * Reference to the main MIDlet
	 */
	protected GameMidlet midlet;
	
	/**
	 * Instantiates a Save Manager for the specified MIDlet
	 */
	SaveManager(GameMidlet midlet) {
		this.midlet = midlet;
	}
	
	/**
	 * Fills the record store with empty records
	 * @param i Lowest filler index (inclusive)
	 * @param n Highest filler index (inclusive)
	 */
	private void padRecords(int i, int n) throws RecordStoreException {
		// Empty records give readRecord and writeRecord slots to address before anything has been
		// saved. The loop adds n - i + 1 records, so from a fresh store (i = 0) it adds four.
		byte[] bytes = new byte[0];
		for (int index = i; index <= n; index++)
			this.store.addRecord( bytes, 0, bytes.length );
	}
	
	/**
	 * Deletes the record store, if it exists
	 */
	public static final void deleteSave() {
		//	Try to delete the record store
		try {
			RecordStore.deleteRecordStore("game");
		} catch (Throwable t) { }
	}
	
	/**
	 * Opens a data store
	 * @return Opening the data store succeeded?
	 */
	public final boolean openStore() {
		//	Initialize the data store
		store = null;
		try {
			store = RecordStore.openRecordStore("game", true);
			int n = this.store.getNumRecords();
			// A store that already holds three or more records is left as it is.
			if (n < 3) {
				//	Create filler records
				padRecords(n, 3);
			}
		} catch (Throwable t) {
			//	Data store is not OK, remove it
			try {
				// A store that cannot be opened or padded is deleted, so the next attempt starts
				// from an empty store.
				RecordStore.deleteRecordStore("game");
			} catch (Throwable t2) {
				//	Can't delete the data store, possibly not allowed
			}
			
			//	Saving the game is not possible
			return false;
		}
		
		//	Successfully initialized the data store
		return true;
	}
	
	/**
	 * Reads a record into a saveable object
	 * @param n Record index
	 * @param s The item to read the state into
	 * @return Reading the serializable was OK?
	 */
	public final boolean readRecord(int n, Saveable s) {
		//	Nothing to read into, or no store
		if (s == null || this.store == null)
			return false;
		
		//	Note that the process was successful
		boolean success = true;
		
		//	Retrieve the record
		DataInputStream in;
		try {
			// A record that does not exist throws here and is treated like an empty one.
			byte[] data = this.store.getRecord(n);
			
			//	If no data was found, ignore it
			if (data == null || data.length == 0)
				return false;
			
			//	Consume the data
			in = new DataInputStream(
				new ByteArrayInputStream(
					data));
			
			//	Read data
			try {
				// If readState fails part way, the object may already hold some of the new values,
				// and the result is still false.
				s.readState( in );
				in.close();
			} catch (Throwable t) {
				success = false;
			}
		} catch (Throwable t) {
			//	No data was saved
			return false;
		}
		
		//	Retrieved the data successfully
		return success;
	}
	
	/**
	 * Empties a record
	 * @param index Index of the record
	 */
	public final void clearRecord(int index) {
		try {
			//	Generate empty record
			byte[] bytes = new byte[0];
			// Zero-length data marks the slot as empty, which readRecord reports as false.
			if (this.store != null)
				this.store.setRecord(index, bytes, 0, 0);
		} catch (Throwable t) { }
	}
	
	/**
	 * Writes the state of a saveable object to a record
	 * @param n Record index
	 * @param s The item to write the state from
	 * @return Writing the serializable was OK?
	 */
	public final boolean writeRecord(int n, Saveable s) {
		//	Nothing to write, or no store
		if (s == null || this.store == null)
			return false;
		
		//	Note that the process was successful
		boolean success = true;
		
		DataOutputStream out;
		ByteArrayOutputStream os;
		try {
			//	Prepare the output
			os = new ByteArrayOutputStream();
			out = new DataOutputStream(
				os);
			
			//	Write data
			try {
				//	Store the object's state
				s.writeState( out );
				
				//	Commit to the RMS
				byte[] data = os.toByteArray();
				// The bytes are taken from the buffer only after writeState returns, so a failing
				// writeState leaves the old record unchanged.
				this.store.setRecord(n, data, 0, data.length);
				
				//	Close the writer
				out.close();
			} catch (Throwable t) {
				success = false;
			}
		} catch (Throwable t) {
			//	Failed saving data
			return false;
		}
		
		//	Stored the data successfully
		return success;
	}
	
	/**
	 * Closes the data store
	 */
	public final void closeStore() {
		if (this.store != null) {
			//	Close store
			try {
				// Errors on close are ignored. store is reset to null either way, so later reads
				// and writes return false.
				this.store.closeRecordStore();
			} catch (Throwable t) { }
			
			//	Not in use
			this.store = null;
		}
	}
}
