/*
 * Provides a Claim whose scalar accessors all return null and whose collection accessors return
 * empty results, so callers can treat a missing value without a null check on the claim itself.
 */
package com.obderel.flteacher.jwt;

import android.support.annotation.Nullable;

import java.lang.reflect.Array;
import java.util.Collections;
import java.util.Date;
import java.util.List;

class BaseClaim implements Claim {

    @Nullable
    @Override
    public Boolean asBoolean() {
        return null;
    }

    @Nullable
    @Override
    public Integer asInt() {
        return null;
    }

    @Nullable
    @Override
    public Double asDouble() {
        return null;
    }

    @Nullable
    @Override
    public String asString() {
        return null;
    }

    @Nullable
    @Override
    public Date asDate() {
        return null;
    }

    @Override
    public <T> T[] asArray(Class<T> tClazz) throws DecodeException {
        // Array.newInstance builds a zero-length array of the requested component type, so the
        // unchecked cast yields a real T[] rather than an Object[] that would fail when assigned.
        return (T[]) Array.newInstance(tClazz, 0);
    }

    @Override
    public <T> List<T> asList(Class<T> tClazz) throws DecodeException {
        return Collections.emptyList();
    }
}
