/* Stand-in for OkGo 3.x (not served here): only the members the app calls; hands requests on to OkHttp. */
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * One request being built. GET sends its parameters in the query string. POST, PUT and DELETE
 * send the JSON given to upJson, or else the parameters as a multipart form (when files were
 * added or isMultipart(true) was asked) or as a url-encoded form. execute hands it to OkHttp.
 * Only HTTP 404, HTTP 5xx and network failures reach onError; every other answer's body reaches
 * onSuccess.
 */
public class Request<T> {

    private static final MediaType JSON = MediaType.get("application/json;charset=utf-8");
    private static final MediaType OCTET_STREAM = MediaType.get("application/octet-stream");

    private final String method;
    private final String url;
    private final HttpParams params = new HttpParams();
    private final HttpHeaders headers = new HttpHeaders();
    private Object tag;
    private String json;
    private boolean multipart;

    public Request(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public Request<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Request<T> params(Map<?, ?> params) {
        this.params.put(params);
        return this;
    }

    public Request<T> params(HttpParams params) {
        this.params.put(params);
        return this;
    }

    public Request<T> params(String key, File file) {
        this.params.put(key, file);
        return this;
    }

    public Request<T> addFileParams(String key, List<File> files) {
        this.params.putFiles(key, files);
        return this;
    }

    public Request<T> headers(HttpHeaders headers) {
        if (headers != null) {
            this.headers.headersMap.putAll(headers.headersMap);
        }
        return this;
    }

    public Request<T> upJson(String json) {
        this.json = json;
        return this;
    }

    public Request<T> isMultipart(boolean isMultipart) {
        this.multipart = isMultipart;
        return this;
    }

    /** Starts the call; the callback's methods then run on the main thread. */
    public void execute(final Callback<T> callback) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().tag(tag);
        for (Map.Entry<String, String> header : headers.headersMap.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        if ("GET".equals(method)) {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
                for (String value : entry.getValue()) {
                    urlBuilder.addQueryParameter(entry.getKey(), value);
                }
            }
            builder.url(urlBuilder.build()).get();
        } else {
            builder.url(HttpUrl.get(url)).method(method, body());
        }

        // Only onSuccess or onError reaches the callback here; OkGo's own execute also calls the
        // callback's onStart before the request and onFinish after it.
        OkGo.getInstance().getOkHttpClient().newCall(builder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    deliverError(callback, -1, e);
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                int code = response.code();
                try {
                    if (code == 404 || code >= 500) {
                        deliverError(callback, code, new HttpException(code, response.message()));
                        return;
                    }
                    final Response<T> result = Response.success(callback.convertResponse(response), code);
                    Callback.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (Throwable t) {
                    if (!call.isCanceled()) {
                        deliverError(callback, code, t);
                    }
                } finally {
                    response.close();
                }
            }
        });
    }

    private RequestBody body() {
        if (json != null) {
            return RequestBody.create(json, JSON);
        }
        boolean hasFiles = !params.fileParamsMap.isEmpty();
        boolean hasText = !params.urlParamsMap.isEmpty();
        if ((multipart || hasFiles) && (hasFiles || hasText)) {
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
                for (String value : entry.getValue()) {
                    multipartBuilder.addFormDataPart(entry.getKey(), value);
                }
            }
            for (Map.Entry<String, List<File>> entry : params.fileParamsMap.entrySet()) {
                for (File file : entry.getValue()) {
                    multipartBuilder.addFormDataPart(entry.getKey(), file.getName(),
                            RequestBody.create(file, mediaTypeOf(file)));
                }
            }
            return multipartBuilder.build();
        }
        FormBody.Builder formBuilder = new FormBody.Builder();
        for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
            for (String value : entry.getValue()) {
                formBuilder.add(entry.getKey(), value);
            }
        }
        return formBuilder.build();
    }

    private static MediaType mediaTypeOf(File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        MediaType mediaType = type == null ? null : MediaType.parse(type);
        return mediaType == null ? OCTET_STREAM : mediaType;
    }

    private static <T> void deliverError(final Callback<T> callback, int code, Throwable e) {
        final Response<T> result = Response.error(code, e);
        Callback.runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onError(result);
            }
        });
    }
}
