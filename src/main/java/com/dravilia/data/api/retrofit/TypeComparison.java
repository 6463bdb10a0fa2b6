package com.dravilia.data.api.retrofit;

/**
 * Marker interface with no methods, so implementations differ only by their class.
 */
public interface TypeComparison {
}
