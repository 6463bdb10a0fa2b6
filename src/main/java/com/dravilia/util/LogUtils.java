/*
 * Wraps Crashlytics and builds error reports for the application. `initCrashReporting` starts
 * Fabric and clears the breadcrumb list. `setUserInfo` stores the device identifiers, and
 * `addLogEntry` appends breadcrumbs while keeping only the newest ten. `reportError` gathers the
 * identifiers, device, OS and locale details and the breadcrumbs serialized as JSON. It passes
 * them all to the application's `postErrorLog`. Breadcrumbs and identifiers are static, so they
 * are shared by every caller until cleared or overwritten.
 */
package com.dravilia.util;

import android.content.Context;
import android.os.Build;
import android.text.format.DateFormat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dravilia.DraviliaApplication;
import com.dravilia.data.model.LogInfo;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class LogUtils {

    /**
     * Oldest entry first; trimmed from the front so its size never exceeds `maxLogEntries` after
     * an add.
     */
    private final static List<LogInfo> logEntries = new ArrayList<>();

    private static int maxLogEntries = 10;

    private enum InfoKey {
        dravilia_uuid,
        dravilia_id,
    }

    /**
     * Keyed by the InfoKey constant's name; filled by `setUserInfo`.
     */
    private final static HashMap<String, Object> customData = new HashMap<>();

    public static void initCrashReporting(Context context) {
        Fabric.with(context, new Crashlytics());

        Crashlytics.setString("vcs_hash", "");

        clearLogEntries();
    }

    public static void setUserInfo(String draviliaUUID, String draviliaId) {
        putInfo(InfoKey.dravilia_uuid, draviliaUUID);
        putInfo(InfoKey.dravilia_id, draviliaId);
    }

    private static void putInfo(InfoKey key, String value) {
        customData.put(key.name(), value);
    }

    private static String getInfo(InfoKey key) {
        // A missing key or a stored null both give null; other values are returned through
        // `toString`.
        Object value = customData.containsKey(key.name()) ? customData.get(key.name()) : null;

        if (value == null) {
            return null;
        }

        return value.toString();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    private static String serializeLogEntries() {
        // Produces a JSON array of the breadcrumbs in insertion order.
        Gson gson = new Gson();
        return gson.toJson(logEntries);
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getCalendarType() {
        return "gregorian";
    }

    public static String getPlatform() {
        return "android";
    }

    public static String getAppVersion() {
        return "2.10.2";
    }

    public static String getTimeZoneName() {
        TimeZone timezone = TimeZone.getDefault();
        // Uses the default time zone's long standard name in the default locale, without a
        // daylight-saving variant.
        return timezone.getDisplayName();
    }

    public static String formatLongDate(Context context, Date date) {
        java.text.DateFormat format = DateFormat.getLongDateFormat(context);
        return format.format(date);
    }

    public static boolean is24HourFormat(Context context) {
        return DateFormat.is24HourFormat(context);
    }

    public static void logToCrashlytics(int priority, @Nullable String tag, @NonNull String msg) {
        Crashlytics.log(priority, tag, msg);
    }

    public static void logMessage(String msg) {
        Crashlytics.log(msg);
    }

    /**
     * When the eleventh entry arrives the oldest is dropped. The loop also trims several entries
     * if the limit is ever lowered.
     */
    public static void addLogEntry(String cat, String msg) {
        logEntries.add(new LogInfo(cat, msg));

        while (logEntries.size() > maxLogEntries) {
            logEntries.remove(0);
        }
    }

    /**
     * Returns silently when the context or the application instance is null. The exception's
     * localized message, not its stack, is sent as the stack trace, and it is empty when `e` is
     * null. One timestamp feeds both the formatted date and the Date argument, so the two agree.
     */
    public static void reportError(@NonNull Context context, String errorMessage, Throwable e, Integer errorCode) {
        if (context == null) {
            return;
        }

        DraviliaApplication app = DraviliaApplication.getInstance();
        if (app == null) {
            return;
        }

        String uuid = getInfo(InfoKey.dravilia_uuid);
        Date timestamp = new Date();
        String draviliaId = getInfo(InfoKey.dravilia_id);
        String stackTrace = e != null ? e.getLocalizedMessage() : "";

        app.postErrorLog(
                context,
                uuid,
                formatLongDate(context, timestamp),
                getAppVersion(),
                getTimeZoneName(),
                timestamp,
                getPlatform(),
                getDeviceModel(),
                errorMessage,
                is24HourFormat(context),
                errorCode,
                draviliaId,
                getOsVersion(),
                serializeLogEntries(),
                getCalendarType(),
                stackTrace);
    }

    /**
     * Also called from `initCrashReporting`, so each crash-reporting start begins with no
     * breadcrumbs.
     */
    public static void clearLogEntries() {
        logEntries.clear();
    }
}
