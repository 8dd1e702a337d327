// Stand-in for the SDK's account and pay server (sign-in and billing), not a rebuild of it: accounts,
// SMS codes and orders live in memory, pages and images are tiny generated placeholders.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every POST answers {"code":int,"message":string,"data":string}, data being the text of the data
 * object (absent when there is none). URLs in data are Base64 of absolute URLs on this server.
 */
public class QsServer {

    /** is_open_privacy: 1 or 2 show the agreement dialog, other values count as consent */
    public volatile int privacyOpen = 1;
    public volatile String privacyContent = "<p>用户协议与隐私政策</p>";
    public volatile int forceExit = 0;
    /** code of the init reply; non-zero makes init fail */
    public volatile int initCode = 0;
    public volatile int initSkin = 1;
    public volatile int oneKeyLogin = 0;
    public volatile int accountRegOn = 1;
    public volatile int hideLoginAgreement = 0;
    /** online_report_interval in seconds, 0 = no heartbeat */
    public volatile int heartbeatInterval = 0;
    /** URLs below are absolute ("" = none); url(path) builds one on this server */
    public volatile String heartbeatShowUrl = "";
    public volatile String heartbeatMsg = "";
    /** exit flag of the heartbeat reply, 10 = force exit */
    public volatile int heartbeatExit = 0;
    public volatile String afterInitUrl = "";
    public volatile String afterLoginUrl = "";
    public volatile String loginPopupUrl = "";
    /** a path whose requests are refused with code 1, as a busy server would ("" = none) */
    public volatile String refusedPath = "";

    private HttpServer server;
    private final List<JSONObject> log = new ArrayList<>();
    private final Map<String, Account> byName = new HashMap<>();
    private final Map<String, Account> byMobile = new HashMap<>();
    private final Map<String, Account> byOneKeyToken = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    /** order id → paid */
    private final Map<String, Boolean> orders = new HashMap<>();
    private final Random random = new Random();

    private static class Account {
        String openid;
        String uname;
        String upass;
        String loginToken = "";
        int logins = 0;
    }

