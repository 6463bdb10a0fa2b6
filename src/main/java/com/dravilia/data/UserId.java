package com.dravilia.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Runtime-retained injection qualifier that separates same-typed bindings at injection points.
 */
@Qualifier @Retention(RetentionPolicy.RUNTIME) public @interface UserId {
}
