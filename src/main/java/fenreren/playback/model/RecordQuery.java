/*
 * Holds the parameters of one record search as public mutable fields with a few accessors: the
 * time window, event type, cursor, keyword, device and channel, plus paging settings.
 */
package fenreren.playback.model;

import com.tellaza.pad.entity.RecordInfo;

import java.util.ArrayList;
import java.util.List;

public class RecordQuery {
  public int pageNo;
  public long startTime;
  public long endTime;

  public RecordInfo.RecordEventType eventType;
  public long cursorTime;
  public String keyword;
  public String deviceId;
  public String channelId;

  /**
   * getPageIndex and setPageIndex read and write pageNo, not this field, so this default of 2 is
   * visible only through direct field access.
   */
  public int pageIndex = 2;
  public int pageSize;
  public boolean autoRefresh = true;
  public long pageSizeLimit = -1;
  public int pageLoadStep = 1;

  public int pageCountLimit = 30;

  /**
   * Starts as an empty list rather than null.
   */
  public List<String> resultIds = new ArrayList<>();


  public int getPageIndex() {
    return this.pageNo;
  }

  public void setPageIndex(int pageIndex) {
    this.pageNo = pageIndex;
  }

  public String getKeyword() {
    return keyword;
  }

  public long getEndTime() {
    return endTime;
  }

  public void setKeyword(String keyword) {
    this.keyword = keyword;
  }

  public void setEndTime(long endTime) {
    this.endTime = endTime;
  }

  public long getStartTime() {
    return this.startTime;
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  public RecordInfo.RecordEventType getEventType() {
    return this.eventType;
  }

  public void setEventType(RecordInfo.RecordEventType eventType) {
    this.eventType = eventType;
  }

  public long getCursorTime() {
    return this.cursorTime;
  }

  public void setCursorTime(long cursorTime) {
    this.cursorTime = cursorTime;
  }

  public int getPageSize() {
    return this.pageSize;
  }

}
