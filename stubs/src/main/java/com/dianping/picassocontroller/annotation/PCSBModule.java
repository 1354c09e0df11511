/*
 * Stand-in for Picasso's bridge-module annotation: marks a class whose @PCSBMethod methods JS may call,
 * under the module name (the class's simple name when none is given).
 */
package com.dianping.picassocontroller.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PCSBModule {
    String name() default "";

    /** Whether a method's result is handed to JS as a string. */
    boolean stringify() default false;
}
