/*
 * Pairs a cell's date with its adapter state, STATE_NORMAL or TYPE_MARKED, and treats two cells as
 * equal when their calendar dates match.
 */
package app.calendar;

import androidx.annotation.Nullable;

import java.util.Calendar;

/**
 *@Description: 月历的day数据对象
 */
public class CalendarDay {

    public Calendar calendar;
    public int state;

    public Calendar getCalendar(){
        return calendar;
    }

    public int getState(){
        return state;
    }

    public void setCalendar(Calendar calendar){
        this.calendar = calendar;
    }

    public void setState(int state){
        this.state = state;
    }

    @Override
    public boolean equals(@Nullable Object obj){
        // Compares only year, month and day, ignoring state and time of day; a null Calendar on
        // either side never matches.
        if(obj != null && obj instanceof CalendarDay){
            Calendar calendar = ((CalendarDay) obj).getCalendar();
            if(calendar != null && this.calendar != null && calendar.get(Calendar.YEAR) == this.calendar.get(Calendar.YEAR)
                    && calendar.get(Calendar.MONTH) == this.calendar.get(Calendar.MONTH)
                    && calendar.get(Calendar.DAY_OF_MONTH) == this.calendar.get(Calendar.DAY_OF_MONTH))
                return true;
            else
                return false;
        }else{
            return false;
        }
    }
}
