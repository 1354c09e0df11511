package com.meituan.android.yoda.interfaces;

/**
 * An object that frees what it holds when recycled.
 */
public interface IFinalizer {
    void recycle();

    final class Impl {
        private Impl() {
        }

        /**
         * Recycles the object when it is an IFinalizer.
         */
        public static void recycle(Object object) {
            if (object instanceof IFinalizer) {
                ((IFinalizer) object).recycle();
            }
        }
    }
}
