package me.jessyan.progressmanager.body;

/**
 * Stand-in for ProgressManager's ProgressInfo (the library is served by no registry): one report
 * of a download's progress, the bytes read so far of the response's content length.
 */
public class ProgressInfo {
    private final long id;
    private final long currentbytes;
    private final long contentLength;
    private final boolean finish;

    public ProgressInfo(long id, long currentbytes, long contentLength, boolean finish) {
        this.id = id;
        this.currentbytes = currentbytes;
        this.contentLength = contentLength;
        this.finish = finish;
    }

    public long getId() {
        return id;
    }

    public long getCurrentbytes() {
        return currentbytes;
    }

    /** -1 when the server sent no length. */
    public long getContentLength() {
        return contentLength;
    }

    public boolean isFinish() {
        return finish;
    }

    /** Whole percent read, 0 while the length is unknown. */
    public int getPercent() {
        if (currentbytes <= 0 || contentLength <= 0) {
            return 0;
        }
        return (int) (100 * currentbytes / contentLength);
    }
}
