/* Stand-in for the Mango HTTP client (not served): the answer of one request. */
package com.lotty520.mango;

public interface Callback<T> {

    void onSuccess(T result);

    void onError(Throwable throwable, String errorMsg);
}
