package lib.account.api;

/**
 * A page's back handler: the main screen asks it first when back is pressed.
 */
public interface LoginChecker {

    /** True when the page handled the back press itself. */
    boolean handleBack();
}
