package com.obderel.flteacher.jwt;

import android.support.annotation.Nullable;
import android.util.Base64;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.Date;

/**
 * A JSON Web Token decoded on the client. Only the payload is read; the signature is not
 * checked, since the server does that.
 */
public class JWT {

    private final JsonObject payload;

    /**
     * Decodes token at once, so a malformed token throws DecodeException here.
     */
    public JWT(String token) {
        this.payload = decodePayload(token);
    }

    /**
     * The "exp" claim (seconds since the epoch) as a Date, or null when the token has none.
     */
    @Nullable
    public Date getExpiresAt() {
        JsonElement exp = payload.get("exp");
        if (exp == null || exp.isJsonNull() || !exp.isJsonPrimitive()) {
            return null;
        }
        try {
            return new Date(exp.getAsLong() * 1000);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JsonObject decodePayload(String token) {
        if (token == null) {
            throw new DecodeException("The token is null.");
        }
        String[] parts = token.split("\\.");
        if (parts.length == 2 && token.endsWith(".")) {
            // An unsigned token ("header.payload.") keeps an empty signature part.
            parts = new String[]{parts[0], parts[1], ""};
        }
        if (parts.length != 3) {
            throw new DecodeException(String.format(
                    "The token was expected to have 3 parts, but got %s.", parts.length));
        }
        try {
            byte[] bytes = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            String json = new String(bytes, Charset.forName("UTF-8"));
            JsonElement element = JsonParser.parseString(json);
            if (!element.isJsonObject()) {
                throw new DecodeException("The token's payload is not a JSON object.");
            }
            return element.getAsJsonObject();
        } catch (DecodeException e) {
            throw e;
        } catch (RuntimeException e) {
            throw new DecodeException("The token's payload could not be decoded.", e);
        }
    }
}
