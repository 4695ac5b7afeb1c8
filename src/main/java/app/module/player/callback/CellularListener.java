package app.module.player.callback;

/**
 * What the mobile-data check before playback found: Wi-Fi, no network, or mobile data with the
 * dialog that asks whether to play on it (and the user's answer).
 */
public interface CellularListener {

    void onWifiConnected();

    void onNetworkUnavailable();

    /** The mobile-data dialog is about to show. */
    void onShowCellularDialog();

    void onCellularDialogShown();

    void onCellularDialogDismissed();

    /** The account always allows mobile data: no dialog. */
    void onCellularAlwaysAllowed();

    /** The user allowed mobile data (this time or always). */
    void onCellularPlayAllowed();
}
