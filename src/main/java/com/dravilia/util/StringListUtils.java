/*
 * Declares StringListUtils, a class with no fields or methods.
 */
package com.dravilia.util;

public class StringListUtils {
}
