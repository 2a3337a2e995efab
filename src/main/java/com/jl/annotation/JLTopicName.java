/*
 * Annotation that puts a topic name on a class or interface and keeps it at runtime, where
 * reflection can read it.
 */
package com.jl.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * topic名称
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface JLTopicName {
    String value();
}
