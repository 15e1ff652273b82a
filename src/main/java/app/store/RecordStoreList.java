/*
 * Keeps an ordered list of up to capacity entries in an RMS record store, together with an
 * in-memory copy of each entry's bytes. One header record, marked by a first byte of 1, holds the
 * count in bytes 1 and 2 and then one byte per list position naming the slot shown there. Each
 * entry record starts with byte 0 followed by its slot as a short. A list position resolves
 * through the header to a slot, and that slot resolves through recordIds to the RMS id and through
 * recordIndex to the cached bytes. open must succeed before the store-backed methods are called.
 */
package app.store;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class RecordStoreList {
	private int capacity;
	private RecordStore store = null;
	public boolean existing = false;

	private int count = 0;
	private byte[] header;
	private byte[] recordIndex;
	private int[] recordIds;
	private int headerRecordId = -1;
	/**
	 * Bitmap of occupied slots: slot pos is bit pos & 31 of word pos >> 5.
	 */
	private int[] usedSlots;
	private Vector records = new Vector();

	public RecordStoreList(int capacity) {
		this.capacity = capacity;
		recordIndex = new byte[this.capacity];
		recordIds = new int[this.capacity];
		// Leaves one spare word: a capacity of 100 gives 4 words, or 128 bits.
		usedSlots = new int[capacity / 32 + 1];
	}

	public RecordStoreList(int capacity, String name) {
		this(capacity);
		open(name);
	}

	/**
	 * Skips full words (all bits set), then counts the low set bits; a word of 0b0111 gives 3. A
	 * free slot must exist, which insert ensures by checking count against capacity first.
	 */
	private int findFreeSlot() {
		int i = 0;
		while (usedSlots[i] == 0xffffffff) {
			i++;
		}
		int pos = 0;
		int u = usedSlots[i];
		while ((u & 1) == 1) {
			pos++;
			u = u >> 1;
		}
		return pos + (i << 5);
	}

	public void toggleSlot(int pos) {
		// XOR, so the same call both takes and frees a slot, and callers must know the slot's
		// current state.
		usedSlots[pos >> 5] ^= 1 << (pos & 31);
	}

	public boolean open(String name) {
		try {
			// Opens without creating first, so existing is true only for a store that was already
			// there; the not-found path creates the store.
			store = RecordStore.openRecordStore(name, false);
			existing = true;
			if (store.getNumRecords() > 0) {
				return loadRecords();
			} else {
				return resetStore();
			}
		} catch (RecordStoreNotFoundException e0) {
			try {
				store = RecordStore.openRecordStore(name, true);
				existing = false;
				return resetStore();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public void close() {
		try {
			store.closeRecordStore();
		} catch (Exception e) {
		}
		store = null;
	}

	public boolean isExisting() {
		return existing;
	}

	public boolean isModifiedSince(long lastUpdate) {
		try {
			if (store.getLastModified() > lastUpdate) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	private boolean resetStore() {
		try {
			count = 0;
			header = new byte[capacity + 3];
			header[0] = 1;
			header[1] = 0;
			header[2] = 0;
			// Read before addRecord, so it is the id the header record receives.
			headerRecordId = store.getNextRecordID();
			store.addRecord(header, 0, header.length);

			for (int i = 0; i < usedSlots.length; i++) {
				usedSlots[i] = 0;
			}
			records.removeAllElements();
			return true;
		} catch (Exception ex) {
		}
		return false;
	}

	private boolean writeHeader() {
		if (headerRecordId != -1) {
			header[0] = 1;
			// The count is stored big-endian: 300 gives bytes 1 and 44.
			header[1] = (byte) (count >> 8);
			header[2] = (byte) (count & 0xff);
			try {
				store.setRecord(headerRecordId, header, 0, header.length);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	private boolean loadRecords() {
		try {
			for (int i = 0; i < usedSlots.length; i++) {
				usedSlots[i] = 0;
			}
			records.removeAllElements();
			RecordEnumeration en = store.enumerateRecords(null, null, false);
			while (en.hasNextElement()) {
				try {
					int id = en.nextRecordId();
					byte[] record = store.getRecord(id);
					// Both bytes are read unsigned, so a count or slot of 128 or more reads back
					// whole.
					int index = ((record[1] & 0xff) << 8) + (record[2] & 0xff);
					if (record[0] == 1) {
						// master-record
						headerRecordId = id;
						count = index;
						header = record;
					} else {
						// Each entry record restores its slot bit, its RMS id and its cache
						// position; an id deleted in the meantime is skipped.
						toggleSlot(index);
						recordIds[index] = id;
						records.addElement(record);
						recordIndex[index] = (byte) (records.size() - 1);
					}
				} catch (InvalidRecordIDException irie) {
					// ignored
				} catch (RecordStoreException e) {
					return false;
				}
			}
			en.destroy();
		} catch (RecordStoreNotOpenException e) {
			return false;
		}
		return true;
	}

	public int getCount() {
		return count;
	}

	private byte[] serialize(StoreEntry entry, int usedSlot) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream os = new DataOutputStream(bos);
			// Byte 0 marks an entry, unlike the header's 1; read skips these first three bytes.
			os.writeByte(0);
			os.writeShort(usedSlot);
			entry.write(os);
			byte[] buffer = bos.toByteArray();
			os.close();
			return buffer;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public boolean add(StoreEntry entry) {
		// Appends at the end, at the position equal to count.
		return insert(entry, count);
	}

	public boolean insert(StoreEntry entry, int slot) {
		try {
			if (count == capacity) {
				return false; // full!
			}
			int usedSlot = findFreeSlot();
			// Taken before addRecord, so it matches the id the new record is given.
			int id = store.getNextRecordID();
			byte[] bs = serialize(entry, usedSlot);

			store.addRecord(bs, 0, bs.length);
			// Count and slot are taken once the record is stored, so a failed write leaves no
			// entry; count goes up before the shift below so the new last position is included.
			count++;
			toggleSlot(usedSlot);
			records.addElement(bs);
			recordIndex[usedSlot] = (byte) (records.size() - 1);
			recordIds[usedSlot] = id;

			// List positions from slot to count-2 move one place right to free position slot. With
			// count now 3 and slot 0, bytes 5 and 4 take the values of bytes 4 and 3.
			int pos = count - 1 + 3;
			while (pos > slot + 3) {
				header[pos] = header[pos - 1];
				pos--;
			}
			// Slots are stored as one byte each and read back unsigned, so up to 256 of them.
			header[slot + 3] = (byte) usedSlot;
			return writeHeader();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	public boolean swap(int n1, int n2) {
		// Only the display order changes; the records and their slots stay as they are.
		byte b1 = header[n1 + 3];
		header[n1 + 3] = header[n2 + 3];
		header[n2 + 3] = b1;
		return writeHeader();
	}

	/**
	 * Positions between the two shift one step toward fromIndex's old place. Moving 1 to 3 shifts
	 * 2 and 3 down to 1 and 2, then position 3 takes the original.
	 */
	public boolean move(int fromIndex, int toIndex) {
		byte sourceElement = header[fromIndex + 3];
		if (fromIndex > toIndex) {
			for (int i = fromIndex + 3; i > toIndex + 3; i--) {
				header[i] = header[i - 1];
			}

		} else {
			int i;
			for (i = fromIndex + 3; i < toIndex + 3; i++) {
				header[i] = header[i + 1];
			}
		}
		header[toIndex + 3] = sourceElement;
		return writeHeader();
	}

	public boolean update(int slot, StoreEntry entry) {
		try {
			int usedSlot = header[slot + 3] & 0xff;
			int id = recordIds[usedSlot];
			int index = recordIndex[usedSlot] & 0xff;

			byte[] bs = serialize(entry, usedSlot);
			// The record keeps its RMS id and slot, so only its bytes and the cached copy change.
			store.setRecord(id, bs, 0, bs.length);

			records.setElementAt(bs, index);
			return writeHeader();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean remove(int slot) {
		try {
			if (slot < 0 || slot >= count) {
				return false;
			}
			int usedSlot = header[slot + 3] & 0xff;
			int id = recordIds[usedSlot];
			int index = recordIndex[usedSlot] & 0xff;

			// remove the record
			store.deleteRecord(id);
			// Removing from the Vector shifts later elements down, which is why the index fix
			// below is needed.
			records.removeElementAt(index);

			// shift the header
			int pos = slot + 3;
			while (pos < count - 1 + 3) {
				header[pos] = header[pos + 1];
				pos++;
			}
			
			// shift index
			for (int i=0;i<recordIndex.length;i++) {
				if ((recordIndex[i] & 0xff) > index) {
					recordIndex[i]--;
				}
			}

			count--;
			// Frees the slot bit so findFreeSlot can reuse it.
			toggleSlot(usedSlot);
			return writeHeader();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	public boolean clear() {
		try {
			RecordEnumeration en = store.enumerateRecords(null, null, false);
			while (en.hasNextElement()) {
				// Deletes the header record too; resetStore then writes a fresh one.
				store.deleteRecord(en.nextRecordId());
			}
			en.destroy();
			return resetStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean read(int slot, StoreEntry entry) {
		try {
			int usedSlot = header[slot + 3] & 0xff;
			int index = recordIndex[usedSlot] & 0xff;

			// Reads from the cached bytes, not from the store.
			ByteArrayInputStream bis = new ByteArrayInputStream((byte[]) records.elementAt(index));
			DataInputStream is = new DataInputStream(bis);
			is.readByte(); // skip type
			is.readShort(); // skip slot
			entry.read(is);
			is.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	private void dump(byte[] buffer,int startIndex, int length, String debugName) {
		System.out.println(debugName);
		for (int i=startIndex;i<startIndex+length;i++) {
			System.out.print(buffer[i]+", ");
			
		}
		System.out.println();
	}

	/**
	 * Prints the position-to-slot bytes and the slot-to-cache-index table as signed byte values.
	 */
	public void dumpMaps() {
		dump(header, 3,  count, "no2id");
		dump(recordIndex, 0, capacity, "id2index");
	}
}
