package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HistoryTest extends AppTest {

    @Test
    public void historyListsDownloadsAndGivesOneBack() throws Exception {
        serve("a.bin", new byte[] {1});
        serve("b.bin", new byte[] {2});
        fetch("http://" + site + "/a.bin", "E:/a.bin", "Download");
        fetch("http://" + site + "/b.bin", "E:/b.bin", "Download");
        fetch("http://" + site + "/a.bin", "E:/a.bin", "Download");
        waitForStatus("a.bin");
        showUrlBox();
        DataEntry.urlBox.setString("");
        press("History");
        waitFor(DataEntry.historyList);
        assertEquals(2, DataEntry.historyList.size());
        DataEntry.historyList.setSelectedIndex(0, true);
        press("Remove");
        press("Download");
        waitFor(DataEntry.urlBox);
        assertEquals("http://" + site + "/b.bin", DataEntry.urlBox.getString());
        press("History");
        waitFor(DataEntry.historyList);
        press("Clear");
        assertEquals(0, DataEntry.historyList.size());
        press("Back");
        waitFor(DataEntry.urlBox);
    }
}
