/* Small working replacement of the com.convenitent.framework library: form POST request feeding a BaseParser. */
package com.convenitent.framework.http.volley;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.convenitent.framework.http.BaseParser;
import com.convenitent.framework.http.RequestCallBack;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends params as a UTF-8 form body, decodes the reply as UTF-8 into the given parser and calls
 * back with that same parser: onResponseSuccess only when its code is "200". Failures put a
 * Chinese message into the parser's tips and call onResponseError.
 */
public class SupportRequest<T extends BaseParser> extends Request<T> {
    private final Map<String, String> mParams;
    private final T mParser;
    private final RequestCallBack<T> mCallBack;

    public SupportRequest(int method, String url, Map<String, String> params, final T parser, final RequestCallBack<T> callBack) {
        super(method, url, error -> {
            parser.parser("{\"code\":\"-1\",\"tips\":\"" + errorTips(error) + "\"}");
            callBack.onResponseError(parser);
        });
        mParams = params;
        mParser = parser;
        mCallBack = callBack;
        // Replies depend on the form params and the login state, so nothing is cached; toggles
        // (zan, follow, fav) must not be sent twice, so there is no retry.
        setShouldCache(false);
        setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
    }

    private static String errorTips(VolleyError error) {
        if (error instanceof TimeoutError) {
            return "网络连接超时，请稍后重试";
        } else if (error instanceof ParseError) {
            return "数据解析失败，请稍后重试";
        } else if (error.networkResponse != null) {
            return "服务器繁忙，请稍后重试";
        }
        return "网络连接失败，请稍后重试";
    }

    @Override
    protected Map<String, String> getParams() {
        return mParams;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            mParser.parser(new String(response.data, StandardCharsets.UTF_8));
            return Response.success(mParser, null);
        } catch (RuntimeException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T parser) {
        if ("200".equals(parser.getCode())) {
            mCallBack.onResponseSuccess(parser);
        } else {
            mCallBack.onResponseError(parser);
        }
    }
}
