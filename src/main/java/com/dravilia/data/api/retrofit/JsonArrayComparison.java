package com.dravilia.data.api.retrofit;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Supports a List of the adapter's class, the type a JSON array of it is read as.
 */
public class JsonArrayComparison implements TypeComparison {
	private final Class<?> clazz;

	public JsonArrayComparison(Class<?> clazz) {
		this.clazz = clazz;
	}

	@Override
	public boolean supports(Type type) {
		return type instanceof ParameterizedType
				&& ((ParameterizedType) type).getRawType() == List.class
				&& clazz.equals(((ParameterizedType) type).getActualTypeArguments()[0]);
	}
}
