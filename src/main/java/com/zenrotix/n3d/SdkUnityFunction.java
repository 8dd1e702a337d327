package com.zenrotix.n3d;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import java.util.ArrayList;

public class SdkUnityFunction {

    public static final String Empty                               = "";
    public static final String Success                             = "success";
    public static final String Failure                             = "failure";
    public static final String Seperator                           = "\u0001";
    private static final String SDK_ROOT                           = "App";

    public static final String API_KEY = "key";
    public static final String API_SdkRealNameInfo = "SdkRealNameInfo";
    public static final String API_TrackEvent = "trackEvent";
    public static final String LoginSdkCallBack = "LoginSdkCallBack";
    public static final String SdkEitSuccessCallBack = "SdkEitSuccessCallBack";
    public static final String SdkInitCallBack = "InitSdkCallBack";

    public static final String LogoutSdkCallBack = "LogoutSdkCallBack";
    public static final String SDKPayResultCallBack = "SDKPayResultCallBack";
    public static final String ApiResultCallBack = "APICallback";
    public static final String DownloadFileCallBack = "DownloadFileCallBack";
    public static final String DownloadFileProgressCallBack = "DownloadFileProgressCallBack";
    public static final String SendLogCallBack = "SendLogCallBack";

    public static final String ConfigurationChanged = "ConfigurationChanged";


    private static StringBuilder _sb = new StringBuilder();

    public static void CBUnity(String methodName, String contents){
        UnityPlayer.UnitySendMessage(SDK_ROOT, methodName, contents);
    }

    public static String EncodeJson(ArrayList<String[]> data) {
        StringBuilder json = new StringBuilder();
        json.append("{");
        String key, value;
        for (int i = 0; i < data.size(); ++i) {
            String info[] = data.get(i);

            key = info[0];
            value = info[1];

            json.append(JSONObject.quote(String.valueOf(key)));
            json.append(":");

            json.append(JSONObject.quote(String.valueOf(value)));

            if (i != data.size()-1)
                json.append(",");
        }
        json.append("}");

        return json.toString();
    }

    public static String GenerateJson(String... args){
        StringBuilder jsonContent = new StringBuilder();
        jsonContent.append("{");
        for (int i=0; i<args.length; ++i){
            jsonContent.append(JSONObject.quote(String.valueOf(args[i])));
            if (i%2 == 0)
            {
                jsonContent.append(":");
            }
            else
            {
                if (i != args.length - 1)
                    jsonContent.append(",");
            }
        }
        jsonContent.append("}");

        return jsonContent.toString();
    }

    public static final String FetchCsInfoCallBack = "FetchCsInfoCallBack";

    public static final String FetchVerifyStatusCallBack = "FetchVerifyStatusCallBack";

    public static final String UpdateVerifyStatusCallBack = "UpdateVerifyStatusCallBack";

    public static final String GetScreenBrightnessCallBack = "GetScreenBrightnessCallBack";

    public static final String FetchHistoryMessageCallBack = "FetchHistoryMessageCallBack";

    public static final String ConnectChannelCallBack = "ConnectChannelCallBack";

    public static final String SendImageCallBack = "SendImageCallBack";

    public static String GenerateString(String... args)
    {
        _sb.delete(0, _sb.length());
        int len = args.length;
        for (int i=0; i<args.length; ++i)
        {
            _sb.append(args[i]);
            if(i != len-1)
                _sb.append(Seperator);
        }
        return _sb.toString();
    }
}
