package app.media.download.event;

/**
 * EventBus event: a record download failed; the download list redraws its rows.
 */
public class DownloadFailedEvent {
}
