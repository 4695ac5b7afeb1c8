package app.message.edit;

/**
 * A time bar over one record: absolute times (epoch ms) of the record's start and end, relative
 * times, the current time and the progress (seconds from the start).
 */
public interface CalendarMarker {
    void setCurrentTime(long currentTime);

    void setAbsoluteStartTime(long startTime);

    void setRelativeStartTime(long startTime);

    void setAbsoluteEndTime(long endTime);

    void setRelativeEndTime(long endTime);

    void setProgress(int progress);
}
