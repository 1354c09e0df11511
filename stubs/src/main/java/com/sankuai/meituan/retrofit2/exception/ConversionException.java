// Stand-in for the in-house Retrofit fork's conversion failure (no served package): wraps what a converter threw.
package com.sankuai.meituan.retrofit2.exception;

import java.io.IOException;

public class ConversionException extends IOException {
    public ConversionException(String message, Throwable cause) {
        super(message, cause);
    }
}
