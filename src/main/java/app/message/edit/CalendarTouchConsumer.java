/*
 * Shared stateless touch listener that consumes every event it receives by returning true.
 */
package app.message.edit;

import android.view.MotionEvent;
import android.view.View;

public final class CalendarTouchConsumer implements View.OnTouchListener {
    public static final CalendarTouchConsumer instance = new CalendarTouchConsumer();
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
