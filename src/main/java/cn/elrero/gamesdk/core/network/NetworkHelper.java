/*
 * Static helpers that put HTTP requests on a shared Volley queue, always reached through the
 * application context. downloadFile sends a GET, writes the raw response bytes to a file path and
 * reports 0 or -1 with a message to a ResultCallback. requestJson POSTs a JSON body, logs the
 * address and parameters, and turns the server reply into a ResultInfo with code, msg and data for
 * an optional IRequestCallback. When a Volley error occurs, toResultInfo builds that ResultInfo
 * instead: it uses the HTTP status if a response exists and 400 if not.
 */
package cn.elrero.gamesdk.core.network;

import android.content.Context;
import android.text.TextUtils;

import cn.elrero.gamesdk.base.utils.Logger;
import cn.elrero.gamesdk.core.entity.ResultInfo;
import cn.elrero.gamesdk.core.internal.IRequestCallback;
import cn.elrero.gamesdk.core.internal.ResultCallback;
import cn.yyxx.support.FileUtils;
import cn.yyxx.support.JsonUtils;
import cn.yyxx.support.volley.VolleySingleton;
import cn.yyxx.support.volley.source.DefaultRetryPolicy;
import cn.yyxx.support.volley.source.NetworkResponse;
import cn.yyxx.support.volley.source.ParseError;
import cn.yyxx.support.volley.source.Request;
import cn.yyxx.support.volley.source.Response;
import cn.yyxx.support.volley.source.VolleyError;
import cn.yyxx.support.volley.source.toolbox.HttpHeaderParser;
import cn.yyxx.support.volley.source.toolbox.JsonObjectRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkHelper {

    /**
     * 发起请求 -- 下载文件
     */
    public static void downloadFile(Context context, final String url, final String filePath, final ResultCallback resultCallback) {

        // An empty or null path fails at once, before any request is built. resultCallback is used
        // without a null check here and in every later callback, so callers must always pass one.
        if (TextUtils.isEmpty(filePath)) {
            resultCallback.onResult(-1, "file path is empty !!!");

            return;
        }

        // An anonymous Request<byte[]> supplies both the parsing and the delivery of the raw body.
        // The error listener reports -1 with the error's localized message, which may be null.
        Request<byte[]> request = new Request<byte[]>(Request.Method.GET, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                resultCallback.onResult(-1, error.getLocalizedMessage());
            }
        }) {
            @Override
            protected void deliverResponse(byte[] bytes) {
                Logger.d("volley download image file success, start to save file ...");

                try {
                    FileUtils.saveFile(filePath, bytes);
                    resultCallback.onResult(0, "缓存文件成功");
                } catch (IOException e) {
                    e.printStackTrace();
                    resultCallback.onResult(-1, "缓存文件失败");
                }
            }

            @Override
            protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
                try {
                    byte[] data = response.data;

                    if (data == null) {
                        return Response.error(new ParseError(response));
                    }

                    return Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
                } catch (OutOfMemoryError error) {
                    error.printStackTrace();

                    return Response.error(new ParseError(error));
                }
            }
        };

        // Passing the application context keeps the shared queue from holding a reference to an
        // Activity.
        VolleySingleton.getInstance(context.getApplicationContext()).addToRequestQueue(context.getApplicationContext(), request);
    }

    /**
     * request json
     */
    public static void requestJson(Context context, String url, JSONObject jsonBody, final IRequestCallback requestCallback) {
        // Building and queuing the request are wrapped in one try block. If anything throws here,
        // for example a null jsonBody at toString, the exception is only printed and no callback
        // ever fires.
        try {
            Logger.logHandler("请求地址 : " + url + "\n");
            Logger.logHandler("请求参数 : " + jsonBody.toString() + "\n");
            Logger.d("请求地址 : " + url);
            Logger.d("请求参数 : " + jsonBody.toString());

            Request<JSONObject> request = new JsonObjectRequest(
                    Request.Method.POST,
                    url,
                    jsonBody,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            ResultInfo resultInfo = new ResultInfo();

                            if (jsonObject != null) {
                                try {
                                    // "code" and "message" are required keys: if either is
                                    // missing, getInt or getString throws and the result becomes
                                    // -1 with the parse-error message. "data" is optional and
                                    // defaults to "", so {"code":0,"message":"ok"} yields code 0,
                                    // msg "ok", data "".
                                    resultInfo.code = jsonObject.getInt("code");
                                    resultInfo.msg = jsonObject.getString("message");
                                    // getString on a nested object or array returns its JSON text,
                                    // so callers get data as a string to parse themselves.
                                    resultInfo.data = JsonUtils.hasJsonKey(jsonObject, "data") ? jsonObject.getString("data") : "";
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    resultInfo.code = -1;
                                    resultInfo.msg = "数据解析异常";
                                    resultInfo.data = "";
                                }
                            } else {
                                resultInfo.code = -1;
                                resultInfo.msg = "接口请求异常";
                                resultInfo.data = "";
                            }

                            Logger.logHandler("返回内容 : " + resultInfo.toString());
                            Logger.d("onResponse : " + resultInfo.toString());

                            // The callback is optional: with null, the reply is still parsed and
                            // logged but goes nowhere.
                            if (requestCallback != null) {
                                requestCallback.onResponse(resultInfo);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            Logger.e("onErrorResponse : " + volleyError.toString());

                            if (requestCallback != null) {
                                requestCallback.onResponse(toResultInfo(volleyError));
                            }
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headersMap = new HashMap<>();
                    headersMap.put("Accept", "application/json");
                    headersMap.put("Content-Type", "application/json;charset=UTF-8");

                    return headersMap;
                }
            };

            // Sets a 10000 ms initial timeout, at most one retry and a backoff multiplier of 1.0.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));

            VolleySingleton.getInstance(context.getApplicationContext()).addToRequestQueue(context.getApplicationContext(), request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With a network response, code is the HTTP status, for example 500, and msg is the error
     * message, which can be null. Without one, as after a timeout or when there is no connection,
     * code is a fixed 400 with a generic network-error message. data is always "".
     */
    private static ResultInfo toResultInfo(VolleyError volleyError) {
        ResultInfo resultInfo = new ResultInfo();

        NetworkResponse response = volleyError.networkResponse;

        if (response != null) {
            resultInfo.code = response.statusCode;
            resultInfo.msg = volleyError.getMessage();
        } else {
            resultInfo.code = 400;
            resultInfo.msg = "网络异常";
        }

        resultInfo.data = "";

        return resultInfo;
    }

}
