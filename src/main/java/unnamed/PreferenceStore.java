package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * String preferences kept in RMS, one record store per key holding a single record.
 */
public final class PreferenceStore {

	/**
	 * Returns the stored value, or "" when nothing is stored under the key.
	 */
	public static String read(String key) {
		byte[] data = Chaser.readRecord(key);
		// Decoded with the platform default encoding, as write encodes.
		return (data != null) ? new String(data) : "";
	}

	public static void write(String key, String value) {
		byte[] data = value.getBytes();
		try {
			// true creates the store on the first write for a key.
			RecordStore store = RecordStore.openRecordStore(key, true);
			// The first record added to a store has id 1, so it is rewritten in place.
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}
}
