package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.TextField;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class WorkerTest extends AppTest {

    @Test
    public void downloadLandsWholeAndEntersTheHistory() throws Exception {
        byte[] data = data(300000);
        serve("d.bin", data);
        ((TextField) DataEntry.mainForm.get(1)).setString("3");
        fetch("http://" + site + "/d.bin", "E:/d.bin", "Download");
        waitForStatus("d.bin\n300000 bytes");
        assertArrayEquals(data, saved("d.bin"));
        assertEquals("http://" + site + "/d.bin", DataEntry.historyList.getString(DataEntry.historyList.size() - 1));
    }

    @Test
    public void autoResumeAsksOnlyForTheRestAndWithoutItTheFileIsWrittenAnew() throws Exception {
        byte[] data = data(50000);
        serve("r.bin", data);
        File file = new File(card, "r.bin");
        Files.write(file.toPath(), new byte[1000]);
        fetch("http://" + site + "/r.bin", "E:/r.bin", "Download");
        waitForStatus("r.bin\n50000 bytes");
        byte[] got = saved("r.bin");
        assertArrayEquals(new byte[1000], java.util.Arrays.copyOf(got, 1000));
        assertArrayEquals(java.util.Arrays.copyOfRange(data, 1000, 50000), java.util.Arrays.copyOfRange(got, 1000, 50000));
        ((ChoiceGroup) DataEntry.mainForm.get(2)).setSelectedIndex(0, false);
        DownloadCanvas.statusText = "";
        fetch("http://" + site + "/r.bin", "E:/r.bin", "Download");
        waitForStatus("r.bin\n50000 bytes");
        assertArrayEquals(data, saved("r.bin"));
    }

    @Test
    public void mainFormChecksTheNameTheFolderAndTheBufferSize() throws Exception {
        serve("c.bin", new byte[] {1});
        fetch("http://" + site + "/c.bin", "", "Download");
        assertEquals("Please Enter a valid filename!", alertText());
        fetch("http://" + site + "/c.bin", "X:/c.bin", "Download");
        assertTrue(alertText().startsWith("You can only save in 'E:/'"));
        TextField bufferSize = (TextField) DataEntry.mainForm.get(1);
        bufferSize.setString("");
        fetch("http://" + site + "/c.bin", "E:/c.bin", "Download");
        assertEquals("5", bufferSize.getString());
        waitForStatus("c.bin\n1 bytes");
        bufferSize.setString("20000");
        fetch("http://" + site + "/c.bin", "E:/c.bin", "Download");
        assertEquals(5, DataEntry.bufferSize);
    }

    @Test
    public void fetchHtmlSourceShowsThePage() throws Exception {
        serve("page.html", "<html>hello</html>".getBytes());
        fetch("http://" + site + "/page.html", "E:/page.html", "Fetch HTML Source");
        for (int i = 0; i < 100 && DataEntry.htmlBox == null; i++)
            Thread.sleep(50);
        waitFor(DataEntry.htmlBox);
        assertEquals("<html>hello</html>", DataEntry.htmlBox.getString());
        press("Back");
        waitFor(DataEntry.urlBox);
    }

    @Test
    public void aboutAndHelpShowOnTheCanvasAndAKeyGoesBack() throws Exception {
        DataEntry.display.setCurrent(DataEntry.mainForm);
        waitFor(DataEntry.mainForm);
        press("About");
        waitForStatus("aED-Dloader\nVersion 1.0.0");
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(-5);
        waitFor(DataEntry.mainForm);
        press("Help");
        waitForStatus("Enter the URL");
        assertTrue(DownloadCanvas.statusText.indexOf("E:/") != -1);
    }
}
