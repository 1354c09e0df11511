// Stand-in for the HTTP annotation HTTP of the in-house Retrofit fork (no served package): a method named by
// its value, read by Retrofit.create; hasBody lets a DELETE carry a form.
package com.sankuai.meituan.retrofit2.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface HTTP {
    String method();

    boolean hasBody() default false;
}
