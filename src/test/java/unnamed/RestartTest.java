package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class RestartTest extends AppTest {

    @Test
    public void settingsAreKeptBetweenRuns() throws Exception {
        serve("k.bin", new byte[] {1});
        String url = "http://" + site + "/k.bin";
        press("Trick Menu");
        waitFor(QueryConfigForm.form);
        QueryConfigForm.textFields[2].setString("?k=1");
        press("Ok");
        waitFor(DataEntry.urlBox);
        press("Turn off @Trick");
        DataEntry.urlBox.setString(url);
        press("Next");
        waitFor(DataEntry.mainForm);
        DataEntry.saveAsField.setString("E:/k.bin");
        ((TextField) DataEntry.mainForm.get(1)).setString("64");
        ((ChoiceGroup) DataEntry.mainForm.get(2)).setSelectedIndex(0, false);
        press("Download");
        restart();
        assertEquals(url, DataEntry.urlBox.getString());
        assertEquals("E:/k.bin", DataEntry.saveAsField.getString());
        assertEquals("64", ((TextField) DataEntry.mainForm.get(1)).getString());
        assertFalse(((ChoiceGroup) DataEntry.mainForm.get(2)).isSelected(0));
        assertFalse(DataEntry.trickOn);
        assertEquals(url, DataEntry.historyList.getString(0));
        assertEquals("?k=1", QueryConfigForm.Handler[2]);
    }
}
