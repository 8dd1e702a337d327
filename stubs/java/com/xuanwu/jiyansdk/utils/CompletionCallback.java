// Stand-in for a carrier one-key sign-in SDK's completion callback.
package com.xuanwu.jiyansdk.utils;

public interface CompletionCallback {

    <T> void handler(T result, JiYanException error);
}
