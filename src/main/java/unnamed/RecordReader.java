package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Reads one record at a time as DataOutputStream wrote it. A missing record throws from select.
 */
public class RecordReader {

    private RecordStore recordStore;

    private DataInputStream input;

    public RecordReader(final RecordStore recordStore) {
        this.recordStore = recordStore;
    }

    public void select(final int id) throws RecordStoreException {
        input = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(id)));
    }

    public String readString() throws IOException {
        return input.readUTF();
    }

    public boolean readBoolean() throws IOException {
        return input.readBoolean();
    }

    public int readInt() throws IOException {
        return input.readInt();
    }
}
