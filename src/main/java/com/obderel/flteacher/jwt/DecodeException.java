package com.obderel.flteacher.jwt;

/**
 * Thrown when a token is not a well-formed JWT: not three parts, or a payload that is not
 * Base64 URL-safe JSON.
 */
public class DecodeException extends RuntimeException {

    DecodeException(String message) {
        super(message);
    }

    DecodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
