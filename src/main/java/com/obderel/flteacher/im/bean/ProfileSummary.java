package com.obderel.flteacher.im.bean;

import android.content.Context;

/**
 * 用户信息描述接口
 */
public interface ProfileSummary {
    /**
     * 用户头像url
     */
    String getAvatarUrl();

    /**
     * 用户头像默认资源
     */
    int getAvatarRes();

    /**
     * 用户名称
     */
    String getName();

    /**
     * 用户描述信息
     */
    String getDescription();

    /**
     * 用户帐号
     */
    String getIdentify();

    /**
     * 点击操作
     */
    void onClick(Context context);
}
