// Stand-in for the Android platform's internal interface com.android.internal.util.Predicate, which Fresco 0.14.1
// (MemoryCache.removeAll/contains, AndroidPredicates) still names; later platforms (android-all 35) no longer ship it.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
