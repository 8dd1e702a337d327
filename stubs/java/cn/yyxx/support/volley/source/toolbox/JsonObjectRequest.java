// Stand-in for the support library's JSON request (Volley shape): POSTs the JSON body when given and
// parses the reply as a JSONObject.
package cn.yyxx.support.volley.source.toolbox;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import cn.yyxx.support.volley.source.NetworkResponse;
import cn.yyxx.support.volley.source.ParseError;
import cn.yyxx.support.volley.source.Request;
import cn.yyxx.support.volley.source.Response;

public class JsonObjectRequest extends Request<JSONObject> {

    private final JSONObject mJsonRequest;
    private final Response.Listener<JSONObject> mListener;

    public JsonObjectRequest(int method, String url, JSONObject jsonRequest,
                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mJsonRequest = jsonRequest;
        mListener = listener;
    }

    @Override
    public byte[] getBody() {
        try {
            // An encoding failure throws here, while Volley's JsonRequest logs it and returns
            // null.
            return mJsonRequest == null ? null : mJsonRequest.toString().getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            // The cache entry holds only the body, ETag and headers, unlike Volley's, which also
            // holds expiry times taken from Cache-Control.
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        mListener.onResponse(response);
    }
}
