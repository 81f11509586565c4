/*
 * Keeps listeners per normalised URL in one shared map and wraps each matching response body so
 * that its reads report progress. It removes the URL's entry once a read finishes or fails, or the
 * body is closed early. Unlike ProgressManager, which paces its reports by a refresh interval,
 * this stub reports whenever the whole percent changes.
 */
package me.jessyan.progressmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.progressmanager.body.ProgressInfo;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Stand-in for ProgressManager (me.jessyan, served by no registry). A client built through
 * with() reports, for each URL given to addResponseListener, the bytes of the response body read
 * so far of its content length, on the main thread, when the percent changes and at the end.
 * The listeners of a URL are dropped once its download has finished, failed or been closed.
 */
public final class ProgressManager {
    private static final ProgressManager INSTANCE = new ProgressManager();
    private final Map<String, List<ProgressListener>> responseListeners = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static ProgressManager getInstance() {
        return INSTANCE;
    }

    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        // This is an application interceptor, so the key is the URL as requested, before any
        // redirect; ProgressManager adds a network interceptor instead.
        return builder.addInterceptor(chain -> {
            String url = chain.request().url().toString();
            Response response;
            try {
                response = chain.proceed(chain.request());
            } catch (IOException e) {
                List<ProgressListener> listeners = listeners(url);
                if (listeners != null) {
                    report(url, listeners, new ProgressInfo(System.currentTimeMillis(), 0, -1, false), e);
                }
                throw e;
            }
            return wrapResponseBody(url, response);
        });
    }

    public void addResponseListener(String url, ProgressListener listener) {
        synchronized (responseListeners) {
            String key = key(url);
            List<ProgressListener> list = responseListeners.get(key);
            if (list == null) {
                responseListeners.put(key, list = new ArrayList<>());
            }
            list.add(listener);
        }
    }

    private static String key(String url) {
        HttpUrl parsed = HttpUrl.parse(url);
        return parsed == null ? url : parsed.toString();
    }

    private Response wrapResponseBody(String url, Response response) {
        List<ProgressListener> listeners = listeners(url);
        if (listeners == null || response.body() == null) {
            return response;
        }
        return response.newBuilder().body(new ProgressResponseBody(url, response.body(), listeners)).build();
    }

    private List<ProgressListener> listeners(String url) {
        synchronized (responseListeners) {
            return responseListeners.get(key(url));
        }
    }

    private void drop(String url) {
        synchronized (responseListeners) {
            responseListeners.remove(key(url));
        }
    }

    private void report(String url, List<ProgressListener> listeners, ProgressInfo info, Exception error) {
        if (info.isFinish() || error != null) {
            drop(url);
        }
        handler.post(() -> {
            for (ProgressListener listener : listeners) {
                if (error != null) {
                    listener.onError(info.getId(), error);
                } else {
                    listener.onProgress(info);
                }
            }
        });
    }

    private class ProgressResponseBody extends ResponseBody {
        private final String url;
        private final ResponseBody delegate;
        private final List<ProgressListener> listeners;
        private final long id = System.currentTimeMillis();
        private BufferedSource source;
        private long read;
        private int lastPercent = -1;
        private boolean done;

        ProgressResponseBody(String url, ResponseBody delegate, List<ProgressListener> listeners) {
            this.url = url;
            this.delegate = delegate;
            this.listeners = new ArrayList<>(listeners);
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
                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long n;
                        try {
                            n = super.read(sink, byteCount);
                        } catch (IOException e) {
                            report(url, listeners, new ProgressInfo(id, read, contentLength(), false), e);
                            throw e;
                        }
                        if (n > 0) {
                            read += n;
                        }
                        if (done) {
                            return n;
                        }
                        done = n == -1 || read == contentLength();
                        ProgressInfo info = new ProgressInfo(id, read, contentLength(), done);
                        if (done || info.getPercent() != lastPercent) {
                            lastPercent = info.getPercent();
                            report(url, listeners, info, null);
                        }
                        return n;
                    }
                });
            }
            return source;
        }

        /** A body closed before its end (say an error page nobody reads) ends the watch too. */
        @Override
        public void close() {
            delegate.close();
            if (!done) {
                drop(url);
            }
        }
    }
}
