/*
 * The list adapter reads this holder's shared state on every bind: the records list, the record
 * playing and whether its mark shows. Every method that changes that state calls
 * notifyDataSetChanged, so the rows rebind. The status text and the list share one place:
 * showState shows the text and hides the list. A non-empty showRecords hides the text and shows
 * the list, unless setListVisible turned the list off. Playing always goes through play, which
 * marks the record and hands it to the play listener.
 */
package app.playback.title;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.dialog2.DialogHost;
import app.handler2.ErrorMessages;
import app.message.data.RecordResponse;
import app.playback.callback.PlaybackListener;

import com.callevex.module.R;
import com.tellaza.pad.entity.RecordInfo;

/**
 * The record side of the playback menu: the day bar (previous / next day, the day, the calendar,
 * the edit button), the play time of the record playing, and the day's records (cloud or SD card),
 * newest first, or the state of the query (querying, none, an error, the device asleep or
 * upgrading). Tapping a record plays it through the play listener; the bar's buttons go to the
 * plugin.
 */
public final class RecordBusViewHolder extends DialogHost {

    public final View rootView;
    /**
     * Receives the clicks of the day bar's buttons, the status text and the time text; this class
     * does not handle those clicks itself.
     */
    private final View.OnClickListener plugin;
    private final RecyclerView list;
    private final TextView errorView;
    private final TextView dateView;
    private final TextView timeView;
    private final RecordAdapter adapter = new RecordAdapter();
    /** The day's records as the answer holds them (a removal here leaves the answer too). */
    private List<RecordInfo> records = new ArrayList<>();
    /**
     * Starts at now. refreshDate and showRecords overwrite it; previousDay, nextDay and the
     * setters change it without redrawing the date text.
     */
    private Date currentDate = new Date();
    private boolean local;
    /**
     * Whether the list may show at all; a visible status text still hides it.
     */
    private boolean listVisible = true;
    /**
     * When false, no row is highlighted, though playing is still tracked.
     */
    private boolean playingMark = true;
    /**
     * Rows and removeRecords compare it by identity (==), but indexOf and contains find it with
     * equals.
     */
    private RecordInfo playing;
    private PlaybackListener playListener;

