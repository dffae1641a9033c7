package com.obderel.flteacher.im.interfaces;

/**
 * 实现IM登陆回调
 */

public interface ImLogin {
    // 登陆成功回调
    void onSuccess();
    // 登陆失败回调
    void onError(String t);
}
