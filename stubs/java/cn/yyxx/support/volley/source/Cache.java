// Stand-in for the support library's cache entry type (Volley shape); nothing is cached here.
package cn.yyxx.support.volley.source;

import java.util.Map;

public interface Cache {

    class Entry {
        public byte[] data;
        public String etag;
        public Map<String, String> responseHeaders;
    }
}
