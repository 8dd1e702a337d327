/*
 * Holds plain login-component settings with these defaults: auto-login on, isLand false, empty
 * URLs, and skin plus every int switch at 0.
 */
package cn.elrero.gamesdk.core.entity;

/**
 * @description: 登录组件配置
 */
public class ComponentLoginConfig {

    public int skin = 0;
    public boolean isAutoLogin = true;
    public boolean isLand = false;
    public String serviceUrl = "";
    public String agreementUrl = "";
    public String forgetPwdUrl = "";
    public int oneKeyLogin = 0	;
    public int isAccountRegOn = 0;//账号注册是否开启:0关闭  1开启
    public int hideLoginAgreement = 0;//登录协议检查：0否（默认，检查）  1是（不检查）

}
