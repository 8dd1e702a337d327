// Stand-in for the support library's parse error (Volley shape).
package cn.yyxx.support.volley.source;

public class ParseError extends VolleyError {

    public ParseError(NetworkResponse response) {
        super(response);
    }

    public ParseError(Throwable cause) {
        super(cause);
    }
}
