/*
 * Exposes only a locale; ApiModule binds it to AndroidEnvironment.
 */
package com.dravilia.data.api;

import java.util.Locale;

public interface Environment {
    Locale getLocale();
}
