package app.media.playback.event;

/**
 * The player may play again (e.g. a password was given): the message playing asks for its clip
 * anew.
 */
public class PlaybackStateEvent {
}
