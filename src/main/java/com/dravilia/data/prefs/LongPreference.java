/*
 * Declares a class in the preferences package with no fields or methods.
 */
package com.dravilia.data.prefs;

public class LongPreference {

}
