package com.app.shenhao.baseframe.base;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes fragments by reflection (public no-arg constructor) and keeps the last one of each class
 * in a cache, so a caller may ask for the cached instance instead of a new one.
 */
public class FragmentFactory {

    private static final FragmentFactory INSTANCE = new FragmentFactory();

    private final Map<Class<?>, BaseFragment> cache = new HashMap<>();

    private FragmentFactory() {
    }

    public static FragmentFactory getFragmentFactory() {
        return INSTANCE;
    }

    /** fromCache: reuse the cached instance of the class if any; a new one is cached otherwise. */
    public synchronized <T extends BaseFragment> BaseFragment getFragment(Class<T> clazz, boolean fromCache) {
        BaseFragment fragment = fromCache ? cache.get(clazz) : null;
        if (fragment == null) {
            try {
                fragment = clazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create fragment " + clazz.getName(), e);
            }
            cache.put(clazz, fragment);
        }
        return fragment;
    }

    public synchronized BaseFragment getFragmentFromCache(Class<?> clazz) {
        return cache.get(clazz);
    }
}
