/*
 * Reads a whole file or a whole input stream into memory. readFile returns the raw bytes and
 * refuses files of 2 GB or more, while streamAsString collects bytes in a growing buffer and
 * decodes them as UTF-8.
 */
package io.tpa.tpalib.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class IOUtils {
    private static final String TAG = IOUtils.class.getSimpleName();

    public static byte[] readFile(File file) throws IOException {
        // Open file
        RandomAccessFile f = new RandomAccessFile(file, "r");
        try {
            // Get and check length
            long longlength = f.length();
            // Narrowing to int truncates large sizes: 3,000,000,000 bytes becomes a negative int,
            // so the comparison below catches any length that does not fit an array.
            int length = (int) longlength;
            if (length != longlength)
                throw new IOException("File size >= 2 GB");
            // Read file and return data
            byte[] data = new byte[length];
            f.readFully(data);
            return data;
        } finally {
            // The file is closed in finally, so it is released even when readFully throws.
            f.close();
        }
    }

    public static String streamAsString(InputStream is) throws IOException {
        byte[] buf = new byte[0x2000];
        int len = 0;
        for (; ; ) {
            int read = is.read(buf, len, buf.length - len);
            // The loop ends when read returns -1 at end of stream, and also on 0.
            if (read <= 0)
                break;
            len += read;
            // Doubling when full keeps the requested length above zero, for example 8192 to 16384.
            // With no free room, read would return 0 and stop the loop before the stream ends.
            if (len == buf.length) {
                final byte[] newbuf = new byte[len * 2];
                System.arraycopy(buf, 0, newbuf, 0, len);
                buf = newbuf;
            }
        }
        return new String(buf, 0, len, "UTF-8");
    }
}
