package cn.elrero.gamesdk.core.internal;

import cn.elrero.gamesdk.core.entity.ResultInfo;

/**
 * Receives the result of a server request, on the request queue's delivery thread.
 */
public interface IRequestCallback {

    void onResponse(ResultInfo resultInfo);

}
