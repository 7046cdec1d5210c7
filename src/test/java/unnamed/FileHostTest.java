package unnamed;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class FileHostTest extends AppTest {

    @Test
    public void shareLinkDownloadsTheFileBehindItsPage() throws Exception {
        byte[] data = WorkerTest.data(20000);
        serve("mf.bin", data);
        fetch("http://www.mediafire.com/file/abc/mf.bin", "E:/mf.bin", "Download");
        waitForStatus("mf.bin\n20000 bytes");
        assertArrayEquals(data, Files.readAllBytes(new File(card, "mf.bin").toPath()));
        fetch("http://www.4shared.com/file/1/none.bin", "E:/none.bin", "Download");
        waitForStatus("No download link found");
    }
}
