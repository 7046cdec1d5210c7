package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
