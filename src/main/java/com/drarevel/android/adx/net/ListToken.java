package com.drarevel.android.adx.net;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

/**
 * The type List&lt;T&gt; for a class known only at run time, so Gson can parse a list of it.
 */
public class ListToken<T> implements ParameterizedType {

    private final Class<T> cls;

    public ListToken(Class<T> cls) {
        this.cls = cls;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return new Type[]{cls};
    }

    @Override
    public Type getRawType() {
        return List.class;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ParameterizedType && List.class.equals(((ParameterizedType) o).getRawType())
                && Arrays.equals(getActualTypeArguments(), ((ParameterizedType) o).getActualTypeArguments())
                && ((ParameterizedType) o).getOwnerType() == null;
    }

    @Override
    public int hashCode() {
        return List.class.hashCode() ^ cls.hashCode();
    }
}
