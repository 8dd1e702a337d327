/*
 * Maps a Level to a one-letter code: NONE and DEBUG share "D", and any other constant gets "D" if
 * declared before DEBUG, otherwise "E".
 */
package com.meldalor.zap.util;

import com.meldalor.zap.entity.Level;

public class LogLevelCode {
    public static String toLetter(Level level) {
        switch (level) {
            case NONE:
            case DEBUG:
                return "D";
            case INFO:
                return "I";
            case WARNING:
                return "W";
            case ERROR:
                return "E";
            default:
                return level.ordinal() < Level.DEBUG.ordinal() ? "D" : "E";
        }
    }
}
