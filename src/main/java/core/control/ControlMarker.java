package core.control;

/**
 * Common type of the page-state controls, so that one provider implementing several of them can be
 * handed to ApiCallback.setControl in one call.
 */
public interface ControlMarker {
}
