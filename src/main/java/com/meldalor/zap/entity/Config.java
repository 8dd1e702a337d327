/*
 * Holds fixed logging settings. Builder starts from defaults, and each setter returns the builder
 * for chaining. create copies the current values into a new Config.
 */
package com.meldalor.zap.entity;

/**
 * Zap settings, built with {@link Builder}. compressEnable and fileSizeLimitDay are kept as given;
 * Zap does not act on them.
 */
public class Config {
    /**
     * NONE here silences logcat entirely, whatever the call's level.
     */
    public final Level logcatLevel;
    public final boolean recordEnable;
    public final Level recordLevel;
    public final boolean compressEnable;
    public final int overdueDay;
    public final int fileSizeLimitDay;

    private Config(Builder builder) {
        logcatLevel = builder.logcatLevel;
        recordEnable = builder.recordEnable;
        recordLevel = builder.recordLevel;
        compressEnable = builder.compressEnable;
        overdueDay = builder.overdueDay;
        fileSizeLimitDay = builder.fileSizeLimitDay;
    }

    public static class Builder {
        /**
         * DEBUG is the lowest real level, so by default every call reaches logcat.
         */
        private Level logcatLevel = Level.DEBUG;
        /**
         * Off by default, so no file is written until this is enabled.
         */
        private boolean recordEnable = false;
        private Level recordLevel = Level.DEBUG;
        private boolean compressEnable = false;
        /**
         * Zap.initialize turns days into milliseconds: 3 becomes 3 * 24 * 60 * 60 * 1000 =
         * 259,200,000 before expired folders are deleted.
         */
        private int overdueDay = 3;
        private int fileSizeLimitDay = 15;

        public Builder setLogcatLevel(Level level) {
            logcatLevel = level;
            return this;
        }

        public Builder setRecordEnable(boolean enable) {
            recordEnable = enable;
            return this;
        }

        public Builder setRecordLevel(Level level) {
            recordLevel = level;
            return this;
        }

        public Builder setCompressEnable(boolean enable) {
            compressEnable = enable;
            return this;
        }

        public Builder setOverdueDay(int day) {
            overdueDay = day;
            return this;
        }

        public Builder setFileSizeLimitDay(int limit) {
            fileSizeLimitDay = limit;
            return this;
        }

        /**
         * Values are copied, so changing the builder afterwards leaves Configs already created
         * unchanged.
         */
        public Config create() {
            return new Config(this);
        }
    }
}
