/*
 * Declares the profile model: reading the cached user info, fetching another user's info or the
 * current user's, following or unfollowing a user, and teardown.
 */
package com.cysaro.plugin.body.profile;

import com.cysaro.host.utils.UserInfoData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ProfileModel {

    /**
     *  获取用户信息
     */
    public @NotNull UserInfoData getUserInfo();

    /**
     *  请求用户信息；userId 为空时获取并缓存当前用户信息
     */
    public void requestUserInfo(@Nullable String userId);

    /**
     *  请求关注或取消关注该用户
     */
    public void followUser(@NotNull String userId, boolean followStatus);


    /**
     *  取消请求并销毁本对象
     */
    public void destroyModel();


}
