/*
 * Stand-in for the crash-report SDK's settings. Of the settings the app gives, the log type is
 * the one the stand-in acts on; analytics, shake feedback and update checks need the report
 * server and are not offered here.
 */
package io.tpa.tpalib;

import io.tpa.tpalib.ext.CrashHandling;
import io.tpa.tpalib.ext.TpaLog;

public class TpaConfiguration {

    final TpaLog.Type logType;

    private TpaConfiguration(TpaLog.Type logType) {
        this.logType = logType;
    }

    public static class Builder {

        private TpaLog.Type logType = TpaLog.Type.BOTH;

        public Builder(String appId, String serverUrl) {
        }

        public Builder setLogType(TpaLog.Type logType) {
            this.logType = logType;
            return this;
        }

        public Builder setCrashHandling(CrashHandling crashHandling) {
            return this;
        }

        public Builder enableAnalytics(boolean enable) {
            return this;
        }

        public Builder useShakeFeedback(boolean enable, Object feedbackHandler) {
            return this;
        }

        public Builder updateInterval(int seconds) {
            return this;
        }

        public Builder useApi14(boolean enable) {
            return this;
        }

        public TpaConfiguration build() {
            return new TpaConfiguration(logType);
        }
    }
}
