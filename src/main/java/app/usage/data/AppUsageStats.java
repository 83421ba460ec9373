/*
 * Mutable holder of usage figures for one package: total time, first use, last use and a launch
 * time, each a long that stays 0 until set. It does no computation; the setters store values as
 * given, and setTotalTime takes a foreground-time value.
 */
package app.usage.data;

public class AppUsageStats {

    private String packageName;
    private long totalTime = 0;
    private long lastUsed = 0;
    private long firstUsed = 0;
    private long launchTime;

    public String getPackageName() {
        return packageName;
    }

    public long getLaunchTime() {
        return launchTime;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public long getFirstUsed() {
        return firstUsed;
    }

    public long getLastUsed() {
        return lastUsed;
    }

    public void setPackageName(String name) {
        this.packageName = name;
    }

    public void setLaunchTime(long time) {
        this.launchTime = time;
    }

    public void setTotalTime(long timeInForeground) {
        this.totalTime = timeInForeground;
    }

    public void setFirstUsed(long firstUsed) {
        this.firstUsed = firstUsed;
    }

    public void setLastUsed(long lastUsed) {
        this.lastUsed = lastUsed;
    }
}
