package com.dravilia.data.api.retrofit;

import java.lang.reflect.Type;

/**
 * Decides for an adapter which types it reads and writes.
 */
public interface TypeComparison {
	boolean supports(Type type);
}
