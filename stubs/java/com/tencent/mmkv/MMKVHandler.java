// Stand-in for the MMKV handler interface (log redirection and error recovery).
package com.tencent.mmkv;

public interface MMKVHandler {

    boolean wantLogRedirecting();

    void mmkvLog(MMKVLogLevel level, String file, int line, String function, String message);

    MMKVRecoverStrategic onMMKVCRCCheckFail(String mmapID);

    MMKVRecoverStrategic onMMKVFileLengthError(String mmapID);
}
