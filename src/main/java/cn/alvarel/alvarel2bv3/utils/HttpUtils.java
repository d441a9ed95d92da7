/*
 * Builds OkHttp requests in two steps. A static factory fixes the method and the full URL; the
 * returned RequestBuilder collects a tag, headers and params; build() puts them into a RequestCall
 * whose execute queues it on one shared client. The user's token is read when build() runs, not
 * when the builder is made, so a request built before sign-in has no token header.
 */
package cn.alvarel.alvarel2bv3.utils;

import android.content.Context;

import cn.alvarel.alvarel2bv3.R;
import cn.alvarel.alvarel2bv3.response.NormalCallBack;
import cn.alvarel.alvarel2bv3.response.UserModel;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Requests to the school API (string api_url + version + path) and to the IM server (im_url +
 * path). GET sends the params as a query, POST as a form. The signed-in user's token goes in the
 * "token" header.
 */
public class HttpUtils {

    /**
     * One client for every request, so all of them share its connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static RequestBuilder get(Context context, String version, String path) {
        return new RequestBuilder(context, false, context.getString(R.string.api_url) + version + path);
    }

    public static RequestBuilder post(Context context, String version, String path) {
        return new RequestBuilder(context, true, context.getString(R.string.api_url) + version + path);
    }

    public static RequestBuilder imRequest(Context context, String path) {
        // IM requests are always GET, so their params go into the query string.
        return new RequestBuilder(context, false, context.getString(R.string.im_url) + path);
    }

    public static class RequestBuilder {
        private final Context context;
        private final boolean post;
        private final String url;
        /**
         * Insertion order is kept; adding a name again replaces its value but keeps its first
         * position.
         */
        private final Map<String, String> headers = new LinkedHashMap<>();
        private final Map<String, String> params = new LinkedHashMap<>();
        private Object tag;

        RequestBuilder(Context context, boolean post, String url) {
            this.context = context;
            this.post = post;
            this.url = url;
        }

        /**
         * The tag is handed to Request.Builder.tag and rides along with the built request.
         */
        public RequestBuilder with(Object tag) {
            this.tag = tag;
            return this;
        }

        public RequestBuilder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        /**
         * A null value is sent as "".
         */
        public RequestBuilder addParams(String name, String value) {
            params.put(name, value == null ? "" : value);
            return this;
        }

        public RequestCall build() {
            Request.Builder builder = new Request.Builder().tag(tag);
            UserModel user = Utils.getCurrentUser(context);
            if (user != null && user.getToken() != null) {
                // header() replaces an existing value, and the added headers are set after this
                // one, so an addHeader("token", …) overrides the user's token.
                builder.header("token", user.getToken());
            }
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            if (post) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    form.add(param.getKey(), param.getValue());
                }
                // FormBody sends the params as application/x-www-form-urlencoded; a URL that
                // OkHttp cannot parse throws IllegalArgumentException here.
                builder.url(url).post(form.build());
            } else {
                // HttpUrl.get throws IllegalArgumentException on an unparseable URL;
                // addQueryParameter percent-encodes, so the value "a b" goes out as "a%20b".
                HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    query.addQueryParameter(param.getKey(), param.getValue());
                }
                builder.url(query.build());
            }
            return new RequestCall(builder.build());
        }
    }

    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        public void execute(NormalCallBack<?> callBack) {
            // enqueue returns at once and the answer arrives through the callback; each execute
            // makes a new Call, so one RequestCall can be sent more than once.
            client.newCall(request).enqueue(callBack);
        }
    }
}
