package io.tpa.tpalib.ext;

import android.annotation.SuppressLint;
import android.util.Log;

import io.tpa.tpalib.Config;
import io.tpa.tpalib.lifecycle.AppLifeCycle;
import io.tpa.tpalib.lifecycle.MonitorForLog;
import io.tpa.tpalib.protobuf.nano.ProtobufMessages;
import io.tpa.tpalib.utils.PersistHelper;
import io.tpa.tpalib.utils.ReportUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Simple remote logging utility. You use this class instead of Android native Log class. You can
 * use this for logging to Logcat and sending log to remote backend. Supported settings:
 *
 * <ul><li>remote - Forward logs to the backend.</li>
 * <li>logcat - Forward logs to Logcat.</li>
 * <li>both - Forward logs to both Logcat and to backend.</li>
 * <li>none - No logging.</li></ul>
 *
 * If no setting is specified it will send logs to both Logcat as well as the backend.
 *
 * @see io.tpa.tpalib.Config
 *
 */
@SuppressLint("UseValueOf")
public class TpaLog{

    private static final String TAG = "TpaLog";

    private static String sessionUuid;
    private static Type type = Type.LOGCAT;
    private static Timer timer;
    private static List<BufferedLog> buffered = new ArrayList<BufferedLog>();

    /**
     * Intended to be used only internally.
     */
    public static void register(){
        setLogType(Config.getLogSetting());
    }

    /**
     * Set logging settings. Intended to be used internally.
     * @param logStr    Logging settings.
     */
    public static void setLogType(String logStr){
        if (Config.debug())
            Log.d(TAG, "Using logging settings: " + logStr);

        if (logStr == null || "".equals(logStr.trim())) {
            type = Type.BOTH;
        } else{

            // Simple remote logging config. Only remote, only local or both.
            final String upper = logStr.trim().toUpperCase();
            if (upper.equals("NONE"))
                type =  Type.NONE;
            else if (upper.equals("BOTH"))
                type = Type.BOTH;
            else if (upper.equals("LOGCAT"))
                type = Type.LOGCAT;
            else if (upper.equals("FILE"))
                type = Type.REMOTE;
            else if (upper.equals("REMOTE"))
                type = Type.REMOTE;
            else{
                type = Type.BOTH;
                if (Config.debug()) Log.d(TAG, "Unrecognized logging parameter " + logStr);
            }
        }

        // Register lifecycle monitoring for logging.
        AppLifeCycle.getInstance().add(new MonitorForLog());
    }

