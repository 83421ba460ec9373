/*
 * Immutable record of one usage session: start time, end time and package name, all set once in
 * the constructor. Nothing checks that the end comes after the start.
 */
package app.usage.data;

public class AppSession {

    private long startTime;
    private long endTime;
    private String packageName;

    public AppSession(long startTime, long endTime, String packageName) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.packageName = packageName;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getEndTime() {
        return endTime;
    }
}
