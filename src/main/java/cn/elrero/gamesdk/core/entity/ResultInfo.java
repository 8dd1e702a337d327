package cn.elrero.gamesdk.core.entity;

/**
 * Result of a server request: code 0 is success, msg the server message, data the payload ("" when absent).
 */
public class ResultInfo {

    public int code;
    public String msg;
    public String data;

    public ResultInfo() {
    }

    @Override
    public String toString() {
        return "ResultInfo{code=" + code + ", msg='" + msg + "', data='" + data + "'}";
    }
}
