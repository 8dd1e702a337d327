/*
 * Builds request bodies for the SDK's account, order, role and reporting endpoints and posts them
 * through NetworkHelper. Most methods assemble a JSONObject of fields, pass its text to
 * SdkDrive.invokeSdkRequest and parse the returned string as the body; initAgreement alone sends
 * its object directly. Endpoints are read from NetworkConfig at call time, so NetworkConfig.init
 * has to have run first. Results reach the caller's IRequestCallback, except in downloadImageFile,
 * which stores a remote image under app storage and only logs the outcome.
 */
package cn.elrero.gamesdk.core.network;

import android.content.Context;

import cn.elrero.gamesdk.base.entity.QSChargeInfo;
import cn.elrero.gamesdk.base.entity.QSRoleInfo;
import cn.elrero.gamesdk.base.utils.Logger;
import cn.elrero.gamesdk.base.utils.ParamsUtils;
import cn.elrero.gamesdk.core.entity.SdkBackLoginInfo;
import cn.elrero.gamesdk.core.impl.AnalyticsBridge;
import cn.elrero.gamesdk.core.impl.SdkDrive;
import cn.elrero.gamesdk.core.internal.IRequestCallback;
import cn.elrero.gamesdk.core.internal.ResultCallback;
import cn.yyxx.support.device.DeviceInfoUtils;
import cn.yyxx.support.encryption.Md5Utils;
import cn.yyxx.support.msa.MsaDeviceIdsHandler;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkRequest {
  public String signature = "";
  /**
   * volatile makes the double-checked lock in getInstance publish a fully built instance to other
   * threads.
   */
  private volatile static SdkRequest instance;

  private SdkRequest() {
  }

  /**
   * The second null check inside the lock stops two threads that both passed the first check from
   * each creating an instance.
   */
  public static SdkRequest getInstance() {
    if (instance == null) {
      synchronized (SdkRequest.class) {
        if (instance == null) {
          instance = new SdkRequest();
        }
      }
    }
    return instance;
  }

  /**
   * 账号登录
   *
   * @param context
   * @param account
   * @param password
   * @param callback
   */
  public void accountLogin(Context context, String account, String password, IRequestCallback callback) {
    // If building or parsing throws JSONException, body stays null and the request is still sent
    // with it. The same holds for every request method below that starts with a null body.
    JSONObject body = null;
    try {
      JSONObject bodyJson = new JSONObject();
      bodyJson.put("uname", account);
      bodyJson.put("upass", password);
      // The false flag is passed here and in every other request except initSdk, which passes
      // true.
      body = new JSONObject(SdkDrive.invokeSdkRequest(context, bodyJson.toString(), false));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    NetworkHelper.requestJson(context, NetworkConfig.accountLoginPath, body, callback);
  }

  /**
   * 账号注销
   *
   * @param context
   * @param callback
   */
  public void accountLogout(Context context, IRequestCallback callback) {
    JSONObject body = null;
    try {
      // Logout adds no fields of its own; it passes only an empty string to invokeSdkRequest.
      body = new JSONObject(SdkDrive.invokeSdkRequest(context, "", false));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    NetworkHelper.requestJson(context, NetworkConfig.logoutPath, body, callback);
  }

  /**
   * 自动登录
   *
   * @param context
   * @param loginToken
   * @param callback
   */
  public void autoLogin(Context context, String loginToken, IRequestCallback callback) {
    JSONObject body = null;
    try {
      JSONObject bodyJson = new JSONObject();
      bodyJson.put("login_token", loginToken);
      body = new JSONObject(SdkDrive.invokeSdkRequest(context, bodyJson.toString(), false));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // login_token is the only field sent.
    NetworkHelper.requestJson(context, NetworkConfig.autoLoginPath, body, callback);
  }

  /**
   * 创建订单
   */
  public void createOrder(Context context, QSChargeInfo chargeInfo, IRequestCallback callback) {
    JSONObject body = null;
    try {
      JSONObject bodyJson = new JSONObject();
      bodyJson.put("openid", chargeInfo.getOpenId());
      // product_label is always sent empty.
      bodyJson.put("product_label", "");
      bodyJson.put("role_id", chargeInfo.getRoleId());
      bodyJson.put("role_name", chargeInfo.getRoleName());
      bodyJson.put("level", chargeInfo.getRoleLevel());
      bodyJson.put("gender", chargeInfo.getRoleGender());
      bodyJson.put("server_no", chargeInfo.getServerNo());
      bodyJson.put("server_name", chargeInfo.getServerName());
      bodyJson.put("balance", chargeInfo.getBalance());
      bodyJson.put("power", chargeInfo.getPower());
      bodyJson.put("vip_level", chargeInfo.getVipLevel());
      bodyJson.put("cp_order_id", chargeInfo.getCpOrderId());
      bodyJson.put("order_name", chargeInfo.getProductName());
      // amount goes through String.valueOf, so it is sent as a JSON string rather than a number.
      bodyJson.put("amount", String.valueOf(chargeInfo.getAmount()));
      // ext carries the game's callback info taken from the charge info.
      bodyJson.put("ext", chargeInfo.getCpCallbackInfo());

      body = new JSONObject(SdkDrive.invokeSdkRequest(context, bodyJson.toString(), false));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    NetworkHelper.requestJson(context, NetworkConfig.createOrderPath, body, callback);
  }

  /**
   * 下载远程图片到本地
   *
   * @param context
   * @param imgUrl
   */
  public void downloadImageFile(Context context, String imgUrl) {
    // getExternalFilesDir returns null when shared storage is unavailable, and then nothing is
    // downloaded.
    File externalDir = context.getExternalFilesDir("image");
    if (externalDir == null) {
      return;
    }
    // This points at the same directory as externalDir. mkdirs covers the case where it does not
    // exist yet.
    File imgDir = new File(externalDir.getAbsolutePath());
    if (!imgDir.exists()) {
      imgDir.mkdirs();
    }
    // The file name is the MD5 of the URL, so the same URL always maps to the same file.
    String imgName = Md5Utils.encodeByMD5(imgUrl);
    String destPath = imgDir.getAbsolutePath() + File.separator + imgName;

    File imgFile = new File(destPath);
    // Presence of the file alone counts as cached; its size and content are not compared.
    if (imgFile.exists()) {
      Logger.d("image has been cached locally : " + imgUrl);
      return;
    }
    // The outcome is only logged; the caller gets no result from this method.
    NetworkHelper.downloadFile(context, imgUrl, destPath, new ResultCallback() {
      @Override
      public void onResult(int code, String result) {

        Logger.d("downloadImageFile onResult , code : " + code + " , result : " + result);

      }
    });
  }

  /**
   * 根据订单号查询订单状态
   */
  public void fetchOrderStatus(Context context, String orderId, IRequestCallback callback) {
    JSONObject body = null;
    try {
      JSONObject bodyJson = new JSONObject();
      // The order id is sent under the key "oid".
      bodyJson.put("oid", orderId);
      body = new JSONObject(SdkDrive.invokeSdkRequest(context, bodyJson.toString(), false));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    NetworkHelper.requestJson(context, NetworkConfig.getOidPath, body, callback);
  }

  /**
   * 获取短信验证码
   *
   * @param context
   * @param mobile
   * @param type
   * @param callback
   */
  public void getCaptchaCode(Context context, String mobile, String type, IRequestCallback callback) {
    JSONObject body = null;
    try {
      JSONObject bodyJson = new JSONObject();
      bodyJson.put("mobile", mobile);
      // The area code is fixed to +86 here and in mobileLogin and mobileRegister.
      bodyJson.put("code_area", "+86");
      bodyJson.put("type", type);

      body = new JSONObject(SdkDrive.invokeSdkRequest(context, bodyJson.toString(), false));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    NetworkHelper.requestJson(context, NetworkConfig.smsSendPath, body, callback);
  }


  /**
   * 游客登录
   */
  public void guestLogin(Context context, IRequestCallback callback) {
    JSONObject body = null;
    try {
      body = new JSONObject(SdkDrive.invokeSdkRequest(context, "", false));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    NetworkHelper.requestJson(context, NetworkConfig.guestLoginPath, body, callback);
  }

  /**
   * 初始化协议功能
   *
   * @param context
   * @param callback
   */
  public void initAgreement(Context context, IRequestCallback callback) {
    // Unlike the other requests, this body is not passed through invokeSdkRequest. It carries only
    // campaign_id and goes to privacyPath, which has no /v1 prefix.
    JSONObject body = new JSONObject();
    try {
      body.put("campaign_id", ParamsUtils.getQSCampaignId(context));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    NetworkHelper.requestJson(context, NetworkConfig.privacyPath, body, callback);
  }

  /**
   * 初始化接口
   *
   * @param context
   * @param callback
   */
  public void initSdk(Context context, IRequestCallback callback) {
    JSONObject body = null;
    try {
      // The only call that passes true to invokeSdkRequest, and it sends no fields of its own.
      body = new JSONObject(SdkDrive.invokeSdkRequest(context, "", true));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    NetworkHelper.requestJson(context, NetworkConfig.initPath, body, callback);
  }


  /**
   * 手机号登录
   *
   * @param context
   * @param mobile
   * @param code
   * @param autoReg
   * @param callback
   */
  public void mobileLogin(Context context, String mobile, String code, String autoReg, IRequestCallback callback) {
    JSONObject body = null;
    try {
      JSONObject bodyJson = new JSONObject();
      bodyJson.put("mobile", mobile);
      bodyJson.put("code_area", "+86");
      bodyJson.put("code", code); // 验证码
      bodyJson.put("auto_reg", autoReg); // 是否自动注册

      body = new JSONObject(SdkDrive.invokeSdkRequest(context, bodyJson.toString(), false));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    NetworkHelper.requestJson(context, NetworkConfig.phoneLoginPath, body, callback);
  }

  /**
   * 手机号注册
   *
   * @param context
   * @param mobile
   * @param password
   * @param code
   * @param callback
   */
  public void mobileRegister(Context context, String mobile, String account, String password, String code, IRequestCallback callback) {
    // Account name and password go out as uname and upass, the same keys accountLogin and
    // registerUser use, alongside mobile and code.
    JSONObject body = null;
    try {
      JSONObject bodyJson = new JSONObject();
      bodyJson.put("mobile", mobile);
      bodyJson.put("uname", account);
      bodyJson.put("upass", password);
      bodyJson.put("code_area", "+86");
      bodyJson.put("code", code);

      body = new JSONObject(SdkDrive.invokeSdkRequest(context, bodyJson.toString(), false));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    NetworkHelper.requestJson(context, NetworkConfig.phoneRegisterPath, body, callback);
  }

  /**
   * 一键登录
   *
   * @param context
   * @param tokenInfo
   * @param callback
   */
  public void oneKeyLogin(Context context, JSONObject tokenInfo, IRequestCallback callback) {
    JSONObject body = null;
    try {
      // tokenInfo is sent as it is. A null tokenInfo throws NullPointerException here, which the
      // JSONException catch does not handle.
      body = new JSONObject(SdkDrive.invokeSdkRequest(context, tokenInfo.toString(), false));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    NetworkHelper.requestJson(context, NetworkConfig.cmccLoginPath, body, callback);
  }


  /**
   * 渠道上报
   *
   * @param context
   * @param event
   * @param callback
   */
  public void recordEventLog(Context context, String event, JSONObject eventDetail, JSONObject accountInfo, IRequestCallback callback) {
    JSONObject body = null;
    try {
      JSONObject eventJson = new JSONObject();
      eventJson.put("appid", ParamsUtils.getQSAppId(context));
      // device is the IMEI from DeviceInfoUtils, and oaid is whatever MsaDeviceIdsHandler holds at
      // call time.
      eventJson.put("device", DeviceInfoUtils.getImei(context));
      eventJson.put("oaid", MsaDeviceIdsHandler.oaid);
      // who is the openId from the current SdkBackLoginInfo.
      eventJson.put("who", SdkBackLoginInfo.getInstance().openId);
      eventJson.put("event", event);
      eventJson.put("campaign_id", ParamsUtils.getQSCampaignId(context));
      eventJson.put("sub_channel", AnalyticsBridge.getChannelId());
      // event_detail and account_info are embedded as JSON text strings, not nested objects, and a
      // null object becomes an empty string.
      eventJson.put("event_detail", eventDetail != null ? eventDetail.toString() : "");
      eventJson.put("account_info", accountInfo != null ? accountInfo.toString() : "");

      body = new JSONObject(SdkDrive.invokeSdkRequest(context, eventJson.toString(), false));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // Events are posted to channelReportPath.
    NetworkHelper.requestJson(context, NetworkConfig.channelReportPath, body, callback);
  }


  /**
   * 用户注册
   */
  public void registerUser(Context context, String account, String password, IRequestCallback callback) {
    JSONObject body = null;
    try {
      JSONObject bodyJson = new JSONObject();
      bodyJson.put("uname", account);
      bodyJson.put("upass", password);

      body = new JSONObject(SdkDrive.invokeSdkRequest(context, bodyJson.toString(), false));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    NetworkHelper.requestJson(context, NetworkConfig.accountRegisterPath, body, callback);
  }


  /**
   * 角色在线心跳上报
   *
   * @param context
   * @param roleInfo
   * @param callback
   */
  public void reportRoleHeart(Context context, QSRoleInfo roleInfo, IRequestCallback callback) {
    JSONObject body = null;
    try {
      JSONObject bodyJson = new JSONObject();
      bodyJson.put("openid", roleInfo.getOpenId());
      bodyJson.put("role_id", roleInfo.getRoleId());
      bodyJson.put("role_name", roleInfo.getRoleName());
      // online_seconds is always sent as 300; no elapsed time is measured here.
      bodyJson.put("online_seconds", 300);
      bodyJson.put("level", roleInfo.getRoleLevel());
      bodyJson.put("gender", roleInfo.getRoleGender());
      bodyJson.put("server_no", roleInfo.getServerNo());
      bodyJson.put("server_name", roleInfo.getServerName());
      bodyJson.put("balance", roleInfo.getBalance());
      bodyJson.put("power", roleInfo.getPower());
      bodyJson.put("vip_level", roleInfo.getVipLevel());
      bodyJson.put("ext", roleInfo.getExt());

      body = new JSONObject(SdkDrive.invokeSdkRequest(context, bodyJson.toString(), false));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    NetworkHelper.requestJson(context, NetworkConfig.roleOnlinePath, body, callback);
  }

  /**
   * 角色信息上报
   *
   * @param context
   * @param roleInfo
   * @param eventType
   * @param callback
   */
  public void reportRoleInfo(Context context, QSRoleInfo roleInfo, String eventType, IRequestCallback callback) {
    // Sends the same role fields as reportRoleHeart, without online_seconds and with the caller's
    // eventType under type, to roleReportPath.
    JSONObject body = null;
    try {
      JSONObject bodyJson = new JSONObject();
      bodyJson.put("openid", roleInfo.getOpenId());
      bodyJson.put("type", eventType);
      bodyJson.put("role_id", roleInfo.getRoleId());
      bodyJson.put("role_name", roleInfo.getRoleName());
      bodyJson.put("level", roleInfo.getRoleLevel());
      bodyJson.put("gender", roleInfo.getRoleGender());
      bodyJson.put("server_no", roleInfo.getServerNo());
      bodyJson.put("server_name", roleInfo.getServerName());
      bodyJson.put("balance", roleInfo.getBalance());
      bodyJson.put("power", roleInfo.getPower());
      bodyJson.put("vip_level", roleInfo.getVipLevel());
      bodyJson.put("ext", roleInfo.getExt());

      body = new JSONObject(SdkDrive.invokeSdkRequest(context, bodyJson.toString(), false));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    NetworkHelper.requestJson(context, NetworkConfig.roleReportPath, body, callback);

  }
}
