/*
 * Wraps OkGo so callers can send GET, POST, PUT, DELETE, upload and download requests to the
 * configured API server with one call each. Each request method builds the full URL with format
 * and attaches the IDs and token from getHeaders. When msg is non-null and the context is a live
 * Activity, it shows a LoadingDialog and logs the request. In the OkGo callback it dismisses that
 * dialog. Typed variants parse the body into clazz with JsonUtils, while the untyped ones hand
 * over the raw string. Errors go through checkThrowable for a toast before onFailure. Every
 * request uses this instance as its OkGo tag, so all requests started through one HttpRequest
 * share a tag.
 */
package com.tallavia.stationmaster.http;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.tallavia.stationmaster.common.MethodUtils;
import com.tallavia.stationmaster.utils.JsonUtils;
import com.tallavia.stationmaster.utils.LogUtils;
import com.tallavia.stationmaster.widget.LoadingDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * One instance is bound to one Context, and that Context decides whether loading dialogs can
 * appear and where toasts are shown.
 */
public class HttpRequest {

    /**
     * May be any Context, but dialogs are only shown for an Activity; a plain application context
     * still gets headers and toasts.
     */
    private Context context;

    public HttpRequest(Context context){
        this.context = context;
    }

    /**
     * Appends url to the base address with no separator added, so url must carry its own leading
     * slash when the base lacks a trailing one.
     */
    private String format(String url){
        // The server's address is a setting (system property stationmaster.api). Its default is
        // the shop's own.
        return System.getProperty("stationmaster.api", "https://api.example") + url;
    }

    /**
     * Built fresh for every request, so a changed market, center or token in MethodUtils is picked
     * up by the next call without recreating this object.
     */
    private HttpHeaders getHeaders() {
        HttpHeaders headers = new HttpHeaders();
        // The IDs are sent as decimal strings; the token goes in as returned, so a null token is
        // passed straight to OkGo.
        headers.put("marketID",String.valueOf(MethodUtils.getMarketID(context)));
        headers.put("centerID", String.valueOf(MethodUtils.getCenterID(context)));
        headers.put("jwtoken",MethodUtils.getToken(context));
        return headers;
    }

