package cn.elrero.gamesdk.base;

/**
 * SDK回调接口
 */
public interface ICallback {
    /**
     * 回调接口
     * @param code 回调结果码(0: 成功, -1: 失败)
     * @param msg 具体返回内容字符串
     */
    void onResult(int code, String msg);
}
