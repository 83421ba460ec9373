/*
 * Mutable group of AppSession entries with a title and start and end times.
 */
package app.usage.data;

import java.util.ArrayList;
import java.util.List;

public class AppUsageSummary {

    private String title = "";
    private long startTime = 0;
    private long endTime = 0;
    private List<AppSession> entries = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Returns the stored list itself, so adding to it changes this summary. setEntries stores the
     * given reference without copying, and a null passed there is returned as it is.
     */
    public List<AppSession> getEntries() {
        return entries;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setEntries(List<AppSession> entries) {
        this.entries = entries;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
