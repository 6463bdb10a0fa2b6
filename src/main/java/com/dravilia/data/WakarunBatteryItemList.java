package com.dravilia.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Runtime-retained injection qualifier telling apart bindings of one type where they're injected.
 */
@Qualifier @Retention(RetentionPolicy.RUNTIME) public @interface WakarunBatteryItemList {
}
