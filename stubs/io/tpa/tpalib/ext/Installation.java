/*
 * Stand-in for the crash-report SDK's installation id: a random id made on the first start and
 * kept in the app's files, so the reports of one installation share it.
 */
package io.tpa.tpalib.ext;

import android.content.Context;

import io.tpa.tpalib.utils.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class Installation {

    private static String id;

    public static void init(Context context) {
        File file = new File(context.getFilesDir(), "tpa_installation");
        try {
            if (!file.exists()) {
                FileOutputStream out = new FileOutputStream(file);
                try {
                    out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
                } finally {
                    out.close();
                }
            }
            id = new String(IOUtils.readFile(file), "UTF-8");
        } catch (IOException e) {
            id = UUID.randomUUID().toString();
        }
    }

    public static String id() {
        return id;
    }
}
