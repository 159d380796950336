/* Stand-in for ProgressManager (not served by the registry): a small working replacement written from this app's callers. */
package me.jessyan.progressmanager.body;

/** A snapshot of one transfer's progress. */
public class ProgressInfo {

    private final long id;
    private final long currentBytes;
    private final long contentLength;
    private final long eachBytes;
    private final long intervalTime;
    private final boolean finish;

    ProgressInfo(long id, long currentBytes, long contentLength, long eachBytes, long intervalTime,
                 boolean finish) {
        this.id = id;
        this.currentBytes = currentBytes;
        this.contentLength = contentLength;
        this.eachBytes = eachBytes;
        this.intervalTime = intervalTime;
        this.finish = finish;
    }

    public long getId() {
        return id;
    }

    public long getCurrentbytes() {
        return currentBytes;
    }

    /** Total size, or -1 when the server did not say. */
    public long getContentLength() {
        return contentLength;
    }

    /** Whole percent done: 100 when finished, 0 while the length is unknown. */
    public int getPercent() {
        if (finish) {
            return 100;
        }
        if (contentLength <= 0) {
            return 0;
        }
        return (int) (currentBytes * 100 / contentLength);
    }

    /** Bytes per second since the previous report. */
    public long getSpeed() {
        return intervalTime > 0 ? eachBytes * 1000 / intervalTime : 0;
    }

    public boolean isFinish() {
        return finish;
    }

    @Override
    public String toString() {
        return "ProgressInfo{id=" + id + ", currentBytes=" + currentBytes + ", contentLength="
                + contentLength + ", finish=" + finish + "}";
    }
}
