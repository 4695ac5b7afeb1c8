package com.callevex.module.download.common;

/**
 * EventBus event of a change to the user's files, named by an id (R.id.mobile_common_…): the
 * download list reloads after a file was renamed or deleted.
 */
public class Event {

    private final int eventId;

    public Event(int eventId) {
        this.eventId = eventId;
    }

    public int getEventId() {
        return eventId;
    }
}
