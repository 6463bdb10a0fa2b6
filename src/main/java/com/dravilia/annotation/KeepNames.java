package com.dravilia.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Dravilia Android APP の proguard という圧縮・変数名難読化ツールにより、draviliaSDKの内部の
 * 変数や関数が変更されるのを回避するためにつける annotation になります
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface KeepNames {
}
