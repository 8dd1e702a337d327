/*
 * Receives a cached order together with a flag saying whether it finished.
 */
package cn.elrero.gamesdk.core.internal;

import cn.elrero.gamesdk.core.entity.CacheOrderInfo;

/**
 * 结果分发
 */
public interface ResultDispatcher {

    void dispatch(CacheOrderInfo cacheOrderInfo, boolean finished);
}
