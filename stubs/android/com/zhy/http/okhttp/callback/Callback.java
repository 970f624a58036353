package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Stand-in for okhttputils 2.6.x: parseNetworkResponse runs on the network thread, onResponse and
 * onError on the main thread.
 */
public abstract class Callback<T> {

    /**
     * A response counts as an answer when its HTTP status is 2xx.
     */
    public boolean validateReponse(Response response, int id) {
        return response.isSuccessful();
    }

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
