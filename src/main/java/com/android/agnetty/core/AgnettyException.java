package com.android.agnetty.core;

/**
 * A network failure of a future: no connection, a broken transfer or an HTTP error status.
 */
public class AgnettyException extends Exception {

    public AgnettyException(String message) {
        super(message);
    }

    public AgnettyException(String message, Throwable cause) {
        super(message, cause);
    }
}
