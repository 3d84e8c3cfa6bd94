/*
 * Checks the upload body that streams a file and reports progress. Writing a 5000-byte file into
 * an in-memory buffer must copy every byte and post the progress callbacks to the main looper
 * instead of calling them during the write. A file that cannot be opened must fail on write with
 * FileNotFoundException and report a length of zero.
 */
package app.quavotix.matrimony.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgressRequestBodyTest {

    @Test
    public void writesTheFileAndPostsProgressToTheMainLooper() throws Exception {
        File file = File.createTempFile("upload", ".jpg");
        byte[] data = new byte[5000];
        // Byte i holds i cut down to a byte, so the 5000 bytes run through 0..255 over and over,
        // and a dropped or reordered chunk would fail the buffer comparison.
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        Files.write(file.toPath(), data);
        List<Integer> progress = new ArrayList<>();
        ProgressRequestBody body = new ProgressRequestBody(file, "image", progress::add);

        Buffer sink = new Buffer();
        body.writeTo(sink);
        // The write has returned, but the progress values were only posted, so the list stays
        // empty until the main looper is idled on the next line.
        assertEquals(0, progress.size());           // posted, not yet run
        shadowOf(Looper.getMainLooper()).idle();

        assertArrayEquals(data, sink.readByteArray());
        assertEquals(5000, body.contentLength());
        assertEquals("image/*", body.contentType().toString());
        assertEquals(Arrays.asList(0, 40, 81), progress);
    }

    @Test
    public void aMissingFileFails() throws Exception {
        // The listener fails the test if any progress is reported for a file that was never
        // opened.
        ProgressRequestBody body = new ProgressRequestBody(new File("/no/such/file.jpg"), "image", p -> fail());
        try {
            body.writeTo(new Buffer());
            fail("expected FileNotFoundException");
        } catch (Exception expected) {
            assertTrue(expected instanceof FileNotFoundException);
            assertEquals(0, body.contentLength());
        }
    }
}
