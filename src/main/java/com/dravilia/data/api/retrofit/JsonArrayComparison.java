package com.dravilia.data.api.retrofit;

/**
 * Marker type only; it adds no members and holds no state.
 */
public class JsonArrayComparison implements TypeComparison {}
