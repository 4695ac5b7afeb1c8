/*
 * Backs an AbsListView grid whose first row shows seven weekday names, Sunday first, followed by
 * up to six rows of day cells. init and resetMonth fill a fixed 42-entry list of CalendarDay cells
 * that starts on the Sunday on or before the 1st of the month, and getCount exposes only as many
 * rows as the month needs. An adapter position p above 6 maps to days[p - 7]. setMarkedDays and
 * selectDate change per-cell state or the selection and then redraw, and a tap on a day stores it
 * in selectedDay and reports its adapter position to the OnDayClickListener.
 */
package app.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.view.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class CalendarAdapter extends BaseAdapter implements View.OnClickListener{
    public final Context context;
    public String [] weekdayNames;
    public final LayoutInflater inflater;
    /**
     * Snapshot of the current time taken in init and used to color today's cell; resetMonth does
     * not refresh it.
     */
    public Calendar today;
    /**
     * Displayed month. Cell dates are made by offsetting clones of it, and its MONTH field decides
     * which cells show their number.
     */
    public Calendar currentMonth;
    /**
     * TYPE_WEEKBAR, TYPE_MARKED and STATE_NORMAL serve both as day states and as view types, so
     * they must stay within 0..2 to fit the 3 returned by getViewTypeCount.
     */
    public final int TYPE_WEEKBAR = 0;
    public final int TYPE_DAY = 1;
    public final int STATE_NORMAL = 2;
    public final int MAX_CELLS = 7 *7;
    public final int DAYS_PER_WEEK = 7;
    /**
     * Six rows of seven cells is the most any month needs; for example, a 31-day month starting on
     * Saturday takes 6 + 31 = 37 cells.
     */
    public final int MONTH_CELLS = DAYS_PER_WEEK * 6;
    public final int TYPE_MARKED = 1;
    /**
     * Number of day rows the current month needs, 4 to 6, taken from getWeekRowCount.
     */
    public int weekRowCount;
    /**
     * Number of cells before the 1st: the 1st's DAY_OF_WEEK minus 1, so 0 for Sunday through 6 for
     * Saturday.
     */
    public int firstDayOffset;
    /**
     * Holds MONTH_CELLS entries after construction or resetMonth, indexed by cell rather than by
     * adapter position.
     */
    public final List<CalendarDay> days = new ArrayList<>();
    /**
     * Matched by date only through CalendarDay.equals, so it stays highlighted across resetMonth
     * whenever its date falls in the new grid.
     */
    public CalendarDay selectedDay;
    public OnDayClickListener listener;
    /**
     * Per-cell mark, either 0 or TYPE_MARKED. It is kept in step with the state at the same index
     * in days so that setMarkedDays can detect changes.
     */
    public final int[] dayStates = new int[MONTH_CELLS];
    @Override
    public int getViewTypeCount(){
        return 3;
    }
    @Override
    public int getCount(){
        // One header row plus the month's day rows; for example, 5 rows give 42 positions, and
        // cells of the 42-entry list beyond that are never shown.
        return (weekRowCount + 1) * 7;
    }
    @Override
    public Object getItem(int position) {
        // Positions 0 to 6 are the weekday header, so they map to no day and return null.
        int index = position - DAYS_PER_WEEK;
        if (days != null && days.size() > 0 && index >= 0 && index <= days.size()-1){
            return days.get(index);
        }else {
            return null;
        }
    }
    @Override
    public int getItemViewType(int position){
        int index = position - DAYS_PER_WEEK;
        // Header positions use the weekbar type. Day positions use the cell's state, which is
        // STATE_NORMAL or TYPE_MARKED.
        if(index < 0 && position >= 0){
            return TYPE_WEEKBAR;
        }
        if(days != null && days.size() > 0 && index >= 0 && index <= days.size()-1)
            return days.get(index).getState();
        else
            return TYPE_WEEKBAR;
    }
    @Override
    public long getItemId(int position){
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        ViewHolder holder;
        // A recycled view comes from a position of the same view type, so its tagged holder
        // matches the layout inflated for this type.
        if(convertView == null){
            switch(type){
                case STATE_NORMAL:
                case TYPE_MARKED:
                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.item_layout_calendar_day, null);

                    // Every cell, header included, gets a fixed row height of 50dp.
                    convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, dpToPx(context, 50)));
                    ViewHolder.setRootLayout(holder, convertView.findViewById(R.id.root_layout)) ;
                    ViewHolder.setDateText(holder, convertView.findViewById(R.id.txt_dateName));
                    ViewHolder.setPicView(holder, convertView.findViewById(R.id.img_pic));
                    break;

                default:
                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.item_layout_calendar_weekbar, null);
                    convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, dpToPx(context, 50)));
                    ViewHolder.setDateText(holder, convertView.findViewById(R.id.txt_weekName));
                    break;
            }
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        switch (type) {
            case STATE_NORMAL:
            case TYPE_MARKED:
                // Clears the recycled root's background before the selection check may set it
                // again, and tags the position for onClick.
                ViewHolder.getRootLayout(holder).setBackgroundResource(0);
                ViewHolder.getRootLayout(holder).setTag(R.id.calendar_view_item_position, position);
                ViewHolder.getRootLayout(holder).setOnClickListener(this);
                Calendar calendar = days.get(position - DAYS_PER_WEEK).getCalendar();
                int dayNumber = calendar.get(Calendar.DAY_OF_MONTH);

                this.isTodayOrBefore(calendar);

                // 非当月的，隐藏
                if (calendar.get(Calendar.MONTH) != currentMonth.get(Calendar.MONTH)) {
                    // Only the MONTH field is compared. The grid spans three consecutive months at
                    // most, so leading and trailing cells always differ from currentMonth.
                    ViewHolder.getDateText(holder).setVisibility(View.INVISIBLE);
                } else {
                    ViewHolder.getDateText(holder).setVisibility(View.VISIBLE);
                    // Color, background and dot are reset first because the view may be recycled
                    // from another day.
                    ViewHolder.getDateText(holder).setTextColor(context.getResources().getColor(R.color.c43));
                    ViewHolder.getDateText(holder).setBackgroundResource(0);
                    ViewHolder.getPicView(holder).setImageResource(0);

                    boolean marked = type == TYPE_MARKED;
                    boolean selected = days.get(position - DAYS_PER_WEEK).equals(selectedDay);
                    // Matches today by day, month and year; the time of day is ignored.
                    boolean isToday = dayNumber == today.get(Calendar.DAY_OF_MONTH)
                            && calendar.get(Calendar.MONTH) == today.get(Calendar.MONTH)
                            && calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR);

                    if (marked) {
                        if (selected) {
                            ViewHolder.getPicView(holder).setImageResource(R.drawable.point_white);
                        } else {
                            ViewHolder.getPicView(holder).setImageResource(R.drawable.point_red);
                        }
                    }

                    if (isToday) {
                        ViewHolder.getDateText(holder).setTextColor(context.getResources().getColor(R.color.c10));
                    }

                    // This runs after the today color, so a selected today shows in c43 rather
                    // than c10.
                    if(selected){
                        ViewHolder.getDateText(holder).setTextColor(context.getResources().getColor(R.color.c43));
                    }

                    if(selected){
                        ViewHolder.getRootLayout(holder).setBackgroundResource(R.drawable.calendarview_day_with_record_bg);
                    }
                }

                // The number is set even for hidden cells; INVISIBLE text still keeps its space in
                // the layout.
                ViewHolder.getDateText(holder).setText(dayNumber + "");

                break;

            case TYPE_WEEKBAR:
            default:
                // Positions 0 to 6 index the weekday names directly, Sunday first.
                ViewHolder.getDateText(holder).setText(weekdayNames[position]);
                break;
        }

        return convertView;
    }
    @Override
    public void onClick(View v){
        if(listener != null && v.isEnabled()) {
            // The tag is the adapter position set in getView, so the listener receives a position
            // that includes the seven header cells; for example, the first grid cell reports 7.
            int position = (int) v.getTag(R.id.calendar_view_item_position);
            int index = position - DAYS_PER_WEEK;
            if(index >= 0) {
                selectedDay = days.get(index);
                listener.onDayClick(position);
                // Redraws so the old selection loses its background and the new one gains it.
                notifyDataSetChanged();
            }
        }
    }
    /**
     * 将dp(设备无关像素)转换成px(像素)
     *  dp:dpi密度 n，分配n个像素给1水平或垂直英寸 长度为1.0的正方形;
     *  px: 1px即对应于屏幕的一个像素点;
     * @param context
     * @param dip 设备无关像素也就是dp
     * @return 返回对应的像素值px
     */
    public final int dpToPx(Context context, float dip){
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel; for example, 50dp at density 2.75 gives 137.5 + 0.5 = 138.
        return (int) (dip * scale + 0.5f);
    }
    /**
     * 构建日历布局，显示时间
     * @param monthFirstDay
     */
    public final void init(Calendar monthFirstDay){
        //当前日历显示的月份
        Calendar col = monthFirstDay == null?Calendar.getInstance():(Calendar)monthFirstDay.clone();
        today = (Calendar) Calendar.getInstance().clone();
        // Cell dates below are offset from currentMonth's own day, while firstDayOffset comes from
        // the 1st, so the grid starts on a Sunday only when the passed Calendar falls on day 1. A
        // null argument uses the current date.
        currentMonth = (Calendar) col.clone();
        weekRowCount = getWeekRowCount(currentMonth);

        col.set(col.get(Calendar.YEAR), col.get(Calendar.MONTH), 1);
        // For example, if the 1st is a Wednesday, DAY_OF_WEEK is 4 and the offset is 3, so cell 0
        // is the 1st minus 3 days, the preceding Sunday.
        firstDayOffset = col.get(Calendar.DAY_OF_WEEK) - 1;

        Calendar decoratedDay;
        CalendarDay day;
        // Cells are appended without clearing days first.
        for(int i = 0; i < MONTH_CELLS; i++){
            day = new CalendarDay();
            day.setState(STATE_NORMAL);
            decoratedDay = (Calendar) currentMonth.clone();
            decoratedDay.add(Calendar.DAY_OF_MONTH, i - firstDayOffset);

            day.setCalendar(decoratedDay);
            days.add(day);
        }
    }
    /**
     * 设置某一个月的日历，用于月份切换
     * @param year
     * @param month
     * @param monthFirstDay
     */
    public void resetMonth(int year, int month, int monthFirstDay){
        // Clearing both together keeps days and dayStates in step, with every cell restarting
        // unmarked.
        days.clear();
        Arrays.fill(dayStates, 0);

        // month is 0-based as in Calendar. Passing 1 for monthFirstDay makes the grid start on the
        // Sunday on or before the 1st, because the offset is taken from this same date.
        currentMonth.set(year, month, monthFirstDay);
        firstDayOffset = currentMonth.get(Calendar.DAY_OF_WEEK) - 1;
        Calendar decoratedDay;
        CalendarDay day;
        for(int i = 0; i < MONTH_CELLS; i++){
            day = new CalendarDay();
            day.setState(STATE_NORMAL);
            decoratedDay = (Calendar) currentMonth.clone();
            decoratedDay.add(Calendar.DAY_OF_MONTH, i - firstDayOffset);

            day.setCalendar(decoratedDay);
            days.add(day);
        }

        // Computed after currentMonth moves, so getCount fits the new month before the redraw.
        weekRowCount = getWeekRowCount(currentMonth);

        notifyDataSetChanged();
    }

    /**
     * 获取一个月的天数所占的行数
     * @param month
     * @return
     */
    public final int getWeekRowCount(Calendar month){
        Calendar calendar = month == null?Calendar.getInstance():(Calendar) month.clone();
        // Works on a copy set to the 1st, so the caller's Calendar is left unchanged; null means
        // the current month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        int firstDayOfMonth = calendar.get(Calendar.DAY_OF_WEEK);
        int maxDayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int weekRowCount;
        // Leading blank cells plus the month's days, rounded up to whole weeks. For example, a
        // 28-day month starting on Sunday gives 0 + 28 = 28, which is 4 rows, and a 30-day month
        // starting on Saturday gives 6 + 30 = 36, which is 6 rows.
        int column = (firstDayOfMonth - 1) + maxDayOfMonth;
        if(column % DAYS_PER_WEEK == 0)
            weekRowCount = column / DAYS_PER_WEEK;
        else
            weekRowCount = column / DAYS_PER_WEEK + 1;
        return weekRowCount;
    }

    /**
     * 获取日历初始化的月
     * @return
     */
    public Calendar getCurrentMonth(){
        return currentMonth;
    }
    /**
     * 判断当前天是否在当前日历月中
     * @param calendar
     * @return
     */
    public boolean isInCurrentMonth(Calendar calendar){
        // Compares only the MONTH field, not the year.
        return calendar.get(Calendar.MONTH) == currentMonth.get(Calendar.MONTH);
    }
    /**
     * true 当前时间之前的所有时间，包括当前时间
     * @param calendar
     * @return
     */
    public final boolean isTodayOrBefore(Calendar calendar) {
        if (calendar == null)
            return false;
        final Calendar cToday = Calendar.getInstance();

        // Returns true on the same calendar date as now, whatever the time of day; otherwise any
        // earlier instant also counts.
        if (((cToday.get(Calendar.YEAR) == calendar.get(Calendar.YEAR))
                && (cToday.get(Calendar.MONTH) + 1 == calendar.get(Calendar.MONTH) + 1)
                && (cToday.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)))) {
            return true;
        }
        if (calendar.before(cToday)) {
            return true;
        }
        return false;
    }
    /**
     *外部设置一个选中项
     * @param year
     * @param month
     * @param day
     */
    public void selectDate(int year, int month, int day){
        // The clone keeps currentMonth's time-of-day fields, but only the date matters because the
        // selection is matched through CalendarDay.equals. month is 0-based.
        Calendar calendar = (Calendar) currentMonth.clone();
        calendar.set(year, month, day);
        CalendarDay selectionDay = new CalendarDay();
        selectionDay.setState(STATE_NORMAL);
        selectionDay.setCalendar(calendar);
        selectedDay = selectionDay;
        notifyDataSetChanged();
    }

    /**
     * 外部设置有记录的日历
     * @param days
     */
    public void setMarkedDays(boolean[] days){

        // A null array leaves all marks as they are.
        if(days == null)
            return;

        boolean needNotify = false;

        int currentMonthLength = currentMonth.getActualMaximum(Calendar.DAY_OF_MONTH);

        for(int i = 0; i < this.dayStates.length; i++){
            // Cell i holds day i - firstDayOffset + 1 only when it lies inside the month and the
            // array has that entry. For example, with offset 3, days[0] marks cell 3, which is
            // adapter position 10; entries past the array count as unmarked.
            boolean isCurrentMonth = i >= firstDayOffset && i < firstDayOffset + currentMonthLength
                    && days.length-1 >= i-firstDayOffset && (i-firstDayOffset) >= 0;

            int dayState = isCurrentMonth?days[i-firstDayOffset] ? TYPE_MARKED:0:0;

            //判断是否发生变化
            if(this.dayStates[i] != dayState){
                needNotify = true;
                this.dayStates[i] = dayState;

                // Keeps the cell's state matching dayStates: 0 maps back to STATE_NORMAL, not to
                // TYPE_WEEKBAR, even though that constant is also 0.
                if(this.days != null && i >= 0 && i <= this.days.size() -1)
                    this.days.get(i).setState(this.dayStates[i] == 0?STATE_NORMAL:TYPE_MARKED);
            }
        }
        //如果数据发送变化，则刷新
        if(needNotify)
            notifyDataSetChanged();
    }
    /**
     * 设置日历item的点击事件
     * @param listener
     */
    public void setOnDayClickListener(OnDayClickListener listener){
        this.listener = listener;
    }

    public CalendarAdapter(Context context, Calendar month){
        super();
        this.context = context;

        // Sunday-first order matches firstDayOffset, which counts from Sunday as DAY_OF_WEEK 1.
        weekdayNames = new String[]{
                context.getResources().getString(R.string.device_manager_sun),
                context.getResources().getString(R.string.device_manager_mon),
                context.getResources().getString(R.string.device_manager_tue),
                context.getResources().getString(R.string.device_manager_wed),
                context.getResources().getString(R.string.device_manager_thu),
                context.getResources().getString(R.string.device_manager_fri),
                context.getResources().getString(R.string.device_manager_sat)
        };

        inflater = LayoutInflater.from(context);

        init(month);
    }

    /**
     * Receives the adapter position of the tapped day, header row included; the tapped CalendarDay
     * is already stored in selectedDay when this is called.
     */
    public static interface OnDayClickListener{
        void onDayClick(int position);
    }

    /**
     * ViewHolder
     */
    public static class ViewHolder {
        /**
         * Day cells fill all three views, while header cells set only dateText, so picView and
         * rootLayout stay null in a header holder.
         */
        public TextView dateText ;
        public ImageView picView;
        public RelativeLayout rootLayout;

        public static TextView getDateText(ViewHolder p){
            return p.dateText ;
        }

        public static TextView setDateText (ViewHolder p , TextView dateText ){
            return p.dateText = dateText;
        }

        public static RelativeLayout getRootLayout (ViewHolder p){
            return p.rootLayout ;
        }

        public static RelativeLayout setRootLayout (ViewHolder p , RelativeLayout rootLayout){
            return p.rootLayout  = rootLayout;
        }

        public static ImageView getPicView (ViewHolder p){
            return p.picView ;
        }

        public static ImageView setPicView (ViewHolder p , ImageView picView){
            return p.picView  = picView;
        }

    }

}
