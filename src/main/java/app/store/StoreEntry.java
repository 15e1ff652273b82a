package app.store;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An entry a RecordStoreList keeps: it writes and reads its own fields.
 */
public interface StoreEntry {
	void write(DataOutputStream out) throws IOException;

	/**
	 * Must read the fields in the same order and format that write produced them.
	 */
	void read(DataInputStream in) throws IOException;
}
