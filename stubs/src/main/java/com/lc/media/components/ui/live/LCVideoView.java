// Stand-in for the device maker's media SDK player view LCVideoView (native SDK, not available
// here): only the members this app calls. It shows one or more play windows. A window plays a live
// or recorded source of a device: the device side is the cloud stand-in (POST /deviceStreamOpen,
// which checks the stream key and the device's state and names the channel); while playing, a
// window shows a plain frame (a solid colour per channel with the channel name, the stream and the
// time; a record shows its own time and reports its position until its end). A snapshot writes that frame as a JPEG; a local recording writes an .mp4 of the frames
// (see Mp4Frames), which plays back here as a local file. Play states go to the window's listener.
package com.lc.media.components.ui.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.cynovik.ApiClient;
import app.play.window.PlayWindow;

import com.lc.media.components.R;
import com.lc.media.components.dev.source.BaseDevSource;
import com.lc.media.components.live.source.LCLiveSource;
import com.lc.media.components.source.RecordRemoteSource;
import com.lc.media.components.source.RemoteSource;
import com.lc.stl.exception.BusinessException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.TelberenResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public class LCVideoView extends FrameLayout {

    public static final String LOADING = "LOADING";
    public static final String PLAYING = "PLAYING";
    public static final String PAUSE = "PAUSE";
    public static final String STOPPED = "STOPPED";

    /** Error of a source that names no device. */
    public static final int ERROR_NO_SOURCE = -1;
    /** Error of a recording file that cannot be read. */
    public static final int ERROR_BAD_FILE = -2;

    private static final int FRAME_WIDTH = 640;
    private static final int FRAME_HEIGHT = 360;
    private static final int TIMEOUT = 15000;

    /** What a window reports. */
    public interface PlayListener {
        /** LOADING, PLAYING, PAUSE or STOPPED. */
        void onStateChanged(int index, String state);

        /** The device (or file) refused to play: the error code. */
        void onError(int index, int code);

        /** Local file playback: the position and the length, in seconds. */
        void onProgress(int index, int position, int duration);
    }

    /** The gestures of the windows (clicks, selection, zoom, moves). */
    public interface MultiGestureCallback {
        void notifyClick(int index);

        void notifyDoubleClick(int index);

        void notifySelected(int index);

        void notifyZoom(int index, float scale);

        void notifyZoomFocus(int index, String zoomFocusType);

        void notifyMove(int index, int direction);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Window> windows = new ArrayList<>();
    private int windowCount = 1;
    private int selected;
    private boolean windowEnabled = true;
    private boolean init;
    private int windowWidth;
    private int windowHeight;
    private MultiGestureCallback gestureCallback;
    private Function1<? super Integer, Unit> onDelete;
    private Function2<? super Integer, ? super Integer, Unit> onSwap;
    private Function3<? super Integer, ? super Integer, ? super Integer, Unit> onWindowMode;

    public LCVideoView(Context context) {
        this(context, null);
    }

    public LCVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    // ---------------------------------------------------------------- windows

    public int getWindowCount() {
        return windowCount;
    }

    /** The number of windows; plain windows are made for the ones not added. */
    public void setWindowCount(int count) {
        windowCount = Math.max(1, count);
        while (windows.size() < windowCount) {
            FrameLayout cell = new FrameLayout(getContext());
            addCell(new Window(windows.size(), cell, cell));
        }
        requestLayout();
    }


    /** Adds a window made by the app (its picture goes into the window's play layout). */
    public void addWindow(PlayWindow window) {
        ViewGroup frameParent = window.getRootView().findViewById(R.id.play_layout);
        Window w = new Window(windows.size(), window.getRootView(), frameParent != null ? frameParent : window.getRootView());
        w.playWindow = window;
        addCell(w);
        windowCount = Math.max(windowCount, windows.size());
    }

    /** The app's window that is selected, if it added its windows. */
    public PlayWindow getSelectedWindow() {
        Window w = window(selected);
        return w == null ? null : w.playWindow;
    }

    private void addCell(final Window window) {
        windows.add(window);
        window.frame.setScaleType(ImageView.ScaleType.FIT_XY);
        window.frameParent.addView(window.frame, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        window.cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectWindow(window.index);
                if (gestureCallback != null) {
                    gestureCallback.notifyClick(window.index);
                }
            }
        });
        addView(window.cell);
    }

    /** The view of a window (its cell), e.g. for a thumbnail's position. */
    public View getWindowView(int index) {
        Window w = window(index);
        return w == null ? this : w.cell;
    }

    public void setWindowVisible(int index, boolean visible) {
        Window w = window(index);
        if (w != null) {
            w.cell.setVisibility(visible ? VISIBLE : GONE);
            requestLayout();
        }
    }

    public void setupWindows(boolean enabled, int selectedIndex) {
        windowEnabled = enabled;
        init = true;
        selectWindow(selectedIndex);
    }

    public boolean getInit() {
        return init;
    }

    public boolean isWindowEnabled() {
        return windowEnabled;
    }

    public void setWidth(int width) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = width;
            setLayoutParams(lp);
        }
    }

    public void setHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.height = height;
            setLayoutParams(lp);
        }
    }

    /** A fixed size for every window (0: share the view). */
    public void setWindowSize(int width, int height) {
        windowWidth = width;
        windowHeight = height;
        requestLayout();
    }

    public void selectWindow(int index) {
        if (index < 0 || index >= windows.size()) {
            return;
        }
        selected = index;
        for (Window w : windows) {
            w.cell.setSelected(w.index == index);
        }
        if (gestureCallback != null) {
            gestureCallback.notifySelected(index);
        }
    }

    public int getSelectedIndex() {
        return selected;
    }


    public void switchWindow(int index) {
        selectWindow(index);
    }

    public void setDraggingWindow(int index) {
        selectWindow(index);
    }

    public void setWindowBorder(int index) {
        selectWindow(index);
    }

    public void setOnMultiGestureCallback(MultiGestureCallback callback) {
        gestureCallback = callback;
    }

    public void setOnDelete(Function1<? super Integer, Unit> onDelete) {
        this.onDelete = onDelete;
    }

    public void setOnSwapWindowChanged(Function2<? super Integer, ? super Integer, Unit> onSwap) {
        this.onSwap = onSwap;
    }

    public void setOnWindowModeChanged(Function3<? super Integer, ? super Integer, ? super Integer, Unit> onWindowMode) {
        this.onWindowMode = onWindowMode;
    }

    /** Stops every window. */
    public void release() {
        for (Window w : windows) {
            stop(w.index);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        List<Window> shown = shown();
        int cols = Math.max(1, (int) Math.ceil(Math.sqrt(shown.size())));
        int rows = Math.max(1, (int) Math.ceil(shown.size() / (double) cols));
        int cw = windowWidth > 0 ? windowWidth : width / cols;
        int ch = windowHeight > 0 ? windowHeight : height / rows;
        for (Window w : shown) {
            w.cell.measure(MeasureSpec.makeMeasureSpec(cw, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(ch, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        List<Window> shown = shown();
        int cols = Math.max(1, (int) Math.ceil(Math.sqrt(shown.size())));
        for (int i = 0; i < shown.size(); i++) {
            View cell = shown.get(i).cell;
            int x = (i % cols) * cell.getMeasuredWidth();
            int y = (i / cols) * cell.getMeasuredHeight();
            cell.layout(x, y, x + cell.getMeasuredWidth(), y + cell.getMeasuredHeight());
        }
    }

    private List<Window> shown() {
        List<Window> shown = new ArrayList<>();
        for (Window w : windows) {
            if (w.cell.getVisibility() != GONE) {
                shown.add(w);
            }
        }
        return shown;
    }

    private Window window(int index) {
        return index >= 0 && index < windows.size() ? windows.get(index) : null;
    }

    // ---------------------------------------------------------------- playing

    public String getState(int index) {
        Window w = window(index);
        return w == null ? STOPPED : w.state;
    }

    /** Plays a device source in a window: LOADING, then PLAYING, or an error and STOPPED. */
    public void play(final int index, final RemoteSource source, final PlayListener listener) {
        final Window w = window(index);
        if (w == null) {
            return;
        }
        stopQuietly(w);
        w.listener = listener;
        w.source = source;
        w.file = null;
        startRecordClock(w, source);
        final int session = ++w.session;
        setState(w, LOADING);
        if (source == null || source.getDid() == null || source.getDid().isEmpty()) {
            fail(w, session, ERROR_NO_SOURCE);
            return;
        }
        final JSONObject params = new JSONObject();
        try {
            params.put("deviceId", source.getDid());
            params.put("channelId", String.valueOf(source.getCid()));
            params.put("productId", source.getPid());
            params.put("psk", source.getPsk());
            params.put("authPassword", authPassword(source));
            params.put("streamName", streamName(source));
            params.put("record", source instanceof RecordRemoteSource);
            if (source instanceof RecordRemoteSource) {
                params.put("startTime", ((RecordRemoteSource) source).getStartTime());
            }
        } catch (JSONException e) {
            fail(w, session, ERROR_NO_SOURCE);
            return;
        }
        Thread opener = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    TelberenResponse answer = (TelberenResponse) ApiClient.getInstance().request(new DeviceCall("deviceStreamOpen", params.toString()), TIMEOUT);
                    JSONObject data = new JSONObject(answer.getBody()).optJSONObject("data");
                    final String title = data == null ? source.getDid() : data.optString("channelName", source.getDid());
                    final int color = data == null ? Color.DKGRAY : parseColor(data.optString("color"));
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (w.session != session) {
                                return;
                            }
                            w.title = title;
                            w.color = color;
                            w.stream = streamName(source);
                            render(w);
                            setState(w, PLAYING);
                            tick(w, session);
                        }
                    });
                } catch (BusinessException e) {
                    fail(w, session, e.errorCode);
                } catch (JSONException e) {
                    fail(w, session, ERROR_NO_SOURCE);
                }
            }
        }, "lcsdk-play");
        opener.setDaemon(true);
        opener.start();
    }

    /** Plays a local recording (an .mp4 written by a recording) in a window. */
    public void playFile(int index, String path, PlayListener listener) {
        Window w = window(index);
        if (w == null) {
            return;
        }
        stopQuietly(w);
        w.listener = listener;
        w.source = null;
        int session = ++w.session;
        setState(w, LOADING);
        List<byte[]> frames = Mp4Frames.read(path);
        if (frames.isEmpty()) {
            fail(w, session, ERROR_BAD_FILE);
            return;
        }
        w.file = frames;
        w.position = 0;
        showFileFrame(w);
        setState(w, PLAYING);
        tick(w, session);
    }

    public void pause(int index) {
        Window w = window(index);
        if (w != null && PLAYING.equals(w.state)) {
            w.session++;
            setState(w, PAUSE);
        }
    }

    public void resume(int index) {
        Window w = window(index);
        if (w != null && PAUSE.equals(w.state)) {
            int session = ++w.session;
            setState(w, PLAYING);
            tick(w, session);
        }
    }

    /** Moves a local file's playback to a second. */
    public void seek(int index, int second) {
        Window w = window(index);
        if (w != null && w.file != null) {
            w.position = Math.max(0, Math.min(second, w.file.size() - 1));
            showFileFrame(w);
        }
    }

    public void stop(int index) {
        Window w = window(index);
        if (w != null && !STOPPED.equals(w.state)) {
            stopQuietly(w);
            setState(w, STOPPED);
        }
    }

    public RemoteSource getSource(int index) {
        Window w = window(index);
        return w == null ? null : w.source;
    }

    /**
     * This only stores the flag that isSoundEnabled returns, and no audio is played or muted here,
     * whereas the SDK player turns the window's stream audio on or off.
     */
    public void setSoundEnabled(int index, boolean enabled) {
        Window w = window(index);
        if (w != null) {
            w.sound = enabled;
        }
    }

    public boolean isSoundEnabled(int index) {
        Window w = window(index);
        return w != null && w.sound;
    }

    /** Writes the window's current frame as a JPEG; false when nothing plays there. */
    public boolean snapshot(int index, String path) {
        Window w = window(index);
        if (w == null || w.bitmap == null || !PLAYING.equals(w.state) && !PAUSE.equals(w.state)) {
            return false;
        }
        return writeJpeg(w.bitmap, path);
    }

    /** Starts recording the window's frames: the cover goes to jpgPath at once, the video to mp4Path at the end. */
    public boolean startRecord(int index, String mp4Path, String jpgPath) {
        Window w = window(index);
        if (w == null || w.bitmap == null || !PLAYING.equals(w.state) || w.recordPath != null) {
            return false;
        }
        if (!writeJpeg(w.bitmap, jpgPath)) {
            return false;
        }
        w.recordPath = mp4Path;
        w.recorded.clear();
        w.recorded.add(jpeg(w.bitmap));
        return true;
    }

    public boolean isRecording(int index) {
        Window w = window(index);
        return w != null && w.recordPath != null;
    }

    /** Ends a recording and writes its .mp4; returns the file's path, or null when none ran. */
    public String stopRecord(int index) {
        Window w = window(index);
        if (w == null || w.recordPath == null) {
            return null;
        }
        String path = w.recordPath;
        w.recordPath = null;
        if (w.bitmap != null) {
            w.recorded.add(jpeg(w.bitmap));
        }
        try {
            Mp4Frames.write(path, new ArrayList<>(w.recorded), FRAME_WIDTH, FRAME_HEIGHT);
        } catch (IOException e) {
            path = null;
        }
        w.recorded.clear();
        return path;
    }

    // ---------------------------------------------------------------- internals

    /**
     * A recorded source plays from its offset (seconds from the record's start) to its end, one
     * second a tick times its speed; its position goes to the listener as onProgress.
     */
    private void startRecordClock(Window w, RemoteSource source) {
        w.recordLength = 0;
        w.position = 0;
        if (source instanceof RecordRemoteSource) {
            RecordRemoteSource record = (RecordRemoteSource) source;
            w.recordStart = record.getStartTime();
            w.recordLength = (int) Math.max(1, (record.getEndTime() - record.getStartTime()) / 1000);
            int offset = 0;
            if (source instanceof com.lc.media.components.cloud.LCCloudSource) {
                offset = ((com.lc.media.components.cloud.LCCloudSource) source).getOffsetTime();
            } else if (source instanceof com.lc.media.components.dev.source.LCFileDevSource) {
                offset = ((com.lc.media.components.dev.source.LCFileDevSource) source).getOffsetTime();
            }
            w.position = Math.max(0, Math.min(offset, w.recordLength - 1));
        }
    }

    private void stopQuietly(Window w) {
        w.session++;
        if (w.recordPath != null) {
            stopRecord(w.index);
        }
        w.bitmap = null;
        w.frame.setImageDrawable(null);
    }

    private void fail(final Window w, final int session, final int code) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (w.session != session) {
                    return;
                }
                w.session++;
                w.bitmap = null;
                w.frame.setImageDrawable(null);
                if (w.listener != null) {
                    w.listener.onError(w.index, code);
                }
                setState(w, STOPPED);
            }
        });
    }

    private void setState(Window w, String state) {
        w.state = state;
        if (w.listener != null) {
            w.listener.onStateChanged(w.index, state);
        }
    }

    /** Redraws (live) or steps (file) once a second while the session lasts. */
    private void tick(final Window w, final int session) {
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (w.session != session || !PLAYING.equals(w.state)) {
                    return;
                }
                if (w.file != null) {
                    if (w.position + 1 >= w.file.size()) {
                        w.session++;
                        setState(w, STOPPED);
                        return;
                    }
                    w.position++;
                    showFileFrame(w);
                } else {
                    if (w.recordLength > 0) {
                        w.position += Math.max(1, ((RecordRemoteSource) w.source).getSpeed());
                        if (w.position >= w.recordLength) {
                            w.position = w.recordLength;
                            if (w.listener != null) {
                                w.listener.onProgress(w.index, w.position, w.recordLength);
                            }
                            w.session++;
                            setState(w, STOPPED);
                            return;
                        }
                    }
                    render(w);
                    if (w.recordPath != null) {
                        w.recorded.add(jpeg(w.bitmap));
                    }
                    if (w.recordLength > 0 && w.listener != null) {
                        w.listener.onProgress(w.index, w.position, w.recordLength);
                    }
                }
                tick(w, session);
            }
        }, 1000);
    }

    private void showFileFrame(Window w) {
        byte[] jpeg = w.file.get(w.position);
        Bitmap bitmap = android.graphics.BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        w.bitmap = bitmap;
        w.frame.setImageBitmap(bitmap);
        if (w.listener != null) {
            w.listener.onProgress(w.index, w.position, Mp4Frames.durationSeconds(w.file));
        }
    }

    private void render(Window w) {
        Bitmap bitmap = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(w.color);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(40);
        canvas.drawText(w.title == null ? "" : w.title, 32, 80, paint);
        paint.setTextSize(28);
        long shown = w.recordLength > 0 ? w.recordStart + w.position * 1000L : System.currentTimeMillis();
        canvas.drawText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(shown)), 32, FRAME_HEIGHT - 40, paint);
        if (w.stream != null && !w.stream.isEmpty()) {
            canvas.drawText(w.stream, FRAME_WIDTH - 32 - paint.measureText(w.stream), 80, paint);
        }
        w.bitmap = bitmap;
        w.frame.setImageBitmap(bitmap);
    }

    private static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    private static boolean writeJpeg(Bitmap bitmap, String path) {
        java.io.File file = new java.io.File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg(bitmap));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static int parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return Color.DKGRAY;
        }
    }

    private static String authPassword(RemoteSource source) {
        if (source instanceof LCLiveSource) {
            return ((LCLiveSource) source).getAuthPassword();
        }
        if (source instanceof BaseDevSource) {
            return ((BaseDevSource) source).getAuthPassword();
        }
        return "";
    }

    private static String streamName(RemoteSource source) {
        return source instanceof LCLiveSource ? ((LCLiveSource) source).getStreamName() : "";
    }

    private final class Window {
        final int index;
        final View cell;
        final ViewGroup frameParent;
        final ImageView frame;
        final List<byte[]> recorded = new ArrayList<>();
        String state = STOPPED;
        PlayListener listener;
        RemoteSource source;
        List<byte[]> file;
        int position;
        int session;
        String title;
        String stream;
        int color = Color.DKGRAY;
        Bitmap bitmap;
        String recordPath;
        long recordStart;
        int recordLength;
        boolean sound = true;
        PlayWindow playWindow;

        Window(int index, View cell, ViewGroup frameParent) {
            this.index = index;
            this.cell = cell;
            this.frameParent = frameParent;
            this.frame = new ImageView(getContext());
        }
    }

    /** A call to the device side (the cloud stand-in): POST /<api> with the JSON parameters. */
    private static final class DeviceCall extends SaasApiRequest {
        DeviceCall(String api, String json) {
            buildSaasApi(api, json, "");
        }

        @Override
        public boolean build() {
            return true;
        }

        @Override
        public TelberenResponse createResponse() {
            return new TelberenResponse();
        }
    }
}