    public RecordBusViewHolder(View.OnClickListener plugin, LayoutInflater inflater, ViewGroup parent) {
        super();
        this.plugin = plugin;
        this.rootView = inflater.inflate(R.layout.iot_playback_record_bus_viewholder, parent, false);
        list = rootView.findViewById(R.id.record_list);
        errorView = rootView.findViewById(R.id.error_reason_tv);
        dateView = rootView.findViewById(R.id.iot_record_date_text);
        timeView = rootView.findViewById(R.id.playback_time_text);
        list.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        list.setAdapter(adapter);
        // The same listener handles all six views, so it has to tell them apart by view id.
        for (int id : new int[]{R.id.iot_record_date_pre, R.id.iot_record_date_next, R.id.iot_tv_calendar_record,
                R.id.record_edit_iv, R.id.error_reason_tv, R.id.playback_time_text}) {
            rootView.findViewById(id).setOnClickListener(plugin);
        }
        // Draws today's date and the arrow state before any query has run.
        refreshDate(false, currentDate);
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    // ---------------------------------------------------------------- tab and day

    /** Switches between the SD card's records (true) and the cloud's (false). */
    public void setReplayVisible(boolean local) {
        this.local = local;
        // The edit button shows only for cloud records.
        rootView.findViewById(R.id.record_edit_iv).setVisibility(local ? View.GONE : View.VISIBLE);
    }

    public boolean isCloudType() {
        return !local;
    }

    public boolean isLocalType() {
        return local;
    }

    public Date getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(Date date) {
        currentDate = date;
    }

    public void setSelectedDate(long millis) {
        currentDate = new Date(millis);
    }

    public void previousDay() {
        moveDay(-1);
    }

    public void nextDay() {
        moveDay(1);
    }

    /**
     * Calendar.add rolls the month and year over, e.g. the last day of December plus one gives the
     * first of January.
     */
    private void moveDay(int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(currentDate);
        c.add(Calendar.DAY_OF_MONTH, days);
        currentDate = c.getTime();
    }

    /** Shows the day; the next-day arrow is off on today (no records lie ahead). */
    public void refreshDate(boolean animate, Date date) {
        currentDate = date;
        Calendar today = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        // Same year and same day of year means the same day; comparing milliseconds would fail,
        // because times differ within one day.
        boolean isToday = today.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                && today.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
        // The arrow is enabled only for days before today, e.g. yesterday; today and any later day
        // leave it off.
        rootView.findViewById(R.id.iot_record_date_next).setEnabled(!isToday && day.before(today));
        // A new formatter on each call, in the default locale, giving a zero-padded
        // year/month/day.
        dateView.setText(new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(date));
    }

    public void setDateText(String text) {
        dateView.setText(text);
    }

    public void setEditEnabled(boolean enabled) {
        rootView.findViewById(R.id.record_edit_iv).setEnabled(enabled);
    }

    public void setPlayListener(PlaybackListener listener) {
        playListener = listener;
    }

    public void setListVisible(boolean visible) {
        listVisible = visible;
        // The list shows only if it is allowed and no status text is up. Once a status shows, only
        // showRecords clears the text and brings the list back.
        list.setVisibility(visible && errorView.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    public void setToolVisible(boolean visible) {
        rootView.findViewById(R.id.iot_record_show_tool).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // ---------------------------------------------------------------- states

    private void showState(CharSequence text) {
        // The records are left as they are; only the text replaces the list on screen.
        errorView.setText(text);
        errorView.setVisibility(View.VISIBLE);
        list.setVisibility(View.GONE);
    }

    public void showQuerying() {
        showState(rootView.getContext().getString(com.common.view.R.string.play_module_common_tip_loading));
    }

    public void showNoRecordAbility() {
        // A fresh empty list is assigned rather than calling clear(), so the list the last answer
        // handed over stays untouched.
        records = new ArrayList<>();
        adapter.notifyDataSetChanged();
        showState(rootView.getContext().getString(com.common.view.R.string.video_content_imformative_message_no_recording));
    }

    public void showSleepState() {
        showState(rootView.getContext().getString(com.common.view.R.string.play_module_device_sleep_tip));
    }

    public void showUpgradeState(int progress) {
        // e.g. progress 40 reads as the upgrade string followed by " 40%".
        showState(rootView.getContext().getString(com.common.view.R.string.mobile_common_upgrade) + " " + progress + "%");
    }

    /** The query failed with this code (tapping the text asks again). */
    public void showError(int code) {
        records = new ArrayList<>();
        adapter.notifyDataSetChanged();
        showState(ErrorMessages.getErrorString(code, rootView.getContext()));
    }

    // ---------------------------------------------------------------- records

    public void showRecords(boolean isFirst, RecordResponse response, Date date, boolean hasSdRecord, boolean showAlarmRecord,
                            RecordInfo selected) {
        showRecords(isFirst, response, date, hasSdRecord, showAlarmRecord, selected, true);
    }

    /**
     * Shows the day's records. With none, a cloud day whose device keeps SD card records says so
     * (the local-no-cloud tip); any other day says there is no record.
     */
    public void showRecords(boolean isFirst, RecordResponse response, Date date, boolean hasSdRecord, boolean showAlarmRecord,
                            RecordInfo selected, boolean isAppend) {
        currentDate = date;
        // The response's own list is kept by reference, not copied.
        records = response.getRecordInfos();
        // A selected record becomes the playing one only if the new list contains it (by equals);
        // otherwise the earlier playing record stays.
        if (selected != null && records.contains(selected)) {
            playing = selected;
        }
        adapter.notifyDataSetChanged();
        if (records.isEmpty()) {
            showState(rootView.getContext().getString(response.isCloud() && hasSdRecord
                    ? com.common.view.R.string.playback_module_local_no_cloud_tip
                    : com.common.view.R.string.play_module_media_play_no_record_here));
            return;
        }
        // The status text is hidden first, so that a later setListVisible(true) also passes its
        // check.
        errorView.setVisibility(View.GONE);
        list.setVisibility(listVisible ? View.VISIBLE : View.GONE);
    }

    public List<RecordInfo> getRecordList() {
        return records;
    }

    /**
     * null clears the highlight and resets the time text to 00:00:00; a non-null record leaves the
     * time text to updateProgress.
     */
    public void setPlayingRecord(RecordInfo record) {
        playing = record;
        adapter.notifyDataSetChanged();
        if (record == null) {
            timeView.setText("00:00:00");
        }
    }

    public void showPlayingMark() {
        playingMark = true;
        adapter.notifyDataSetChanged();
    }

    public void hidePlayingMark() {
        playingMark = false;
        adapter.notifyDataSetChanged();
    }

    /** The record after this one in time (the list runs newest first). */
    public boolean hasNextRecord(RecordInfo record) {
        // indexOf uses equals. Both -1 (the record is absent) and 0 (the newest) give false.
        return records.indexOf(record) > 0;
    }

    /** Plays the record after this one; false when it was the day's last. */
    public boolean playNextRecord(RecordInfo record) {
        int index = records.indexOf(record);
        if (index <= 0) {
            return false;
        }
        // The list runs newest first, so the next record sits one index lower, e.g. index 3 plays
        // index 2 from its start.
        play(records.get(index - 1), records.get(index - 1).getStartTime());
        return true;
    }

    private void play(RecordInfo record, long time) {
        // changed compares by identity, so an equal but distinct record counts as changed. The
        // listener gets the time, that flag and true.
        boolean changed = record != playing;
        playing = record;
        adapter.notifyDataSetChanged();
        if (playListener != null) {
            playListener.playRecord(record, time, changed, true);
        }
    }

    /** Drops the records of these ids; true when the one playing was among them. */
    public boolean removeRecords(List<?> ids) {
        boolean removedPlaying = false;
        // Walking backwards means removing index i does not shift the entries still to visit. Each
        // record's getId is matched with ids.contains.
        for (int i = records.size() - 1; i >= 0; i--) {
            RecordInfo r = records.get(i);
            if (ids.contains(r.getId())) {
                // This removes the record from the response's list too, since records is that same
                // list.
                records.remove(i);
                if (r == playing) {
                    removedPlaying = true;
                    playing = null;
                }
            }
        }
        adapter.notifyDataSetChanged();
        // Unlike showRecords, an emptied list always shows the plain no-record text.
        if (records.isEmpty()) {
            showState(rootView.getContext().getString(com.common.view.R.string.play_module_media_play_no_record_here));
        }
        return removedPlaying;
    }

    public void resetTimeline() {
        timeView.setText("00:00:00");
    }

    public void scrollToCurrent() {
        // With no record playing, or one not in the list, indexOf gives -1 and nothing scrolls.
        int index = records.indexOf(playing);
        if (index >= 0) {
            list.scrollToPosition(index);
        }
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public void updateProgress(long seconds, RecordInfo record) {
        updateProgress(seconds, record, true);
    }

    /** Shows the play time (epoch seconds) of the record playing. */
    public void updateProgress(long seconds, RecordInfo record, boolean follow) {
        // Seconds are times 1000 for Date's milliseconds and are shown in the local time zone,
        // e.g. 3661 seconds after a local midnight reads 01:01:01.
        timeView.setText(new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(seconds * 1000)));
        // With follow set, the highlight moves to the reported record, but only if the day's list
        // contains it; the time text updates either way.
        if (follow && record != playing && records.contains(record)) {
            playing = record;
            adapter.notifyDataSetChanged();
        }
    }

    /** Plays the record that holds this time of the day (month 0-based), or the first after it. */
    public void seekTo(int year, int month, int day, int hour, int minute, int second, boolean play) {
        Calendar c = Calendar.getInstance();
        // Calendar.set keeps the current milliseconds, hence the next line zeroes them to give an
        // exact second.
        c.set(year, month, day, hour, minute, second);
        c.set(Calendar.MILLISECOND, 0);
        long time = c.getTimeInMillis();
        RecordInfo after = null;
        for (RecordInfo r : records) {
            // Both bounds are inclusive: a time equal to a record's start or end lands in that
            // record, which then plays from that time.
            if (time >= r.getStartTime() && time <= r.getEndTime()) {
                if (play) {
                    play(r, time);
                }
                return;
            }
            // In a newest-first list, the last record met that starts after the time is the
            // earliest one, e.g. with starts 14:00, 12:00 and 10:00 and a time of 11:00, after
            // ends at 12:00.
            if (r.getStartTime() > time) {
                after = r;
            }
        }
        // Nothing plays if play is false or if every record ends before the time.
        if (after != null && play) {
            play(after, after.getStartTime());
        }
    }

    @Override
    public void release() {
        super.release();
        records = new ArrayList<>();
    }

    // ---------------------------------------------------------------- list

    private final class RecordAdapter extends RecyclerView.Adapter<RecordHolder> {
        @NonNull
        @Override
        public RecordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecordHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.iot_playback_record_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecordHolder holder, int position) {
            // Each bind reads the holder's current records, so the adapter follows every
            // replacement of that field.
            final RecordInfo record = records.get(position);
            SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            holder.time.setText(f.format(new Date(record.getStartTime())) + " - " + f.format(new Date(record.getEndTime())));
            // Identity, not equals, decides which row is highlighted.
            boolean isPlaying = playingMark && record == playing;
            holder.itemView.setSelected(isPlaying);
            // Every bind sets both the background and the mark, so a recycled row never keeps an
            // old highlight.
            holder.itemView.setBackgroundColor(isPlaying ? Color.parseColor("#FFE3F2FD") : Color.TRANSPARENT);
            holder.mark.setVisibility(isPlaying ? View.VISIBLE : View.INVISIBLE);
            // A new listener on each bind captures this row's record; a tap plays it from its
            // start.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    play(record, record.getStartTime());
                }
            });
        }

        @Override
        public int getItemCount() {
            return records.size();
        }
    }

    private static final class RecordHolder extends RecyclerView.ViewHolder {
        final TextView time;
        final ImageView mark;

        RecordHolder(View view) {
            super(view);
            time = view.findViewById(R.id.record_time_tv);
            mark = view.findViewById(R.id.record_playing_iv);
        }
    }
}
