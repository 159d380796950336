/* Stand-in for ProgressManager (not served by the registry): a small working replacement written from this app's callers. */
package me.jessyan.progressmanager.body;

import android.os.Handler;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

import me.jessyan.progressmanager.ProgressListener;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/** Wraps a response body and reports the bytes read to the listeners. */
public class ProgressResponseBody extends ResponseBody {

    /** Least time between two reports, in ms; the last one is always sent. */
    static final long REFRESH_MS = 150;

    private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis());

    private final Handler handler;
    private final ResponseBody delegate;
    private final ProgressListener[] listeners;
    private final long id = NEXT_ID.getAndIncrement();
    private BufferedSource source;

    public ProgressResponseBody(Handler handler, ResponseBody delegate, ProgressListener[] listeners) {
        this.handler = handler;
        this.delegate = delegate;
        this.listeners = listeners;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (source == null) {
            source = Okio.buffer(new ForwardingSource(delegate.source()) {
                private long total;
                private long sinceLast;
                private long lastTime = nowMs();
                private boolean finished;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long read;
                    try {
                        read = super.read(sink, byteCount);
                    } catch (IOException | RuntimeException e) {
                        error(e);
                        throw e;
                    }
                    if (finished) {
                        return read;
                    }
                    long length = contentLength();
                    if (read > 0) {
                        total += read;
                        sinceLast += read;
                    }
                    boolean done = read == -1 || (length > 0 && total >= length);
                    long now = nowMs();
                    if (done || now - lastTime >= REFRESH_MS) {
                        finished = done;
                        progress(new ProgressInfo(id, total, length, sinceLast, now - lastTime, done));
                        sinceLast = 0;
                        lastTime = now;
                    }
                    return read;
                }
            });
        }
        return source;
    }

    private static long nowMs() {
        return System.nanoTime() / 1000000L;
    }

    private void progress(final ProgressInfo info) {
        for (final ProgressListener l : listeners) {
            post(new Runnable() {
                @Override
                public void run() {
                    l.onProgress(info);
                }
            });
        }
    }

    private void error(final Exception e) {
        for (final ProgressListener l : listeners) {
            post(new Runnable() {
                @Override
                public void run() {
                    l.onError(id, e);
                }
            });
        }
    }

    private void post(Runnable r) {
        if (handler != null) {
            handler.post(r);
        } else {
            r.run();
        }
    }
}
