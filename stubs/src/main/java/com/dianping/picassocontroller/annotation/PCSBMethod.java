/*
 * Stand-in for Picasso's bridge-method annotation: a method of a @PCSBModule that JS may call by name.
 */
package com.dianping.picassocontroller.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PCSBMethod {
    String name() default "";
}
