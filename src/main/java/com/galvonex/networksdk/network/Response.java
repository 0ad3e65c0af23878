/*
 * Wraps a request's outcome as either a parsed result or a NetworkException. Listener receives it.
 * ResponseCallback turns it into onSuccess or onFail and drops it when isCanceled reports true.
 */
package com.galvonex.networksdk.network;

import com.galvonex.networksdk.exception.NetworkException;

/**
 * The outcome of one request: its parsed result, or the error that stopped it.
 */
public class Response<T> {
    /**
     * A success may carry a null result and still count as a success, because success is judged
     * only by error being null.
     */
    private final T result;
    /**
     * Null for every response built by success; set for every response built by error.
     */
    private final NetworkException error;

    private Response(T result, NetworkException error) {
        this.result = result;
        this.error = error;
    }

    public static <T> Response<T> success(T result) {
        return new Response<>(result, null);
    }

    public static <T> Response<T> error(NetworkException error) {
        return new Response<>(null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }

    public T getResult() {
        return result;
    }

    public NetworkException getError() {
        return error;
    }

    public interface Listener<T> {
        void onResponse(Response<T> response);
    }

    /**
     * Splits a response into onSuccess and onFail; a callback that reports itself cancelled
     * hears nothing.
     */
    public abstract static class ResponseCallback<T> implements Listener<T> {
        @Override
        public void onResponse(Response<T> response) {
            // Checked before anything else, so a cancelled callback gets neither onSuccess nor
            // onFail.
            if (isCanceled()) {
                return;
            }
            if (response.isSuccess()) {
                onSuccess(response.getResult());
            } else {
                onFail(response.getError());
            }
        }

        protected abstract void onSuccess(T result);

        protected abstract void onFail(NetworkException exception);

        /**
         * Never cancelled by default; a subclass overrides this to drop late answers.
         */
        protected boolean isCanceled() {
            return false;
        }
    }
}
