/*
 * Stand-in for the crash-report SDK's report storage. Messages are appended to the current log
 * file, each after its length as four bytes; rolling the logs closes that file as a report
 * (report-<time>.pb). With no report server here, the reports stay in the app's files.
 */
package io.tpa.tpalib.utils;

import android.util.Log;

import io.tpa.tpalib.ext.TpaLog;
import io.tpa.tpalib.protobuf.nano.ProtobufMessages;
import io.tpa.tpalib.protobuf.runtime.MessageNano;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PersistHelper {

    private static final String TAG = "PersistHelper";

    private static File directory;

    public static void init(File dir) {
        dir.mkdirs();
        directory = dir;
    }

    public static boolean isInitialized() {
        return directory != null;
    }

    public static ProtobufMessages.BaseMessage initializedBaseMessageInstance() {
        ProtobufMessages.BaseMessage message = new ProtobufMessages.BaseMessage();
        message.sessionUuid = TpaLog.getSessionUuid();
        message.timestamp = System.currentTimeMillis() / 1000.0;
        return message;
    }

    /**
     * @param roll true to close the log as a report right after this message.
     */
    public static synchronized void saveProtobufMessage(ProtobufMessages.BaseMessage message, boolean roll) {
        if (directory == null) return;
        try {
            DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(directory, "current.pb"), true));
            try {
                byte[] bytes = MessageNano.toByteArray(message);
                out.writeInt(bytes.length);
                out.write(bytes);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "Could not save report message", e);
        }
        if (roll) rollLogs();
    }

    public static synchronized void rollLogs() {
        if (directory == null) return;
        File current = new File(directory, "current.pb");
        if (current.exists()) {
            current.renameTo(new File(directory, "report-" + System.currentTimeMillis() + ".pb"));
        }
    }
}
