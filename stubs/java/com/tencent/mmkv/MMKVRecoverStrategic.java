// Stand-in for the MMKV recovery choices on a damaged file.
package com.tencent.mmkv;

public enum MMKVRecoverStrategic {
    OnErrorDiscard,
    OnErrorRecover
}
