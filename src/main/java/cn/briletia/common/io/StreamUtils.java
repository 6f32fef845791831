/*
 * copy moves bytes in 8 KB chunks until the end of the stream. readString builds on it to turn a
 * whole stream into UTF-8 text.
 */
package cn.briletia.common.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils {
    private StreamUtils() {
    }

    /** The whole stream as UTF-8 text, closing it; null when it can't be read. */
    public static String readString(InputStream in) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            copy(in, bytes);
            // A read error returns null rather than throwing, so null means the text could not be
            // read.
            return new String(bytes.toByteArray(), "UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            try {
                // The input is closed on every path, including a failed read, so the caller must
                // not use it afterwards.
                in.close();
            } catch (IOException ignored) {
                // nothing left to read
            }
        }
    }

    /** Copies the stream to the end; neither stream is closed. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            // Only the n bytes actually read are written, because the last chunk usually fills
            // just part of the buffer.
            out.write(buffer, 0, n);
        }
    }
}
