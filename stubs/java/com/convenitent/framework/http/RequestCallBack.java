/* Small working replacement of the com.convenitent.framework library: request result callback. */
package com.convenitent.framework.http;

/**
 * Receives the parser passed to the request, on the main thread: success when the reply code is
 * "200", error otherwise (other codes, network failure, unreadable body; getTips() tells why).
 */
public interface RequestCallBack<T> {
    void onResponseSuccess(T parser);

    void onResponseError(T parser);
}
