package com.meldalor.zap.entity;

/**
 * Log levels in ascending order. As a threshold, NONE turns that output off.
 */
public enum Level {
    NONE,
    DEBUG,
    INFO,
    WARNING,
    ERROR
}
