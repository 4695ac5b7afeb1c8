package com.lc.stl.exception;

/**
 * Base of the framework's own exceptions. ApiCallback logs only the message of these; other
 * throwables are reported whole.
 */
public class LfException extends Exception {

    public LfException() {
        super();
    }

    public LfException(String message) {
        super(message);
    }

    public LfException(Throwable cause) {
        super(cause);
    }

    public LfException(String message, Throwable cause) {
        super(message, cause);
    }
}
