// Stand-in for Play services' PendingResult: the callback gets the result on the main thread once
// both are there.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R extends Result> {
    private R result;
    private ResultCallback<? super R> callback;

    public synchronized void setResultCallback(ResultCallback<? super R> callback) {
        this.callback = callback;
        deliver();
    }

    public synchronized void setResult(R result) {
        this.result = result;
        deliver();
    }

    private void deliver() {
        if (result == null || callback == null)
            return;
        final R r = result;
        final ResultCallback<? super R> c = callback;
        callback = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                c.onResult(r);
            }
        });
    }
}
