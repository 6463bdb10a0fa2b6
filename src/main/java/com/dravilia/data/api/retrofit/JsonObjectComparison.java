package com.dravilia.data.api.retrofit;

import java.lang.reflect.Type;

/**
 * Supports the adapter's class itself, like JsonArrayComparison does a List of it.
 */
public class JsonObjectComparison implements TypeComparison {
	private final Class<?> clazz;

	public JsonObjectComparison(Class<?> clazz) {
		this.clazz = clazz;
	}

	@Override
	public boolean supports(Type type) {
		return clazz.equals(type);
	}
}