    public static QsServer start(int port) throws IOException {
        final QsServer qs = new QsServer();
        qs.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        qs.server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                qs.handle(exchange);
            }
        });
        qs.server.start();
        return qs;
    }

    /** Serves on 18725 until the process is killed (the server thread keeps the JVM alive). */
    public static void main(String[] args) throws IOException {
        start(18725);
        System.out.println("listening on http://127.0.0.1:18725");
    }

    public void stop() {
        server.stop(0);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Bodies of the requests whose path (without query) ends with pathSuffix, oldest first; GETs log {}. */
    public synchronized List<JSONObject> requests(String pathSuffix) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject entry : log) {
            if (entry.optString("path").endsWith(pathSuffix)) {
                result.add(entry.optJSONObject("body"));
            }
        }
        return result;
    }

    /** The last code sent to mobile by /v1/sms/send, or null. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /**
     * Takes the place of payment confirmation: nothing else here marks an order paid, so
     * /v1/report/getOid reports it unpaid until this is called.
     */
    public synchronized void markPaid(String orderId) {
        orders.put(orderId, true);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        try {
            JSONObject entry = new JSONObject();
            entry.put("path", path);
            if ("GET".equals(exchange.getRequestMethod())) {
                entry.put("body", new JSONObject());
                log.add(entry);
                if (path.startsWith("/img/")) {
                    boolean gif = path.endsWith(".gif");
                    send(exchange, gif ? "image/gif" : "image/png", image(gif ? "gif" : "png", gif ? 32 : 48));
                } else if (path.startsWith("/page/")) {
                    String page = page(path.substring("/page/".length()), exchange.getRequestURI().getQuery());
                    send(exchange, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
                } else {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                }
                return;
            }
            JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            entry.put("body", body);
            log.add(entry);
            send(exchange, "application/json;charset=UTF-8", answer(path, body).toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(exchange, "application/json;charset=UTF-8", ("{\"code\":-1,\"message\":\"参数错误\"}").getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject answer(String path, JSONObject body) throws JSONException {
        JSONObject data = new JSONObject();
        Account account;
        if (path.equals(refusedPath)) {
            return reply(1, "服务繁忙", null);
        }
        switch (path) {
            case "/v2/privacy/getPrivacy":
                data.put("is_open_privacy", privacyOpen);
                data.put("content", privacyContent);
                data.put("force_exit", forceExit);
                return reply(0, "success", data);
            case "/v1/app/init":
                if (initCode != 0) {
                    return reply(initCode, "初始化失败", null);
                }
                data.put("access_token", token("AT"));
                data.put("skin", initSkin);
                data.put("online_report_interval", heartbeatInterval);
                data.put("one_key_login", oneKeyLogin);
                data.put("is_account_reg_on", accountRegOn);
                data.put("hide_login_agreement", hideLoginAgreement);
                data.put("is_sdk_float_on", 1);
                data.put("is_user_float_on", 1);
                data.put("is_visitor_on", 1);
                data.put("is_auto_login_on", 1);
                data.put("user_agreement_url", base64(url("/page/agreement")));
                data.put("forget_password_url", base64(url("/page/forget")));
                data.put("customer_service_url", base64(url("/page/service")));
                data.put("float_icon_url", base64(url("/img/float.png")));
                data.put("web_loading_url", base64(url("/img/loading.gif")));
                data.put("show_url_after_init", base64(afterInitUrl));
                return reply(0, "success", data);
            case "/v1/sms/send":
                if (body.optString("mobile").isEmpty()) {
                    return reply(1, "请输入手机号", null);
                }
                // No text message goes out here. The six-digit code is only stored, replacing any
                // earlier one for that number, and smsCode reads it back.
                smsCodes.put(body.optString("mobile"), String.format("%06d", random.nextInt(1000000)));
                return reply(0, "验证码已发送", null);
            case "/v1/user/account_register":
                if (body.optString("uname").isEmpty() || body.optString("upass").isEmpty()) {
                    return reply(1, "账号或密码不能为空", null);
                }
                if (byName.containsKey(body.optString("uname"))) {
                    return reply(1, "账号已存在", null);
                }
                return reply(0, "注册成功", loginInfo(create(body.optString("uname"), body.optString("upass")), true));
            case "/v1/user/phone_register":
                if (!checkCode(body)) {
                    return reply(1, "验证码错误", null);
                }
                if (byName.containsKey(body.optString("uname")) || byMobile.containsKey(body.optString("mobile"))) {
                    return reply(1, "账号已存在", null);
                }
                account = create(body.optString("uname"), body.optString("upass"));
                byMobile.put(body.optString("mobile"), account);
                return reply(0, "注册成功", loginInfo(account, true));
            case "/v1/user/account_login":
                account = byName.get(body.optString("uname"));
                if (account == null || !account.upass.equals(body.optString("upass"))) {
                    return reply(1, "账号或密码错误", null);
                }
                return login(account, false);
            case "/v1/user/guest":
                return login(create("g" + randomText("0123456789", 8), randomText("abcdefghjkmnpqrstuvwxyz23456789", 8)), true);
            case "/v1/user/auto_login":
                for (Account a : byName.values()) {
                    if (!a.loginToken.isEmpty() && a.loginToken.equals(body.optString("login_token"))) {
                        return login(a, false);
                    }
                }
                return reply(1, "登录已失效，请重新登录", null);
            case "/v1/user/phone_login":
                if (!checkCode(body)) {
                    return reply(1, "验证码错误", null);
                }
                account = byMobile.get(body.optString("mobile"));
                if (account == null) {
                    if (!"1".equals(body.optString("auto_reg"))) {
                        return reply(1, "手机号未注册", null);
                    }
                    account = create("p" + body.optString("mobile"), randomText("0123456789", 8));
                    byMobile.put(body.optString("mobile"), account);
                }
                return login(account, false);
            case "/v1/user/cmcc_login":
                if (body.optString("token").isEmpty()) {
                    return reply(1, "一键登录失败", null);
                }
                // Any non-empty token is accepted without being checked with a carrier, and a
                // token seen before maps back to the same account.
                account = byOneKeyToken.get(body.optString("token"));
                if (account == null) {
                    account = create("k" + randomText("0123456789", 8), randomText("0123456789", 8));
                    byOneKeyToken.put(body.optString("token"), account);
                }
                return login(account, false);
            case "/v1/user/loginout":
                return reply(0, "注销成功", null);
            case "/v1/od/create":
                String orderId = "QS" + (100001 + orders.size());
                orders.put(orderId, false);
                data.put("order_id", orderId);
                data.put("o_content", base64(url("/page/pay?oid=" + orderId)));
                return reply(0, "success", data);
            case "/v1/report/getOid":
                Boolean paid = orders.get(body.optString("oid"));
                if (paid == null) {
                    return reply(1, "订单不存在", null);
                }
                if (!paid) {
                    return reply(1, "订单未支付", null);
                }
                data.put("c_b_status", 0);
                return reply(0, "success", data);
            case "/v1/role/online":
                data.put("showUrl", base64(heartbeatShowUrl));
                data.put("showMsg", heartbeatMsg);
                data.put("exit", heartbeatExit);
                return reply(0, "success", data);
            case "/v1/role/report":
            case "/v1/report/channel":
            case "/v1/report/bug":
                return reply(0, "success", null);
            default:
                return reply(404, "接口不存在", null);
        }
    }

    private JSONObject reply(int code, String message, JSONObject data) throws JSONException {
        JSONObject reply = new JSONObject();
        reply.put("code", code);
        reply.put("message", message);
        if (data != null) {
            reply.put("data", data.toString());
        }
        return reply;
    }

    private Account create(String uname, String upass) {
        Account account = new Account();
        account.openid = String.valueOf(10001 + byName.size());
        account.uname = uname;
        account.upass = upass;
        byName.put(uname, account);
        return account;
    }

    private boolean checkCode(JSONObject body) {
        String code = smsCodes.get(body.optString("mobile"));
        return code != null && code.equals(body.optString("code"));
    }

    private JSONObject login(Account account, boolean withPass) throws JSONException {
        JSONObject data = loginInfo(account, withPass);
        account.logins++;
        return reply(0, "登录成功", data);
    }

    /** Fresh tokens each time; is_reg and app_first_login are 1 until the account's first login. */
    private JSONObject loginInfo(Account account, boolean withPass) throws JSONException {
        account.loginToken = token("LT");
        JSONObject data = new JSONObject();
        data.put("openid", account.openid);
        data.put("uname", account.uname);
        data.put("upass", withPass ? account.upass : "");
        data.put("login_token", account.loginToken);
        data.put("game_token", token("GT"));
        data.put("is_reg", account.logins == 0 ? 1 : 0);
        data.put("app_first_login", account.logins == 0 ? 1 : 0);
        data.put("float_url_user_center", base64(url("/page/user")));
        data.put("float_url_gift_center", base64(url("/page/gift")));
        data.put("show_url_after_login", base64(afterLoginUrl));
        data.put("show_url_popup", base64(loginPopupUrl));
        return data;
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String token(String prefix) {
        return prefix + UUID.randomUUID().toString().replace("-", "");
    }

    private String randomText(String chars, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /** A titled HTML page; the pay page hands its order id to the SDK and offers pay/close buttons. */
    private static String page(String name, String query) {
        String content = "<h1>" + name + "</h1>";
        if (name.equals("pay")) {
            String oid = query == null ? "" : query.replace("oid=", "");
            // No payment is taken: the pay button only calls jimiJS.payNotify('1') in the page,
            // and the order stays unpaid on this server until markPaid.
            content += "<p>订单 " + oid + "</p>"
                    + "<button onclick=\"jimiJS.payNotify('1')\">支付</button>"
                    + "<button onclick=\"jimiJS.closeWebView()\">关闭</button>"
                    + "<script>if (window.jimiJS) { jimiJS.JavascriptPaymentOrder('" + oid + "'); }</script>";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body>"
                + content + "</body></html>";
    }

    private static byte[] image(String format, int size) throws IOException {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = img.getGraphics();
        graphics.setColor(new Color(0x3399FF));
        graphics.fillRect(0, 0, size, size);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
