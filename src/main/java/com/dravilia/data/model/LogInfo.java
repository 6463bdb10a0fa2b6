package com.dravilia.data.model;

public class LogInfo {
    public LogInfo() {
    }

    public LogInfo(final String error, final String stackTrace) {
        // The limit counts UTF-16 chars; null traces skip the check.
        final int CHAR_LIMIT = 1024;
        if (stackTrace != null && stackTrace.length() > CHAR_LIMIT) {
            stackTrace.substring(0, CHAR_LIMIT);
        }
    }
}
