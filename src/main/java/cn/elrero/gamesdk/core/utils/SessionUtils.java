/*
 * Keeps the locally remembered login sessions as one JSON string of the form {"info":[...]} in
 * MMKVUtils' userKV store. The key is "online" when NetworkConfig.hostModel is 3 and "test"
 * otherwise. Every read re-parses the stored string through parseSessions, so callers get fresh
 * objects each time. saveSession puts the newest session at index 0, which getLocalLastSession
 * relies on. saveSession and removeSession do read-modify-write cycles synchronized on the
 * singleton.
 */
package cn.elrero.gamesdk.core.utils;

import android.text.TextUtils;

import cn.elrero.gamesdk.base.utils.Logger;
import cn.elrero.gamesdk.base.utils.MMKVUtils;
import cn.elrero.gamesdk.core.entity.Session;
import cn.elrero.gamesdk.core.network.NetworkConfig;
import cn.yyxx.support.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责对本地的用户信息进行操作
 */

public class SessionUtils {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private volatile static SessionUtils instance;

    private SessionUtils() {
    }

    /**
     * 解析用户数据
     */
    private static ArrayList<Session> parseSessions(String json) {
        // Empty input, or a document without an "info" key, yields null rather than an empty list.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Logger.d("文件读出来");
        ArrayList<Session> sessions = null;
        try {
            // If parsing fails at the top level, the result stays null. If it fails at some item,
            // the sessions read before that item are returned.
            JSONObject jsonObject = new JSONObject(json);
            sessions = new ArrayList<>();
            if (!JsonUtils.hasJsonKey(jsonObject, "info")) {
                return null;
            }
            JSONArray jsonArray = jsonObject.getJSONArray("info");
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                Session session = new Session();
                JSONObject item = jsonArray.getJSONObject(i);
                // A key missing from an item leaves that Session field at its default.
                if (JsonUtils.hasJsonKey(item, "open_id"))
                    session.openId = item.getString("open_id");
                if (JsonUtils.hasJsonKey(item, "user_name"))
                    session.userName = item.getString("user_name");
                if (JsonUtils.hasJsonKey(item, "user_pwd"))
                    session.userPwd = item.getString("user_pwd");
                if (JsonUtils.hasJsonKey(item, "phone_num"))
                    session.phoneNum = item.getString("phone_num");
                if (JsonUtils.hasJsonKey(item, "login_token"))
                    session.loginToken = item.getString("login_token");
                if (JsonUtils.hasJsonKey(item, "login_type"))
                    session.loginType = item.getInt("login_type");
                sessions.add(session);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sessions;
    }

    public static SessionUtils getInstance() {

        if (instance == null) {
            synchronized (SessionUtils.class) {
                if (instance == null) {
                    instance = new SessionUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 从本地获取上次登陆的用户信息
     */
    public Session getLocalLastSession() {

        ArrayList<Session> sessions = getLocalSession();
        if (sessions == null || sessions.isEmpty()) {
            return null;
        }
        // Index 0 is the most recently saved session, because saveSession inserts at the front.
        Session lastSession = sessions.get(0);
        Logger.d("最后登陆的用户信息:" + lastSession.toString());
        return lastSession;
    }

    /**
     * 从本地获取用户信息
     */
    public ArrayList<Session> getLocalSession() {
        String key = "test";
        if (NetworkConfig.hostModel == 3) {
            key = "online";
        }
        String json = MMKVUtils.getInstance().userKV.decodeString(key, "");
        return parseSessions(json);
    }

    /**
     * 从本地获取用户信息(超过3个时排除登录类型为4的帐号，最多返回3个)
     */
    public ArrayList<Session> getLocalSessionLimit3() {

        ArrayList<Session> sessions = getLocalSession();
        if (sessions == null) {
            return null;
        }
        // Three or fewer stored sessions are returned whole, including loginType 4 ones. With
        // more, loginType 4 entries are skipped in order until three are collected. For example,
        // types [4,1,4,2,5,3] give the sessions of types 1, 2 and 5. Fewer than three come back if
        // there are not enough non-4 entries.
        if (sessions.size() <= 3) {
            return sessions;
        }
        ArrayList<Session> localSessions = new ArrayList<>();
        for (int i = 0; i < sessions.size(); i++) {
            Session item = sessions.get(i);
            if (item.loginType != 4) {
                localSessions.add(item);
            }
            if (localSessions.size() == 3) {
                break;
            }
        }
        return localSessions;
    }

    /**
     * 通过open_id从本地获得用户信息
     *
     * @param openId 用户的open id
     */
    public Session getSession(String openId) {
        if (TextUtils.isEmpty(openId)) {
            return null;
        }
        Session foundedSession = null;
        ArrayList<Session> sessions = getLocalSession();

        if (sessions == null) {
            return null;
        }
        if (sessions.size() == 0) {
            return null;
        }

        // Returns the first session whose openId equals the argument, or null when none matches.
        for (Session session : sessions) {
            if (session.openId.equals(openId)) {
                foundedSession = session;
                break;
            }
        }
        return foundedSession;
    }

    /**
     * 移除本地存储的用户信息
     */
    public synchronized void removeSession(String openId) {
        ArrayList<Session> array = getLocalSession();
        if (array == null || array.size() == 0) {
            return;
        }
        Session currentSession = null;
        for (Session session : array) {
            // Only the first matching entry is removed, and the list is rewritten even when
            // nothing matched.
            if (session.openId.equals(openId)) {
                currentSession = session;
                break;
            }
        }
        if (currentSession != null)
            array.remove(currentSession);

        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        for (Session item : array) {
            Logger.d(item.toString());
            jsonArray.put(item.toJSONObject());
        }
        try {
            jsonObject.put("info", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.d("写入用户信息：" + array);
        // The key choice must match getLocalSession so the write lands where reads look.
        String key = "test";
        if (NetworkConfig.hostModel == 3) {
            key = "online";
        }
        MMKVUtils.getInstance().userKV.encode(key, jsonObject.toString());
    }

    /**
     * 保存用户信息至本地
     * 流程简述:
     * 第一步. 获取已经存在的所有用户信息
     * 第二步. 如果已存在的用户列表为空，将新用户放入列表
     * 第三步. 如果已存在的用户列表不为空，查找相同open_id的用户并移除，再把新用户放到首位
     * 第四步. 写入本地存储
     */
    public synchronized void saveSession(Session newUser) {
        if (newUser == null)
            return;

        boolean changed = false;
        ArrayList<Session> allSessions = getLocalSession();
        if (allSessions == null) {
            allSessions = new ArrayList<>();
        }
        if (allSessions.size() > 0) {

            for (int i = 0; i < allSessions.size(); i++) {
                Session session = allSessions.get(i);
                // For example, stored [A, B, C] plus a new B' with B's openId gives [B', A, C].
                // Removing inside the loop is fine because the loop breaks right after. Only the
                // first entry with that openId is replaced.
                if (newUser.openId.equals(session.openId)) {
                    changed = true;
                    allSessions.remove(session);
                    allSessions.add(0, newUser);
                    break;
                }
            }

            // A new openId goes to the front, so [A, B] plus D gives [D, A, B]. No size limit is
            // applied here.
            if (!changed) {
                allSessions.add(0, newUser);
            }
        } else {
            allSessions.add(newUser);
        }

        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        for (Session user : allSessions) {
            jsonArray.put(user.toJSONObject());
        }
        try {
            jsonObject.put("info", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String key = "test";
        if (NetworkConfig.hostModel == 3) {
            key = "online";
        }
        // Overwrites the whole stored string with the rebuilt list.
        MMKVUtils.getInstance().userKV.encode(key, jsonObject.toString());
    }
}
