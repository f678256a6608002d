/*
 * Runs the profile HTTP requests and reports their outcomes to a Handler as messages whose what
 * codes the Companion exposes. requestUserInfo and followUser each build ApiParams and pass an
 * anonymous IModelCallback to BaseModel.request. Each stores the returned id in requestId. In
 * every callback, success becomes an OK message and each kind of failure becomes one shared error
 * message. The current user's fetched JSON is cached in the shared store under user_info_json,
 * where getUserInfo later parses it. destroyModel cancels the stored request and tears down the
 * helper CommonModel.
 */
package com.cysaro.plugin.body.profile;

import android.os.Handler;
import android.os.Message;

import com.cysaro.host.utils.CommonModel;
import com.cysaro.host.utils.UserInfoData;
import com.cysaro.host.utils.UserMode;
import com.cysaro.host.utils.common.CheckUtils;
import com.cysaro.host.utils.common.MessageUtils;
import com.cysaro.host.utils.mode.BaseModel;
import com.cysaro.host.utils.mode.CommonParams;
import com.cysaro.host.utils.mode.HttpType;
import com.cysaro.host.utils.mvp.model.IModelCallback;
import com.cysaro.plugin.manager.BaseManager;
import com.cysaro.plugin.params.ApiParams;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public final class ProfileModelImpl extends BaseModel implements ProfileModel {
    public static final  Companion  Companion  =  new Companion();
    /**
     * These are the what codes for the four outcomes. They are only read in this class, through
     * the static getters and the Companion.
     */
    private static int USER_INFO_OK_WHAT = 101101;
    private static int USER_INFO_ERROR_WHAT = 101102;
    private static int FOLLOW_OK_WHAT = 101111;
    private static int FOLLOW_ERROR_WHAT = 101112;
    /**
     * Holds the id of the last request started by either request method, and is empty until one
     * starts. destroyModel cancels whichever id it holds at that time.
     */
    private String requestId = "";

    private CommonModel commonModel;


    public ProfileModelImpl(@NotNull Handler handler) {
        super(handler);
        // Built on the same handler as the base model. It is used here only in destroyModel.
        commonModel = new CommonModel(handler);
    }

    /**
     * Lets the anonymous callbacks route their messages through the owner's inherited sendMessage.
     */
    public static final  void  dispatchMessage(ProfileModelImpl owner,  Message msg) {
        owner.sendMessage(msg);
    }

    /**
     * Each getter delegates to the matching static getter, so for example
     * Companion.getFollowOkCode() returns 101111. The private constructor means the field above is
     * the only instance created here.
     */
    public static final  class  Companion {
        private Companion() {
        }

        public final int getUserInfoOkCode() {
            return ProfileModelImpl.getUserInfoOkWhat();
        }

        public final int getUserInfoErrorCode() {
            return ProfileModelImpl.getUserInfoErrorWhat();
        }

        public final int getFollowOkCode() {
            return ProfileModelImpl.getFollowOkWhat();
        }

        public final int getFollowErrorCode() {
            return ProfileModelImpl.getFollowErrorWhat();
        }
    }

    public static final int getUserInfoOkWhat(){
        return USER_INFO_OK_WHAT;
    }

    public static final int getUserInfoErrorWhat(){
        return USER_INFO_ERROR_WHAT;
    }

    public static final int getFollowOkWhat(){
        return FOLLOW_OK_WHAT;
    }

    public static final int getFollowErrorWhat(){
        return FOLLOW_ERROR_WHAT;
    }


    @Override
    public @NotNull UserInfoData getUserInfo() {
        try {
            BaseManager manager = BaseManager.getInstance();
            // Reads the JSON that handleUserInfoResult cached for the current user. The empty
            // default applies when nothing has been stored yet.
            String userInfoJson = manager.getSpStore().getString("user_info_json", "");

            UserInfoData userInfo;
            // A cached string is parsed, while an empty one yields a default UserInfoData. Either
            // way the result is non-null and needs no network call.
            if (!CheckUtils.stringIsEmpty(userInfoJson)) {
                userInfo = new UserInfoData(new JSONObject(userInfoJson));
            } else {
                userInfo = new UserInfoData();
            }

            return userInfo;
        } catch (Throwable e) {
            // A malformed cache makes JSONObject throw the checked JSONException, which rethrow
            // passes on unchanged without a throws clause.
            throw rethrow(e);
        }
    }




    @Override
    public void requestUserInfo(@Nullable String userId) {
        CommonParams param = (new ApiParams()).setUrl("spectator/mine/personalInfor/viewPersonalInfo.do");
        // personId is sent only when asking about another user. Without it the request is for the
        // current user, and handleUserInfoResult branches on the same userId test.
        if (!CheckUtils.stringIsEmpty(userId)) {
            param.put("personId", userId);
        }

        param.setApiType(HttpType.GET_USER_INFO);
        // All three failure callbacks send the same error code with no payload, so the errorCode
        // they receive is not passed on.
        IModelCallback callback = new IModelCallback<ApiParams>() {
            @Override
            public void callbackOk(ApiParams params, int apiType, JSONObject result) {
                handleUserInfoResult(params, apiType, result);
            }

            @Override
            public void callbackError(ApiParams params, int errorCode) {

                sendUserInfoError(params, errorCode);
            }

            @Override
            public void callbackResolveError(ApiParams params, int errorCode) {
                sendUserInfoResolveError(params, errorCode);
            }

            @Override
            public void callbackHttpSystemError(ApiParams params, int errorCode) {
                sendUserInfoHttpError(params, errorCode);
            }

            public void sendUserInfoError(@Nullable ApiParams param, int errorCode) {
                Message msg = MessageUtils.getMessage(ProfileModelImpl.Companion.getUserInfoErrorCode());
                dispatchMessage(ProfileModelImpl.this, msg);
            }

            public void sendUserInfoResolveError(@Nullable ApiParams param, int errorCode) {
                Message msg = MessageUtils.getMessage(ProfileModelImpl.Companion.getUserInfoErrorCode());
                dispatchMessage(ProfileModelImpl.this, msg);
            }

            public void sendUserInfoHttpError(@Nullable ApiParams param, int errorCode) {
                Message msg = MessageUtils.getMessage(ProfileModelImpl.Companion.getUserInfoErrorCode());
                dispatchMessage(ProfileModelImpl.this, msg);
            }

            public void handleUserInfoResult(@Nullable ApiParams params, int apiType, @Nullable JSONObject result) {
                try {
                    // A missing result key throws JSONException and a null result throws
                    // NullPointerException. Both escape the callback through rethrow before any
                    // message is dispatched.
                    JSONObject jsonObject = result.getJSONObject("result");
                    if (CheckUtils.stringIsEmpty(userId)) {
                        // Own profile: cache it and update the current user's RongCloud id
                        BaseManager manager = BaseManager.getInstance();
                        // The JSON is cached before the OK message is sent, so a receiver that
                        // calls getUserInfo on that message finds the fresh data.
                        manager.getSpStore().put("user_info_json", jsonObject.toString());
                        UserMode mode = manager.getHostCommUtils().getmUserMode();
                        // optString returns an empty string when ry_id is absent, so the id is
                        // then set to empty.
                        mode.setRcId(jsonObject.optString("ry_id"));
                        Message msg = MessageUtils.getMessage(ProfileModelImpl.Companion.getUserInfoOkCode());
                        dispatchMessage(ProfileModelImpl.this, msg);
                    } else {
                        UserInfoData data = new UserInfoData(jsonObject);
                        // For another user, the parsed data rides on the message. The own-profile
                        // message above carries none, and its receiver reads the data back through
                        // getUserInfo.
                        Message msg = MessageUtils.getMessage(ProfileModelImpl.Companion.getUserInfoOkCode(), data);
                        dispatchMessage(ProfileModelImpl.this, msg);
                    }


                } catch (Throwable e) {
                    throw rethrow(e);
                }
            }
        };
        this.requestId = request(param, callback);
    }

    @Override
    public void followUser(@NotNull String userId, final boolean follow) {
        ApiParams param = new ApiParams();
        // As the first put, this also adds cysaroVer and isVip.
        param.put("anchorId", userId);
        // The flag is sent as "1" to follow and "0" to unfollow.
        param.put("follow", follow ? "1" : "0");
        param.setUrl("spectator/plaza/followOrCancel.do");
        param.setApiType(HttpType.FOLLOW_OR_NOT);
        IModelCallback callback = new IModelCallback<ApiParams>() {
            @Override
            public void callbackOk(ApiParams params, int apiType, JSONObject result) {
                handleFollowResult(params, apiType, result);
            }

            @Override
            public void callbackError(ApiParams params, int errorCode) {

                sendFollowError(params, errorCode);
            }

            @Override
            public void callbackResolveError(ApiParams params, int errorCode) {
                sendFollowResolveError(params, errorCode);
            }

            @Override
            public void callbackHttpSystemError(ApiParams params, int errorCode) {
                sendFollowHttpError(params, errorCode);
            }

            public void sendFollowError(@Nullable ApiParams param, int errorCode) {
                Message msg = MessageUtils.getMessage(ProfileModelImpl.Companion.getFollowErrorCode());
                dispatchMessage(ProfileModelImpl.this, msg);
            }

            public void sendFollowResolveError(@Nullable ApiParams param, int errorCode) {
                Message msg = MessageUtils.getMessage(ProfileModelImpl.Companion.getFollowErrorCode());
                dispatchMessage(ProfileModelImpl.this, msg);
            }

            public void sendFollowHttpError(@Nullable ApiParams param, int errorCode) {
                Message msg = MessageUtils.getMessage(ProfileModelImpl.Companion.getFollowErrorCode());
                dispatchMessage(ProfileModelImpl.this, msg);
            }

            public void handleFollowResult(@Nullable ApiParams params, int apiType, @Nullable JSONObject result) {
                // The OK message carries the requested state, 1 or 0, rather than anything from
                // the response, which is not read.
                int followStatus = follow ? 1 : 0;
                Message msg = MessageUtils.getMessage(ProfileModelImpl.Companion.getFollowOkCode(), followStatus);
                dispatchMessage(ProfileModelImpl.this, msg);
            }
        };
        // Replaces any id stored by an earlier call of either method, so from then on destroyModel
        // cancels only this request.
        this.requestId = request(param, callback);
    }


    @Override
    public void destroyModel() {
        // Cancels the request whose id was stored last.
        cancelRequest(this.requestId);
        commonModel.destroyModel();
    }

    /**
     * Rethrows any throwable, including checked ones, without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as is. The
        // RuntimeException return type lets callers write throw rethrow(e), so the compiler treats
        // that path as ending.
        throw (T) thrown;
    }

}
