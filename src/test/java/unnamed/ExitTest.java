package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends AppTest {

    @Test
    public void pauseSaysPausedAndExitStoresTheHistoryAndEnds() throws Exception {
        MIDletBridge.getMIDletAccess().pauseApp();
        assertEquals("Paused...", DownloadCanvas.statusText);
        DataEntry.historyList.append("http://example.test/h.bin", null);
        DataEntry.urlBox.setString("http://example.test/last.bin");
        press("Exit");
        for (int i = 0; i < 200 && MIDletBridge.getCurrentMIDlet() == DataEntry.instance; i++)
            Thread.sleep(50);
        assertNotSame(DataEntry.instance, MIDletBridge.getCurrentMIDlet());
        RecordReader reader = new RecordReader(RecordStore.openRecordStore("DataEntryHistoryURL", false));
        reader.select(1);
        assertEquals("http://example.test/h.bin", reader.readString());
        reader = new RecordReader(RecordStore.openRecordStore("DataEntryLastURL", false));
        reader.select(1);
        assertEquals("http://example.test/last.bin", reader.readString());
    }
}
