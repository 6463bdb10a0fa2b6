/*
 * Reads and switches the Wi-Fi radio through WifiManager, and builds a user-agent string from
 * build fields, the default locale and the active network type. getConnectedSsid scans the
 * configured networks for the one whose status is CURRENT and unquotes its SSID with stripQuotes.
 * getUserAgent calls getNetworkTypeName and formats the assembled details into the user_agent
 * string resource. Each method looks up its system service afresh, so the class keeps no state
 * between calls.
 */
package com.dravilia.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.dravilia.R;

import java.util.Locale;

/**
 * ネットワーク関連のユーティリティ
 */
public class NetworkUtils {

    /**
     * 接続されたネットワークからSSIDを取得する。
     */
    public static String getConnectedSsid(Context context) {

        // Returns null when the service is missing, when Wi-Fi is off, or when no configured
        // network has status CURRENT.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        if (wifiManager != null && wifiManager.isWifiEnabled()) {
            for (WifiConfiguration config : wifiManager.getConfiguredNetworks()) {
                if (config.status == WifiConfiguration.Status.CURRENT) {
                    // stripQuotes turns "\"Home\"" into Home. An SSID without quotes at both ends
                    // comes back unchanged.
                    return stripQuotes(config.SSID);
                }
            }
        }

        return null;
    }

    /**
     * WiFiを無効化する。
     */
    public static void disableWifi(Context context) {

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        if (wifiManager != null) {
            wifiManager.setWifiEnabled(false);
        }

    }

    /**
     * WiFiが無効な場合に有効化する。
     *
     * @return 無効だったWiFiを有効化した場合はtrue
     */
    public static boolean enableWifi(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        // Returns true only when this call switched the radio on. If Wi-Fi was already on, nothing
        // changes and the result is false.
        if (wifiManager != null && !wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
            return true;
        }

        return false;
    }

    /**
     * SSIDを囲むダブルクォートを取り除く。
     */
    private static String stripQuotes(String arg) {
        // Both ends must carry a quote, so "\"Office\"" becomes Office while "Office\"" is
        // returned as is. arg must be non-null.
        if (arg.startsWith("\"") && arg.endsWith("\"")) {
            return arg.substring(1, arg.length() - 1);
        } else {
            return arg;
        }
    }

    /**
     * 接続中のネットワーク種別名を取得する。
     */
    private static String getNetworkTypeName(Context context) {
        // Stays empty if an exception is thrown, so the user agent then carries "Reachability/; ".
        String type = "";
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo info = cm.getActiveNetworkInfo();

            // No active network, or one that is not connected, gives the fixed label NoInternet.
            // Otherwise it is the platform's type name, such as WIFI or MOBILE.
            if (info != null && info.isConnected()) {
                type = info.getTypeName();
            } else {
                type = "NoInternet";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    /**
     * UserAgentを取得する。
     */
    public static synchronized String getUserAgent(Context context) {
        Locale locale = Locale.getDefault();

        StringBuffer buf = new StringBuffer();

        String version = Build.VERSION.RELEASE;

        // An empty release string falls back to "1.0".
        if (version.length() > 0) {
            buf.append(version);
        } else {
            buf.append("1.0");
        }

        buf.append("; ");

        String language = locale.getLanguage();

        // Language and country are lowercased and joined with a hyphen, so Japanese in Japan gives
        // ja-jp.
        if (language != null) {
            buf.append(language.toLowerCase());

            String country = locale.getCountry();

            if (country != null) {
                buf.append("-");
                buf.append(country.toLowerCase());
            }

        } else {
            buf.append("en");
        }

        // The model is added only on release builds, where CODENAME is "REL".
        if ("REL".equals(Build.VERSION.CODENAME)) {
            String model = Build.MODEL;

            if (model.length() > 0) {
                buf.append("; ");
                buf.append(model);
            }
        }

        String id = Build.ID;

        // The build id gets a " Build/" prefix and its own "; " terminator, which sits before the
        // next segment's leading space.
        if (id.length() > 0) {
            buf.append(" Build/");
            buf.append(id);
            buf.append("; ");
        }

        String netWorkName = getNetworkTypeName(context);
        buf.append(" Reachability/").append(netWorkName).append("; ");
        // Tracing release 13, locale ja_JP, model ABC-1, id XYZ1 on Wi-Fi gives "13; ja-jp; ABC-1
        // Build/XYZ1;  Reachability/WIFI; ". This is passed as the resource's second format
        // argument, after the app version string.
        return context.getString(R.string.user_agent, "2.10.2",
                buf);
    }
}
