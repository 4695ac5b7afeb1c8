package common.account.api;

/**
 * Tells the mine module whether an account is signed in.
 */
public interface LoginChecker {

    boolean isLogin();
}
