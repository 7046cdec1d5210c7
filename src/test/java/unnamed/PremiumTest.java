package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class PremiumTest extends AppTest {

    private Form showPremiumForm() throws Exception {
        DataEntry.display.setCurrent(DataEntry.mainForm);
        waitFor(DataEntry.mainForm);
        press("RS Premium Account");
        for (int i = 0; i < 100 && !"RS Premium Account".equals(current().getTitle()); i++)
            Thread.sleep(50);
        return (Form) current();
    }

    private void login(String name, String password) throws Exception {
        Form form = showPremiumForm();
        ((TextField) form.get(0)).setString(name);
        ((TextField) form.get(1)).setString(password);
        DownloadCanvas.statusText = "";
        press("Next");
    }

    @Test
    public void loginStoresTheAccountAndARapidShareLinkThenDownloads() throws Exception {
        byte[] data = data(70000);
        serve("rs.bin", data);
        fetch("http://rapidshare.com/files/42/rs.bin", "E:/rs.bin", "Download");
        waitForStatus("rs.bin\n");
        assertTrue(new String(saved("rs.bin")).indexOf("premium account is needed") != -1);
        login("me@example.test", "p&ss word");
        waitForStatus("Premium account\nme@example.test stored");
        restart();
        assertEquals("me@example.test", DataEntry.accountName);
        assertEquals("p&ss word", DataEntry.accountPassword);
        new File(card, "rs.bin").delete();
        fetch("http://rapidshare.com/files/42/rs.bin", "E:/rs.bin", "Download");
        waitForStatus("rs.bin\n70000 bytes");
        assertArrayEquals(data, saved("rs.bin"));
    }

    @Test
    public void emptyLoginIsRefusedAndStoresNothing() throws Exception {
        String code = DataEntry.premiumCode;
        String name = DataEntry.accountName;
        login("me", "");
        waitForStatus("Login failed");
        assertEquals(code, DataEntry.premiumCode);
        assertEquals(name, DataEntry.accountName);
    }

    @Test
    public void backReturnsToTheMainFormAndClearRemovesTheAccount() throws Exception {
        DataEntry.accountName = "me";
        assertEquals("me", ((TextField) showPremiumForm().get(0)).getString());
        press("Back");
        waitFor(DataEntry.mainForm);
        showPremiumForm();
        press("Clear");
        waitFor(DataEntry.mainForm);
        assertNull(DataEntry.accountName);
        assertEquals("", ((TextField) showPremiumForm().get(0)).getString());
    }
}
