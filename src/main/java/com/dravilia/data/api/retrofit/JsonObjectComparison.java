package com.dravilia.data.api.retrofit;

/**
 * Marker only, like JsonArrayComparison, with no members and no state.
 */
public class JsonObjectComparison implements TypeComparison {}