    /**
     * Start session. Start log rolling scheduler for this logging.
     */
    public static void appStarted() {
        if (sessionUuid == null){
            if (Config.debug())
                Log.d(TAG, "Creating new Session UUID");
            sessionUuid = UUID.randomUUID().toString();
        }

        final ProtobufMessages.SessionStart sessionStart = new ProtobufMessages.SessionStart();
        sessionStart.deviceUuid = Installation.id();
        sessionStart.appVersion = Constants.APP_VERSION;
        sessionStart.additionalInfo = ReportUtils.getSystemDetailsAsProtobufStringPair();

        final ProtobufMessages.BaseMessage baseMsg = PersistHelper.initializedBaseMessageInstance();
        baseMsg.sessionStart = sessionStart;

        PersistHelper.saveProtobufMessage(baseMsg, true);
        emptyLogBuffer();

        // Roll logs every two minutes.
        if (timer != null) timer.cancel();

        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                PersistHelper.rollLogs();
            }
        }, 2 * 60 * 1000, 2 * 60 * 1000);
    }

    /**
     * Ends session and stops the log rolling scheduler.
     */
    public static void appEnding(){
        final ProtobufMessages.SessionEnd sessionEnd = new ProtobufMessages.SessionEnd();

        final ProtobufMessages.BaseMessage baseMsg = PersistHelper.initializedBaseMessageInstance();
        baseMsg.sessionEnd = sessionEnd;

        PersistHelper.saveProtobufMessage(baseMsg, true);

        if (timer != null){
            timer.cancel();
            timer = null;
        }

        sessionUuid = null;
    }

    public static String getSessionUuid() {
        if (sessionUuid == null){
            if (Config.debug())
                Log.d(TAG, "Creating new Session UUID");
            sessionUuid = UUID.randomUUID().toString();
        }

        return sessionUuid;
    }

    public static void d(String tag, String txt, Object... params){
        addLog(LogLevel.DEBUG, tag, txt, params);
    }

    public static void i(String tag, String txt, Object... params){
        addLog(LogLevel.INFO, tag, txt, params);
    }

    public static void w(String tag, String txt, Object... params){
        addLog(LogLevel.WARNING, tag, txt, params);
    }

    public static void e(String tag, String txt, Object... params){
        addLog(LogLevel.ERROR, tag, txt, params);
    }

    private static void addLog(LogLevel level, String tag, String format, Object... params){
        if (!isLoggingEnabled()) return;

        final String log;
        if (params != null && params.length > 0) {
            log = String.format(format, params);
        } else {
            log = format;
        }

        // Write to Logcat
        if (toLogcat()) {
            switch (level){
                case DEBUG:
                    Log.d(tag, log);
                    break;
                case INFO:
                    Log.i(tag, log);
                    break;
                case WARNING:
                    Log.w(tag, log);
                    break;
                case ERROR:
                    Log.e(tag, log);
                    break;
                default:
                    Log.d(tag, level.name() + " : " + log);
            }
        }

        if (remoteLogging()){
            if (sessionUuid == null){
                // Buffer, no session started yet
                buffered.add(new BufferedLog(tag, log, level));

            } else{
                // Add directly to session log
                final ProtobufMessages.SessionLog logEntry = new ProtobufMessages.SessionLog();
                logEntry.logLevel = level.name();
                logEntry.tag = tag;
                logEntry.text = log;

                final ProtobufMessages.BaseMessage baseMsg = PersistHelper.initializedBaseMessageInstance();
                baseMsg.sessionLog = logEntry;
                PersistHelper.saveProtobufMessage(baseMsg, false);
            }
        }
    }

    private static void emptyLogBuffer(){
        if (Config.debug()) {
            Log.d(TAG, "Emptying log buffer");
        }

        final Iterator<BufferedLog> it = buffered.iterator();
        while(it.hasNext()) {
            final BufferedLog item = it.next();
            final ProtobufMessages.SessionLog logEntry = new ProtobufMessages.SessionLog();
            logEntry.text = item.text;
            logEntry.tag = item.tag;
            logEntry.logLevel = item.level.name();

            final ProtobufMessages.BaseMessage baseMsg = PersistHelper.initializedBaseMessageInstance();
            baseMsg.sessionLog = logEntry;
            PersistHelper.saveProtobufMessage(baseMsg, false);
        }
        buffered.clear();
    }

    public static boolean isLoggingEnabled(){
        return type != Type.NONE;
    }

    private static boolean toLogcat(){
        return type == Type.BOTH ||
               type == Type.LOGCAT;
    }

    private static boolean remoteLogging(){
        return (type == Type.BOTH || type == Type.FILE || type == Type.REMOTE) &&
                Config.canReport();
    }

    /**
     * Log levels, not exported to user
     */
    private enum LogLevel{
        DEBUG, INFO, WARNING, ERROR
    }

    /**
     * Logging types
     */
    public enum Type{
        /**
         * Nothing to write
         */
        NONE,

        /**
         * Write to Logcat only.
         */
        LOGCAT,

        /**
         * Write to storage where all logs are stored for later sending from application.
         */
        @Deprecated
        FILE,

        /**
         * The same as FILE.
         */
        REMOTE,

        /**
         * Write to both logcat and remote storage.
         */
        BOTH,
    }

    /**
     * Internal temporary log buffer.
     */
    private static class BufferedLog{
        public String tag;
        public String text;
        public LogLevel level;

        public BufferedLog(String tag, String text, LogLevel level) {
            this.tag = tag;
            this.text = text;
            this.level = level;
        }
    }
}
