/*
 * Streams a file into an OkHttp request body in 2048-byte chunks and reports upload progress as
 * whole percentages. For each chunk, writeTo first posts a ProgressRunnable holding the bytes
 * already sent and the file length to the main looper, then writes the chunk, so the listener is
 * called on the main thread.
 */
package app.quavotix.matrimony.network;

import android.os.Handler;
import android.os.Looper;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

import java.io.File;
import java.io.FileInputStream;

public class ProgressRequestBody extends RequestBody {

    public interface ProgressListener {
        void onProgress(int percent);
    }

    private File file;
    private ProgressListener listener;
    private String contentType;

    public ProgressRequestBody(File file, String contentType, ProgressListener listener) {
        this.contentType = contentType;
        this.file = file;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(contentType + "/*");
    }

    @Override
    public long contentLength() {
        // java.io.File reports 0 for a missing file. writeTo then fails when it opens the stream.
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) {
        try {
            long fileLength = file.length();
            byte[] buffer = new byte[2048];
            FileInputStream in = new FileInputStream(file);
            long uploaded = 0;

            try {
                int read;
                Handler handler = new Handler(Looper.getMainLooper());
                // Progress is posted before the chunk is counted: a 5000-byte file posts 0, 2048
                // and 4096, which report 0, 40 and 81 percent.
                while ((read = in.read(buffer)) != -1) {
                    handler.post(new ProgressRunnable(uploaded, fileLength));
                    uploaded += read;
                    sink.write(buffer, 0, read);
                }
            } finally {
                in.close();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions unchanged, since the overridden method declares none
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private class ProgressRunnable implements Runnable {
        private long bytesWritten;
        private long totalBytes;

        public ProgressRunnable(long bytesWritten, long totalBytes) {
            this.bytesWritten = bytesWritten;
            this.totalBytes = totalBytes;
        }

        @Override
        public void run() {
            // An empty file makes the first read return -1, so no runnable is posted and this
            // division is not reached.
            int percent = (int)((100 * bytesWritten) / totalBytes);
            listener.onProgress(percent);
        }
    }
}