    /**
     * Typed GET with a plain Map: the map becomes query parameters, and a successful body is
     * parsed into clazz before reaching mCallBack.onSuccess.
     */
    public <T> void doGet(String url, String msg,Map params,final Class<T> clazz, final HttpStringCallBack mCallBack){
        final LoadingDialog dialog;
        // The instanceof test must come before isValidContext, because that method casts to
        // Activity; with a non-Activity context the short-circuit keeps the cast from running and
        // dialog stays null.
        if (msg!= null && context instanceof Activity && isValidContext(context)) {
            dialog = new LoadingDialog(context, msg);
            dialog.show();
        } else {
            dialog = null;
        }
        // Logged at error level so the request shows up in filtered logcat; params is serialised
        // with JsonUtils only for the log line.
        LogUtils.e("marketID",String.valueOf(MethodUtils.getMarketID(context)));
        LogUtils.e("centerID",String.valueOf(MethodUtils.getCenterID(context)));
        LogUtils.e("url",format(url));
        LogUtils.e("params", JsonUtils.mapToJson(params));
        try{
            // The dialog is already showing here, so every exit path below, callback or catch,
            // dismisses it.
            OkGo.<String>get(format(url))
                    .tag(this)
                    .params(params)
                    .headers(getHeaders())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            // The Activity may have been finished or destroyed while the request
                            // was in flight, so its validity is checked again before touching the
                            // dialog.
                            if (dialog != null && context instanceof Activity && isValidContext(context)) {
                                dialog.dismiss();
                            }
                            String data = response.body();
                            LogUtils.e(url,data);
                            // If parsing yields null, for example on an empty or mismatched body,
                            // neither onSuccess nor onFailure runs, and the caller hears nothing
                            // back.
                            T t = JsonUtils.fromJson(data,clazz);
                            if (t != null){
                                mCallBack.onSuccess(t);
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            // Lets OkGo's base callback run its own error handling before the
                            // dialog and caller are dealt with.
                            super.onError(response);
                            if (dialog != null && context instanceof Activity && isValidContext(context)) {
                                dialog.dismiss();
                            }
                            // The toast is shown before the caller is told, so the user sees the
                            // cause even if the callback itself shows nothing.
                            checkThrowable(response);
                            // Status 1 marks a failed response; the HTTP code is appended to the
                            // text, so a 500 reply yields the message "接口异常500".
                            mCallBack.onFailure(1, "接口异常" + response.code());
                        }
                    });
        }catch (Exception e){
            if (dialog != null && context instanceof Activity && isValidContext(context)) {
                dialog.dismiss();
            }
            mCallBack.onFailure(-101, "接口异常");
            e.printStackTrace();
        }
    }

    /**
     * Untyped GET: the same flow as the typed Map variant, but the raw body string goes to
     * onSuccess unparsed, even when it is empty.
     */
    public void doGet(String url, String msg, Map params, final HttpStringCallBack mCallBack){
        final LoadingDialog dialog;
        if (msg!= null && context instanceof Activity && isValidContext(context)) {
            dialog = new LoadingDialog(context, msg);
            dialog.show();
        } else {
            dialog = null;
        }
        LogUtils.e("marketID",String.valueOf(MethodUtils.getMarketID(context)));
        LogUtils.e("centerID",String.valueOf(MethodUtils.getCenterID(context)));
        LogUtils.e("url",format(url));
        LogUtils.e("params", JsonUtils.mapToJson(params));
        try{
            OkGo.<String>get(format(url))
                    .tag(this)
                    .params(params)
                    .headers(getHeaders())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            if (dialog != null && context instanceof Activity && isValidContext(context)) {
                                dialog.dismiss();
                            }
                            String data = response.body();
                            LogUtils.e(url,data);
                            // No null check here: whatever body OkGo delivered, including an empty
                            // one, is passed on.
                            mCallBack.onSuccess(data);
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            if (dialog != null && context instanceof Activity && isValidContext(context)) {
                                dialog.dismiss();
                            }
                            checkThrowable(response);
                            mCallBack.onFailure(1, "接口异常" + response.code());
                        }
                    });
        }catch (Exception e){
            if (dialog != null && context instanceof Activity && isValidContext(context)) {
                dialog.dismiss();
            }
            mCallBack.onFailure(-101, "接口异常");
            e.printStackTrace();
        }
    }

    /**
     * Typed GET taking OkGo HttpParams instead of a Map; the params object is passed through as
     * built by the caller.
     */
    public <T> void doGet(String url, String msg,HttpParams params,final Class<T> clazz, final HttpStringCallBack mCallBack){
        final LoadingDialog dialog;
        if (msg != null && context instanceof Activity && isValidContext(context)) {
            dialog = new LoadingDialog(context, msg);
            dialog.show();
        } else {
            dialog = null;
        }
        LogUtils.e("marketID",String.valueOf(MethodUtils.getMarketID(context)));
        LogUtils.e("centerID",String.valueOf(MethodUtils.getCenterID(context)));
        // HttpParams is logged with its own toString appended to the URL, because
        // JsonUtils.mapToJson only takes a Map.
        LogUtils.e("url",format(url) + params.toString());
        try{
            OkGo.<String>get(format(url))
                    .tag(this)
                    .params(params)
                    .headers(getHeaders())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            if (dialog != null && context instanceof Activity && isValidContext(context)) {
                                dialog.dismiss();
                            }
                            String data = response.body();
                            LogUtils.e(url,data);
                            T t = JsonUtils.fromJson(data,clazz);
                            if (t != null){
                                mCallBack.onSuccess(t);
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            if (dialog != null && context instanceof Activity && isValidContext(context)) {
                                dialog.dismiss();
                            }
                            checkThrowable(response);
                            mCallBack.onFailure(1, "接口异常" + response.code());
                        }
                    });
        }catch (Exception e){
            if (dialog != null && context instanceof Activity && isValidContext(context)) {
                dialog.dismiss();
            }
            mCallBack.onFailure(-101, "接口异常");
            e.printStackTrace();
        }
    }

    /**
     * Typed POST with a Map sent as form fields in the body. There is no surrounding try here, so
     * an exception thrown while building the request reaches the caller and no -101 failure is
     * reported.
     */
    public <T> void doPost(String url, String msg,Map params, final Class<T> clazz, final HttpStringCallBack mCallBack){
        final LoadingDialog dialog;
        if (msg != null && context instanceof Activity && isValidContext(context)) {
            dialog = new LoadingDialog(context, msg);
            dialog.show();
        } else {
            dialog = null;
        }
        LogUtils.e("marketID",String.valueOf(MethodUtils.getMarketID(context)));
        LogUtils.e("centerID",String.valueOf(MethodUtils.getCenterID(context)));
        LogUtils.e("url",format(url));
        LogUtils.e("params",JsonUtils.mapToJson(params));
        OkGo.<String>post(format(url))
                .tag(this)
                .params(params)
                .headers(getHeaders())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (dialog != null && context instanceof Activity && isValidContext(context)) {
                            dialog.dismiss();
                        }
                        String data = response.body();
                        LogUtils.e(url,data);
                        T t = JsonUtils.fromJson(data,clazz);
                        if (t != null){
                            mCallBack.onSuccess(t);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (dialog != null && context instanceof Activity && isValidContext(context)) {
                            dialog.dismiss();
                        }
                        checkThrowable(response);
                        // The exception message is logged because the failure text passed below
                        // carries no HTTP code in this variant.
                        LogUtils.e("response",response.getException().getMessage());
                        // Unlike the other variants, the message is the bare "接口异常" with no
                        // response code appended.
                        mCallBack.onFailure(1, "接口异常");
                    }
                });
    }

    /**
     * Untyped form POST: the raw body string is handed to onSuccess without parsing.
     */
    public void doPost(String url, String msg,Map params, final HttpStringCallBack mCallBack){
        final LoadingDialog dialog;
        if (msg != null && context instanceof Activity && isValidContext(context)) {
            dialog = new LoadingDialog(context, msg);
            dialog.show();
        } else {
            dialog = null;
        }
        LogUtils.e("marketID",String.valueOf(MethodUtils.getMarketID(context)));
        LogUtils.e("centerID",String.valueOf(MethodUtils.getCenterID(context)));
        LogUtils.e("url",format(url));
        LogUtils.e("params",JsonUtils.mapToJson(params));
        OkGo.<String>post(format(url))
                .tag(this)
                .params(params)
                .headers(getHeaders())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (dialog != null && context instanceof Activity && isValidContext(context)) {
                            dialog.dismiss();
                        }
                        String data = response.body();
                        LogUtils.e(url,data);
                        mCallBack.onSuccess(data);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (dialog != null && context instanceof Activity && isValidContext(context)) {
                            dialog.dismiss();
                        }
                        checkThrowable(response);
                        mCallBack.onFailure(1, "接口异常" + response.code());
                    }
                });
    }

    /**
     * Typed POST that sends jsonObject as the request body via upJson, instead of form fields.
     */
    public <T> void doPost(String url,String msg,JSONObject jsonObject,final Class<T> clazz,final HttpStringCallBack mCallBack){
        final LoadingDialog dialog;
        if (msg != null && context instanceof Activity && isValidContext(context)) {
            dialog = new LoadingDialog(context, msg);
            dialog.show();
        } else {
            dialog = null;
        }
        LogUtils.e("marketID",String.valueOf(MethodUtils.getMarketID(context)));
        LogUtils.e("centerID",String.valueOf(MethodUtils.getCenterID(context)));
        LogUtils.e("url",format(url));
        // toString here and in upJson yields the same compact JSON text, so the log shows exactly
        // what is sent.
        LogUtils.e("params",jsonObject.toString());
        OkGo.<String>post(format(url))
                .tag(this)
                .upJson(jsonObject.toString())
                .headers(getHeaders())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (dialog != null && context instanceof Activity && isValidContext(context)) {
                            dialog.dismiss();
                        }
                        String data = response.body();
                        LogUtils.e(url,data);
                        T t = JsonUtils.fromJson(data,clazz);
                        if (t != null){
                            mCallBack.onSuccess(t);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (dialog != null && context instanceof Activity && isValidContext(context)) {
                            dialog.dismiss();
                        }
                        checkThrowable(response);
                        mCallBack.onFailure(1, "接口异常" + response.code());
                    }
                });
    }

    /**
     * Untyped JSON POST: the same body handling as the typed variant, with the raw response string
     * passed to onSuccess.
     */
    public void doPost(String url,String msg,JSONObject jsonObject,final HttpStringCallBack mCallBack){
        final LoadingDialog dialog;
        if (msg != null && context instanceof Activity && isValidContext(context)) {
            dialog = new LoadingDialog(context, msg);
            dialog.show();
        } else {
            dialog = null;
        }
        LogUtils.e("marketID",String.valueOf(MethodUtils.getMarketID(context)));
        LogUtils.e("centerID",String.valueOf(MethodUtils.getCenterID(context)));
        LogUtils.e("url",format(url));
        LogUtils.e("params",jsonObject.toString());
        OkGo.<String>post(format(url))
                .tag(this)
                .upJson(jsonObject.toString())
                .headers(getHeaders())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (dialog != null && context instanceof Activity && isValidContext(context)) {
                            dialog.dismiss();
                        }
                        String data = response.body();
                        LogUtils.e(url,data);
                        mCallBack.onSuccess(data);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (dialog != null && context instanceof Activity && isValidContext(context)) {
                            dialog.dismiss();
                        }
                        checkThrowable(response);
                        mCallBack.onFailure(1, "接口异常" + response.code());
                    }
                });
    }

    /**
     * Typed DELETE that still carries a JSON body via upJson; the server has to accept a body on
     * DELETE for the fields to arrive.
     */
    public <T> void doDelete(String url, String msg,JSONObject jsonObject, final Class<T> clazz,final HttpStringCallBack mCallBack) {
        final LoadingDialog dialog;
        if (msg != null && context instanceof Activity && isValidContext(context)) {
            dialog = new LoadingDialog(context, msg);
            dialog.show();
        } else {
            dialog = null;
        }
        LogUtils.e("marketID",String.valueOf(MethodUtils.getMarketID(context)));
        LogUtils.e("centerID",String.valueOf(MethodUtils.getCenterID(context)));
        LogUtils.e("url",format(url));
        LogUtils.e("params",jsonObject.toString());
        OkGo.<String>delete(format(url))
                .tag(this)
                .upJson(jsonObject.toString())
                .headers(getHeaders())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (dialog != null && context instanceof Activity && isValidContext(context)) {
                            dialog.dismiss();
                        }
                        String data = response.body();
                        LogUtils.e(url,data);
                        T t = JsonUtils.fromJson(data,clazz);
                        if (t != null){
                            mCallBack.onSuccess(t);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (dialog != null && context instanceof Activity && isValidContext(context)) {
                            dialog.dismiss();
                        }
                        checkThrowable(response);
                        mCallBack.onFailure(1, "接口异常" + response.code());
                    }
                });
    }

    /**
     * Typed PUT with a JSON body; the flow matches the JSON POST variants apart from the HTTP
     * method.
     */
    public <T> void doPut(String url, String msg,JSONObject jsonObject, final Class<T> clazz,final HttpStringCallBack mCallBack) {
        final LoadingDialog dialog;
        if (msg != null && context instanceof Activity && isValidContext(context)) {
            dialog = new LoadingDialog(context, msg);
            dialog.show();
        } else {
            dialog = null;
        }
        LogUtils.e("marketID",String.valueOf(MethodUtils.getMarketID(context)));
        LogUtils.e("centerID",String.valueOf(MethodUtils.getCenterID(context)));
        LogUtils.e("url",format(url));
        LogUtils.e("params",jsonObject.toString());
        OkGo.<String>put(format(url))
                .tag(this)
                .upJson(jsonObject.toString())
                .headers(getHeaders())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (dialog != null && context instanceof Activity && isValidContext(context)) {
                            dialog.dismiss();
                        }
                        String data = response.body();
                        LogUtils.e(url,data);
                        T t = JsonUtils.fromJson(data,clazz);
                        if (t != null){
                            mCallBack.onSuccess(t);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (dialog != null && context instanceof Activity && isValidContext(context)) {
                            dialog.dismiss();
                        }
                        checkThrowable(response);
                        mCallBack.onFailure(1, "接口异常" + response.code());
                    }
                });
    }

    /**
     * 判断上下文Context是否处于正常状态
     *
     * @param object 上下文
     * @return true, 上下文处于正常状态; false, 上下文处于非正常状态
     */
    public static boolean isValidContext(Context object) {
        // The cast assumes an Activity; every caller in this class checks instanceof Activity
        // first, so a plain context never reaches this line from here.
        Activity activity = (Activity) object;
        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1); older devices can only be checked
        // with isFinishing.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed() || activity.isFinishing()) {
                return false;
            } else {
                return true;
            }
        } else {
            if (activity.isFinishing()) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 请求失败原因检查
     *
     * */
    private void checkThrowable(Response<String> response) {
        // Called only from onError, where OkGo has set the failure cause; its type picks which
        // toast is shown.
        Throwable mThrowable = response.getException();
        LogUtils.e("error",mThrowable.toString());
        // Checked in order and only the first match shows a toast; a timeout, an unknown service
        // and an unknown host each get their own text, and everything else, including plain HTTP
        // error statuses, falls to the last branch.
        if (mThrowable instanceof SocketTimeoutException) {       //连接超时,请检查网络
            Toast.makeText(context, "连接超时,请检查网络", Toast.LENGTH_SHORT).show();
        } else if (mThrowable instanceof UnknownServiceException) {       //未找到服务器,请检查网络
            Toast.makeText(context, "未找到服务器,请检查网络", Toast.LENGTH_SHORT).show();
        } else if (mThrowable instanceof UnknownHostException) {          //网络异常
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "未知异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends no headers and saves the file in the folder path. Progress, success and failure go
     * to mCallBack.
     */
    public void doDownloadFile(String tag, String path, String url,final HttpFileCallBack mCallBack){
        // Unlike the other requests this sends no headers, and the tag argument is not used; this
        // instance is the OkGo tag as elsewhere.
        try{
            // FileCallback gets the target folder and a null file name, so OkGo chooses the file
            // name itself from the response or URL.
            OkGo.<File>get(format(url))
                    .tag(this)
                    .execute(new FileCallback(path, null) {
                        @Override
                        public void onSuccess(Response<File> response) {
                            // The body is the File that OkGo has already written under path.
                            File f = response.body();
                            mCallBack.onSuccess(f);
                        }

                        @Override
                        public void downloadProgress(Progress progress) {
                            // Forwards OkGo's progress unchanged: bytes written so far, total
                            // bytes, the fraction done from 0 to 1, and the current speed.
                            mCallBack.inProgress(progress.currentSize,progress.totalSize,progress.fraction,progress.speed);
                        }

                        @Override
                        public void onError(Response<File> response) {
                            // Network failures reach mCallBack.onError here, as do synchronous
                            // failures from the catch below.
                            super.onError(response);
                            // The Throwable from OkGo is wrapped in a new Exception so that
                            // mCallBack.onError always receives an Exception type.
                            mCallBack.onError(new Exception(response.getException()));
                        }
                    });
        }catch (Exception e){
            // Only a failure thrown while building or enqueuing the download reaches this branch.
            mCallBack.onError(e);
            e.printStackTrace();
        }
    }

    /**
     * Typed single-file upload: the file is added as a parameter under paramName, which makes OkGo
     * send a multipart body; nothing is logged before sending.
     */
    public <T> void doUploadFile(String url, String msg,String paramName,final  File file,final Class<T> clazz,final  HttpStringCallBack mCallBack){
        final LoadingDialog dialog;
        if (msg != null && context instanceof Activity && isValidContext(context)) {
            dialog = new LoadingDialog(context, msg);
            dialog.show();
        } else {
            dialog = null;
        }
        // No try surrounds the call, so a failure thrown while building the request reaches the
        // caller rather than mCallBack.
        OkGo.<String>post(format(url))
                .tag(this)
                .headers(getHeaders())
                .params(paramName, file)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (dialog != null && context instanceof Activity && isValidContext(context)) {
                            dialog.dismiss();
                        }
                        String data = response.body();
                        // As in the other typed variants, a null parse result means the caller
                        // gets no callback at all.
                        T t = JsonUtils.fromJson(data,clazz);
                        if (t != null){
                            mCallBack.onSuccess(t);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (dialog != null && context instanceof Activity && isValidContext(context)) {
                            dialog.dismiss();
                        }
                        checkThrowable(response);
                        mCallBack.onFailure(1, "接口异常" + response.code());
                    }
                });
    }

    /**
     * Typed multi-file upload: the form fields in params and every file in files go in one
     * multipart body, with all files sharing the field name paramName; three files under the same
     * name are sent as three parts.
     */
    public <T> void doUploadFile(String url, String msg,Map params, String paramName, List<File> files, final Class<T> clazz, final  HttpStringCallBack mCallBack){
        final LoadingDialog dialog;
        if (msg != null && context instanceof Activity && isValidContext(context)) {
            dialog = new LoadingDialog(context, msg);
            dialog.show();
        } else {
            dialog = null;
        }
        // Multipart is forced here because an empty files list would otherwise allow a plain form
        // body.
        OkGo.<String>post(format(url))
                .tag(this)
                .isMultipart(true) // 强制使用multipart/form-data表单传递文件
                .headers(getHeaders())
                .params(params)
                .addFileParams(paramName, files)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (dialog != null && context instanceof Activity && isValidContext(context)) {
                            dialog.dismiss();
                        }
                        String data = response.body();
                        T t = JsonUtils.fromJson(data,clazz);
                        if (t != null){
                            mCallBack.onSuccess(t);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (dialog != null && context instanceof Activity  && isValidContext(context)) {
                            dialog.dismiss();
                        }
                        // The toast comes first, then status 1 with the response code appended, as
                        // in the other variants.
                        checkThrowable(response);
                        mCallBack.onFailure(1, "接口异常" + response.code());
                    }
                });
    }
}
