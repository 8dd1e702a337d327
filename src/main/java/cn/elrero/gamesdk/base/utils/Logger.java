package cn.elrero.gamesdk.base.utils;

import android.app.Application;

import cn.yyxx.support.hawkeye.LogUtils;

import com.meldalor.zap.Zap;
import com.meldalor.zap.entity.Config;
import com.meldalor.zap.entity.Level;

/**
 * 日志工具
 * <p>
 * 配和Zap 或 hawkeye 使用
 */
public class Logger {
    private static boolean zapEnabled;

    /**
     * 打印日志(不指定TAG)
     *
     * @param obj 内容
     */
    public static void d(Object obj) {
        d("elrero_game", obj);
    }

    /**
     * 打印日志
     *
     * @param tag tag
     * @param obj 内容
     */
    public static void d(String tag, Object obj) {
        if (zapEnabled) {
            Zap.d(tag, obj);
        } else {
            LogUtils.d(tag, obj);
        }
    }

    /**
     * 打印错误日志(不指定TAG)
     *
     * @param obj 内容
     */
    public static void e(Object obj) {
        e("elrero_game", obj);
    }

    /**
     * 打印错误日志
     *
     * @param tag tag
     * @param obj 内容
     */
    public static void e(String tag, Object obj) {
        if (zapEnabled) {
            Zap.e(tag, obj);
        } else {
            LogUtils.e(tag, obj);
        }
    }

    /**
     * 打印info日志(不指定TAG)
     *
     * @param obj 内容
     */
    public static void i(Object obj) {
        i("elrero_game", obj);
    }

    /**
     * 打印info日志
     *
     * @param tag tag
     * @param obj 内容
     */
    public static void i(String tag, Object obj) {
        if (zapEnabled) {
            Zap.i(tag, obj);
        } else {
            LogUtils.i(tag, obj);
        }
    }

    /**
     * 初始化Zap日志库
     * 请务必在合适的地方调用一次,详情请 查看 {@link Zap}
     *
     * @param app Application
     */
    public static void initZap(Application app) {
        Config config = new Config.Builder()

                .setLogcatLevel(LogUtils.DEBUG ? Level.DEBUG : Level.INFO)   //控制台输出日志 Level
                .setRecordEnable(true)                                  //开启文件记录
                .setRecordLevel(Level.DEBUG)                                 //文件记录日志最低级别
                .setCompressEnable(true)                                //打开日志压缩
                .setOverdueDay(3)                                       //日志过期天数
                .setFileSizeLimitDay(15)                                //日志文件大小限制
                .create();  //创建Config对象。

        Zap.initialize(app, config);    //初始化Zap
        zapEnabled = true;
    }


    public static void logHandler(String data) {
        LogUtils.logHandler(data);
    }

}
