/*
 * Stand-in for the obfuscated robospice SpiceManager that the app names (no registry serves this copy).
 * It runs each request's network call e() on a background thread and hands the result or the failure
 * to the listener on the main thread. Only the members the app calls are here.
 */
package com.octo.android.robospice;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.octo.android.robospice.d.b.b_2;
import com.octo.android.robospice.d.j;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.javanet.NetHttpTransport;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SpiceManager {
    private final Class serviceClass;
    private Context context;
    private ExecutorService executor;
    private Handler mainHandler;
    /** One transport serves every request, as google-http-client intends. */
    private final HttpRequestFactory requestFactory = new NetHttpTransport().createRequestFactory();

    public SpiceManager(Class serviceClass) {
        this.serviceClass = serviceClass;
    }

    /** Starts the request service and the worker that runs requests. */
    public synchronized void start(Context context) {
        this.context = context;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.executor = Executors.newCachedThreadPool();
        context.startService(new Intent(context, serviceClass));
    }

    /** Stops the worker and the request service. */
    public synchronized void a() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        if (context != null) {
            context.stopService(new Intent(context, serviceClass));
        }
    }

    /** Executes the request; a null listener ignores the outcome. */
    public synchronized void a(final j request, final b_2 listener) {
        if (executor == null) {
            throw new IllegalStateException("SpiceManager is not started");
        }
        if (request instanceof com.octo.android.robospice.d.a.a_2
                && ((com.octo.android.robospice.d.a.a_2) request).h() == null) {
            ((com.octo.android.robospice.d.a.a_2) request).a(requestFactory);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Exception failure = null;
                try {
                    // Each request runs once here. Robospice itself retries a failed request under
                    // its default retry policy before reporting the failure.
                    request.e();
                } catch (Exception e) {
                    failure = e;
                }
                final Exception error = failure;
                if (listener == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) {
                            listener.a();
                        } else {
                            listener.a(new com.octo.android.robospice.persistence.a.b_2(
                                    String.valueOf(error.getMessage()), error));
                        }
                    }
                });
            }
        });
    }
}
