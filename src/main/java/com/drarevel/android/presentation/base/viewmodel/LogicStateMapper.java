/*
 * Lets a view model declare which results count as empty and which carry a business error.
 */
package com.drarevel.android.presentation.base.viewmodel;

public interface LogicStateMapper<T> {
    boolean isEmpty(T data);
    Throwable logicError(T data);
}
