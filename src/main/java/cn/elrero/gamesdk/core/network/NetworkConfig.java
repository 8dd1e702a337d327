/*
 * Holds the SDK's server endpoints as mutable static strings. They start as relative routes. init
 * reads the host mode, picks the test or online host from ParamsUtils and rewrites each route in
 * place into a full address. init must therefore run before any request reads these fields.
 */
package cn.elrero.gamesdk.core.network;

import android.content.Context;

import cn.elrero.gamesdk.base.utils.ParamsUtils;
import cn.yyxx.support.HostModelUtils;

/**
 * 宿主环境配置
 */
public class NetworkConfig {

    /**
     * Empty until buildPaths sets it, and it stays empty if hostModel is not 1, 2 or 3.
     */
    public static String host = "";
    public static String apiVersion = "/v1";

    /**
     * 环境配置
     */
    public static int hostModel = 3;


    /**
     * sdk 路由
     */
    public static String privacyPath = "/v2/privacy/getPrivacy";//隐私协议

    public static String initPath = "/app/init";//初始化
    public static String smsSendPath = "/sms/send";//发送验证码

    public static String accountRegisterPath = "/user/account_register";//账号注册
    public static String accountLoginPath = "/user/account_login";//账号登录
    public static String autoLoginPath = "/user/auto_login";//自动登录
    public static String cmccLoginPath = "/user/cmcc_login";//一键登录
    public static String phoneRegisterPath = "/user/phone_register";//手机号注册
    public static String phoneLoginPath = "/user/phone_login";//手机号登录
    public static String guestLoginPath = "/user/guest";//游客登录
    public static String logoutPath = "/user/loginout";//注销

    public static String createOrderPath = "/od/create";//创建订单
    public static String getOidPath = "/report/getOid"; // 查询订单支付状态

    public static String roleReportPath = "/role/report";//角色数据上报
    public static String roleOnlinePath = "/role/online";//角色在线心跳

    public static String bugReportPath = "/report/bug";//bug上报
    public static String channelReportPath = "/report/channel";//渠道上报


    /**
     * 初始化sdk环境
     * @param context
     */
    public static void init(Context context){
        // Each call prefixes the current values again, so a second call would give host + /v1 +
        // host + /v1 + route. Call it once.
        hostModel = HostModelUtils.getHostModel(context);
        buildPaths(context);
    }

    /**
     * 根据宿主环境重构各模块地址
     * @param context
     */
    private static void buildPaths(Context context){
        // Modes 1 and 2 both use the test host and 3 uses the online host. Any other value leaves
        // host unchanged.
        switch (hostModel){
            case 1:
            case 2:
                host = ParamsUtils.getQsTestEnv(context);
                break;
            case 3:
                host = ParamsUtils.getQsOnlineEnv(context);
                break;
        }

        privacyPath = host + privacyPath;

        // Example: with host H, initPath becomes H + "/v1/app/init", while privacyPath above
        // becomes H + "/v2/privacy/getPrivacy".
        initPath = host+apiVersion+initPath;
        smsSendPath = host+apiVersion+smsSendPath;

        accountRegisterPath = host+apiVersion+accountRegisterPath;
        accountLoginPath = host+apiVersion+accountLoginPath;
        autoLoginPath = host+apiVersion+autoLoginPath;
        cmccLoginPath = host+apiVersion+cmccLoginPath;
        phoneRegisterPath = host+apiVersion+phoneRegisterPath;
        phoneLoginPath = host+apiVersion+phoneLoginPath;
        guestLoginPath = host+apiVersion+guestLoginPath;
        logoutPath = host+apiVersion+logoutPath;

        createOrderPath = host+apiVersion+createOrderPath;

        roleReportPath = host+apiVersion+roleReportPath;
        roleOnlinePath = host+apiVersion+roleOnlinePath;

        bugReportPath = host+apiVersion+bugReportPath;//bug上报
        channelReportPath = host+apiVersion+channelReportPath;//渠道上报

        getOidPath = host+ apiVersion + getOidPath;//根据订单号查询订单状态
    }
}
