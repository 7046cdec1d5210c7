package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HistoryTest extends AppTest {

    private void download(String url) throws Exception {
        DataEntry.urlBox.setString(url);
        press("Next");
        waitFor(DataEntry.mainForm);
        DataEntry.saveAsField.setString("E:/" + DataEntry.saveAsField.getString());
        press("Download");
        showUrlBox();
    }

    @Test
    public void historyListsDownloadsAndGivesOneBack() throws Exception {
        serve("a.bin", new byte[] {1});
        serve("b.bin", new byte[] {2});
        download("http://" + site + "/a.bin");
        download("http://" + site + "/b.bin");
        download("http://" + site + "/a.bin");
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
