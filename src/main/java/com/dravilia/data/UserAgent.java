package com.dravilia.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Runtime-retained injection qualifier selecting the User-Agent StringPreference binding.
 */
@Qualifier @Retention(RetentionPolicy.RUNTIME) public @interface UserAgent {
}
