package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UrlBoxTest extends AppTest {

    @Test
    public void startLoadsTheRootsAndShowsTheUrlBox() throws Exception {
        assertTrue(DataEntry.allowedRoots, DataEntry.allowedRoots.indexOf("'E:/'") != -1);
        assertEquals("Enter URL", current().getTitle());
    }

    @Test
    public void nextFetchesTheUrlAndProposesItsFileName() throws Exception {
        serve("song.mp3", new byte[] {1, 2, 3});
        DataEntry.urlBox.setString("http://" + site + "/song.mp3?x=1");
        press("Next");
        waitFor(DataEntry.mainForm);
        assertEquals("song.mp3", DataEntry.saveAsField.getString());
    }

    @Test
    public void emptyUrlGivesAnAlert() throws Exception {
        DataEntry.urlBox.setString("");
        press("Next");
        assertEquals("Please Enter a valid URL!", alertText());
    }

    @Test
    public void missingFileGivesAnAlertOverTheUrlBox() throws Exception {
        DataEntry.urlBox.setString(site + "/none.bin");
        press("Next");
        assertTrue(alertText().indexOf("404") != -1);
    }

    @Test
    public void clearEmptiesTheBox() throws Exception {
        DataEntry.urlBox.setString("example.test/a.bin");
        press("Clear");
        assertEquals("", DataEntry.urlBox.getString());
    }
}
