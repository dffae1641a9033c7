package com.obderel.flteacher.jwt;

import android.support.annotation.Nullable;

import java.util.Date;
import java.util.List;

/**
 * Typed view of one token claim. Getters return null instead of throwing when the value is missing
 * or of another type.
 */
public interface Claim {

    /**
     * Returns this Claim value as a Boolean. If the value isn't of Class type Boolean, or the Claim wasn't found in the original token,
     * then null will be returned.
     *
     * @return a Boolean value or null.
     */
    @Nullable
    Boolean asBoolean();

    /**
     * Returns this Claim value as a Integer. If the value isn't of Class type Integer, or the Claim wasn't found in the original token,
     * or can't be cast to Integer, then null will be returned.
     *
     * @return a Integer value or null.
     */
    @Nullable
    Integer asInt();

    /**
     * Nullable like the other scalar getters; BaseClaim returns null here.
     */
    @Nullable
    Double asDouble();

    /**
     * Returns this Claim value as a String. If the value isn't of type String, or the Claim wasn't found in the original token,
     * then null will be returned.
     *
     * @return a String value or null.
     */
    @Nullable
    String asString();

    /**
     * Returns this Claim value as a Date. If the value isn't of Date type, or the Claim wasn't found in the original token,
     * or can't be cast to Date, then null will be returned.
     *
     * @return a Date value or null.
     */
    @Nullable
    Date asDate();

    <T> T[] asArray(Class<T> tClazz) throws DecodeException;

    <T> List<T> asList(Class<T> tClazz) throws DecodeException;

}
