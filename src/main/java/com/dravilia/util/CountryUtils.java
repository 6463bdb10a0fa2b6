/*
 * Looks up a mobile country code and returns a dialing code with a "+" prefix, read from a CSV
 * asset. The table is parsed on the first lookup and held through a weak reference. The garbage
 * collector can reclaim it, and the next lookup then rereads the asset. If reading or parsing
 * fails, an empty table is returned without being cached, so each later lookup tries the asset
 * again.
 */
package com.dravilia.util;

import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;

import timber.log.Timber;

@SuppressWarnings("WeakerAccess")
public class CountryUtils {

    /**
     * Weak so the parsed table does not pin memory. A cleared reference just triggers a reload.
     */
    private static WeakReference<SparseArray<String>> cachedCountryCodes;

    @Nullable
    public static String getCountryCode(@NonNull Context context, int mcc) {
        // Null when the code is absent or the table failed to load.
        return getCountryCodes(context).get(mcc);
    }

    @NonNull
    private static synchronized SparseArray<String> getCountryCodes(@NonNull Context context) {
        SparseArray<String> countryCodes = null;

        if (cachedCountryCodes != null) {
            countryCodes = cachedCountryCodes.get();
            if (countryCodes != null) {
                return countryCodes;
            }
        }

        countryCodes = loadCountryCodes(context);

        // On failure an empty, uncached table is returned, so callers never see null and the next
        // call retries loading.
        if (countryCodes == null) {
            countryCodes = new SparseArray<>(0);
        } else {
            cachedCountryCodes = new WeakReference<>(countryCodes);
        }

        return countryCodes;
    }

    @SuppressWarnings("SpellCheckingInspection")
    @Nullable
    private static SparseArray<String> loadCountryCodes(@NonNull Context context) {
        SparseArray<String> result = null;
        BufferedReader reader = null;

        try {
            try {
                reader = new BufferedReader(new InputStreamReader(
                        context.getAssets().open("mcc_to_country_code.csv"), "UTF-8"));
                result = new SparseArray<>();

                String line;
                while ((line = reader.readLine()) != null) {
                    String[] fields = line.split(",");
                    if (fields.length < 2) {
                        continue;
                    }
                    result.append(Integer.parseInt(fields[0]), "+" + fields[1]);
                }
            } finally {
                // Closes the asset stream whether parsing finished or threw; errors on close are
                // ignored.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        } catch (NumberFormatException e) {
            Timber.tag("Dravilia").e(e, "failed to read country code map");
            return null;
        } catch (IOException e) {
            Timber.tag("Dravilia").e(e, "failed to read country code map");
            return null;
        }

        return result;
    }

}
