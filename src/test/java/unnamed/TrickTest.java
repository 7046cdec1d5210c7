package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import hosts.HostServer;

public class TrickTest extends AppTest {

    private String next() throws Exception {
        showUrlBox();
        DataEntry.urlBox.setString("example.test/t.bin");
        press("Next");
        waitFor(DataEntry.mainForm);
        return HostServer.lastRequest;
    }

    @Test
    public void trickMenuAndTrickSwitchChangeTheRequests() throws Exception {
        serve("t.bin", new byte[] {1});
        press("Trick Menu");
        waitFor(QueryConfigForm.form);
        QueryConfigForm.textFields[2].setString("?via=op");
        QueryConfigForm.TfHost.setString("wap.op.example");
        press("Ok");
        waitFor(DataEntry.urlBox);
        String request = next();
        assertTrue(request, request.startsWith("GET http://wap3g.indosat.com@example.test/t.bin?via=op\n"));
        assertTrue(request, request.indexOf("X-Online-Host: wap.op.example") != -1);
        showUrlBox();
        press("Turn off @Trick");
        request = next();
        assertTrue(request, request.startsWith("GET http://example.test/t.bin?via=op\n"));
        // Cancel goes back and keeps what Ok stored
        press("Trick Menu");
        waitFor(QueryConfigForm.form);
        QueryConfigForm.textFields[2].setString("");
        press("Cancel");
        waitFor(DataEntry.mainForm);
        assertEquals("?via=op", QueryConfigForm.Handler[2]);
    }
}
