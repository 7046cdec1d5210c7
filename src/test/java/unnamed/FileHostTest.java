package unnamed;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class FileHostTest extends AppTest {

    @Test
    public void shareLinkDownloadsTheFileBehindItsPage() throws Exception {
        byte[] data = data(20000);
        serve("mf.bin", data);
        fetch("http://www.mediafire.com/file/abc/mf.bin", "E:/mf.bin", "Download");
        waitForStatus("mf.bin\n20000 bytes");
        assertArrayEquals(data, saved("mf.bin"));
        fetch("http://www.4shared.com/file/1/none.bin", "E:/none.bin", "Download");
        waitForStatus("No download link found");
    }
}
