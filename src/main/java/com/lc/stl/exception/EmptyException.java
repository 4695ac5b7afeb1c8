package com.lc.stl.exception;

/**
 * Thrown when a request succeeded but returned no data; page state views show their empty state.
 */
public class EmptyException extends LfException {

    public EmptyException() {
        super("empty data");
    }

    public EmptyException(String message) {
        super(message);
    }
}
