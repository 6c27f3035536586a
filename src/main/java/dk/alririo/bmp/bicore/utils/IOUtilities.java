package dk.alririo.bmp.bicore.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream copies; a failed copy is logged and reported through the result, not thrown.
 */
public class IOUtilities {

    private static final int BUFFER_SIZE = 8 * 1024;

    /**
     * Copies the stream to its end into the output; neither stream is closed.
     */
    public static boolean copy(InputStream in, OutputStream out) {
        byte[] buffer = new byte[BUFFER_SIZE];
        try {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes the bytes into the output, which is not closed.
     */
    public static boolean copy(byte[] data, OutputStream out) {
        try {
            out.write(data);
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
