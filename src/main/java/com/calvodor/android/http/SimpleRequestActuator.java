/*
 * Runs requests on a fixed pool of three threads, each through a RequestTask. While a request with
 * a requester id is queued or running, it is kept in a map under that id. cancelRequest uses the
 * map to flag the request and to ask HttpUtil to stop it by id. Requests without an id still run
 * but cannot be cancelled here.
 */
package com.calvodor.android.http;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs requests on a small pool of threads, each request cancellable by its requester id. */
public final class SimpleRequestActuator {
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final ConcurrentHashMap<String, Request> pending = new ConcurrentHashMap<String, Request>();

    public void execute(final Request request) {
        if (request.requesterId != null) {
            // A second request under the same id replaces the first in the map, so from then on
            // only the newer one can be cancelled by that id.
            pending.put(request.requesterId, request);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    new RequestTask(request).run();
                } finally {
                    if (request.requesterId != null) {
                        // The two-argument remove drops the entry only while it still maps to this
                        // request, so a finished older request never unregisters a newer one that
                        // shares its id.
                        pending.remove(request.requesterId, request);
                    }
                }
            }
        });
    }

    public boolean cancelRequest(String requesterId) {
        // Removing before flagging makes a repeated cancel for the same id return false.
        Request request = requesterId == null ? null : pending.remove(requesterId);
        if (request == null) {
            return false;
        }
        request.setCalcel(true);
        HttpUtil.cancelRequest(requesterId);
        return true;
    }

    public void interuptAllRequest() {
        // The key set of a ConcurrentHashMap may be iterated while cancelRequest removes entries
        // from it without throwing ConcurrentModificationException.
        for (String requesterId : pending.keySet()) {
            cancelRequest(requesterId);
        }
    }
}
