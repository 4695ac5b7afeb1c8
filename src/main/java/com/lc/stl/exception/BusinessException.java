package com.lc.stl.exception;

/**
 * A business error: a code from the server or from the app's own checks, with a technical
 * description and a text meant for the user.
 */
public class BusinessException extends LfException {

    /** Error code; 0 until set. */
    public int errorCode;

    /** Secondary code that travels with errorCode (HandlerObserver puts it in Message.arg2). */
    public int expandCode;

    /** Technical description of the error. */
    public String errorDescription;

    /** Text to show the user. */
    public String errorReminder;

    public BusinessException() {
        super();
    }

    public BusinessException(int errorCode) {
        super("errorCode=" + errorCode);
        this.errorCode = errorCode;
    }

    public BusinessException(int errorCode, String errorDescription) {
        super(errorDescription);
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    public BusinessException(int errorCode, String errorDescription, String errorReminder) {
        super(errorDescription);
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
        this.errorReminder = errorReminder;
    }

    public BusinessException(int errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
        this.errorDescription = cause == null ? null : cause.getMessage();
    }

    public BusinessException(Throwable cause) {
        super(cause);
        this.errorDescription = cause == null ? null : cause.getMessage();
    }

    @Override
    public String toString() {
        return "BusinessException{errorCode=" + errorCode + ", expandCode=" + expandCode
                + ", errorDescription=" + errorDescription + ", errorReminder=" + errorReminder + "}";
    }
}
