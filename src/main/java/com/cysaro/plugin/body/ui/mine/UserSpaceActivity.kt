/*
 * Shows a user's profile page, either the signed-in user's own (mType JUMP_TYPE_SELF) or another
 * user's, with avatar, profile fields, an album row and a grid of video thumbnails. getData fills
 * mUserData: for self it first renders cached JSON from shared preferences, then asks ProfileModel
 * for fresh data. Replies arrive as messages on uiHandler, which stores them in mUserData and
 * redraws through setData, createAlbumViews and createVideoLayout. Every render method and click
 * handler reads mUserData, so it must be set before they run. A horizontal drag on switch_layout
 * slides between the profile layer and the video grid, while the tab buttons switch instantly; an
 * app update check and install-permission gate run beside all this.
 */
package com.cysaro.plugin.body.ui.mine

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListAdapter
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.cysaro.host.utils.ClickControlUtil
import com.cysaro.host.utils.HotBean
import com.cysaro.host.utils.ImageData
import com.cysaro.host.utils.UserInfoData
import com.cysaro.host.utils.common.CheckUtils
import com.cysaro.host.utils.common.DpSpPxSwitch
import com.cysaro.host.utils.common.NetworkUtil
import com.cysaro.host.utils.common.OtherUtilities
import com.cysaro.host.utils.common.imageloader.ImageLoader
import com.cysaro.plugin.R
import com.cysaro.plugin.manager.BaseManager
import com.cysaro.plugin.body.profile.ProfileModel
import com.cysaro.plugin.body.profile.ProfileModelImpl
import com.cysaro.plugin.body.session.SpectatorCallModel
import com.cysaro.plugin.body.ui.BaseActivity
import com.cysaro.plugin.body.ui.video1to1.VideoChatViewActivity
import com.cysaro.plugin.body.update.InstallPermissionHelper
import com.cysaro.plugin.body.update.UpdateController
import com.cysaro.plugin.body.utils.AppLog
import com.cysaro.plugin.body.utils.ProfileTextFormatter
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import org.json.JSONObject
import java.util.Comparator

/**
 * Acts as its own click and touch listener: onClick dispatches on view id, and onTouch is attached
 * only to switch_layout.
 */
class UserSpaceActivity : BaseActivity(), View.OnClickListener, View.OnTouchListener {

    /**
     * Built in onCreate around uiHandler; its results come back as handler messages whose what
     * values come from ProfileModelImpl.
     */
    private var mModel: ProfileModel? = null
    private var mUserData: UserInfoData? = null
    /**
     * For other users this comes from the intent bundle; for self it is taken from the cached JSON
     * in getData, so it stays null when no cache exists.
     */
    private var mUserId: String? = null
    private var mClickUtil: ClickControlUtil? = null
    /**
     * Passed through to VideoChatViewActivity when a call starts; empty when the bundle has no
     * "city".
     */
    private var mCity: String = ""

    /**
     * Built on the same uiHandler as mModel and released with it in onDestroy; mUserBean below is
     * filled by the 101201 message.
     */
    private var m1To1Model: SpectatorCallModel? = null
    private var mUserBean: HotBean? = null

    /**
     * Read from the bundle and defaults to JUMP_TYPE_SELF; any other value is treated as another
     * user's page, and only JUMP_TYPE_VIDEO_OTHER also shows the call button.
     */
    private var mType: Int = 0
    /**
     * Only consulted when a 101201 message reports the user live: then the activity finishes
     * instead of opening a live screen.
     */
    private var mIsFromLive: Boolean = false

    // 控制视频与介绍的切换
    private var mDownX: Float = 0f
    /**
     * Raw screen coordinates of the last ACTION_DOWN; every offset in onTouch is measured from
     * them.
     */
    private var mDownY: Float = 0f
    /**
     * True while the profile layer is the one shown; flipped by a completed swipe and set directly
     * by switchLayout.
     */
    private var mIsProfileShow = true
    /**
     * Set once a move qualifies as a horizontal swipe; onTouch returns it, and ACTION_UP animates
     * only when it is set.
     */
    private var mIsSwitching = false
    /* videoAlpha + profileAlpha = 1.0 */

    private var appUpdateHelper: UpdateController? = null
    /**
     * Together with appUpdateHelper.needPermissionCheck it gates startDownload in onResume,
     * onRequestPermissionsResult and checkPermission.
     */
    private var mPermission: InstallPermissionHelper? = null

    /**
     * Created in initData before any reply can arrive, and given the video list each time
     * createVideoLayout runs.
     */
    private var mVideoAdapter: ImageThumbAdapter? = null

    /**
     * Created while the activity is being constructed, so messages are handled on that thread and
     * can touch views directly. Any what not matched below shows the generic system-error toast.
     */
    private val uiHandler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            when (msg!!.what) {
                ProfileModelImpl.getUserInfoOkWhat() -> {
                    // For self the model's own userInfo is used; for another user the reply
                    // carries the data in msg.obj.
                    mUserData = if (mType == JUMP_TYPE_SELF) {
                        mModel!!.userInfo
                    } else {
                        msg.obj as UserInfoData
                    }
                    // Redraws the whole page from the new data; createAlbumViews clears its row
                    // first, so repeated replies rebuild it rather than append to it.
                    setData()
                    createAlbumViews()
                    createVideoLayout()
                }
                ProfileModelImpl.getFollowOkWhat() -> {
                    // arg1 becomes the new follow state; the button is redrawn, then user info is
                    // requested again so the reply re-renders the page, fans count included.
                    mUserData!!.isFollow = msg.arg1
                    showAttentionBtn()
                    mModel!!.requestUserInfo(mUserId)
                }

                // Shows a toast asking the user to try again later.
                ProfileModelImpl.getFollowErrorWhat() -> OtherUtilities.showToastText(this@UserSpaceActivity, "操作失败，请稍后重试")

                // This message carries a HotBean in obj; the profile is fetched again, then the
                // live state decides what happens next.
                101201 -> {
                    mUserBean = msg.obj as HotBean
                    getData()
                    // Live state 1 leads on to the live screen, or to finish when mIsFromLive; any
                    // other value shows a toast that the host is not online.
                    if (mUserBean!!.getLiveState() == 1) {
                        if (mIsFromLive) {
                            finish()
                        } else {
                            BaseManager.getInstance().hostCommUtils.startLiveActivity(mUserBean)
                        }
                    } else {
                        OtherUtilities.showToastText(this@UserSpaceActivity, "主播不在线")
                    }
                }


                else -> OtherUtilities.showToastText(this@UserSpaceActivity, getString(R.string.plugin_aty_system_error))
            }
        }
    }

    /**
     * Order matters: the models need uiHandler before initData, because initData ends in getData,
     * which calls mModel; listeners are added only after the layout is inflated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPermission = InstallPermissionHelper(this, packageName)
        checkVersion()
        setContentView(R.layout.activity_user_space)
        mModel = ProfileModelImpl(uiHandler)
        m1To1Model = SpectatorCallModel(uiHandler)
        initData()
        addListeners()
    }

    /**
     * Each time the activity returns to the foreground, the pending download starts if the update
     * controller still wants a permission check and install permission is now granted.
     */
    override fun onResume() {
        super.onResume()
        if (appUpdateHelper!!.needPermissionCheck) {
            if (mPermission!!.checkInstallPermission()) {
                appUpdateHelper!!.startDownload()
            }
        }

    }

    private fun checkVersion() {
        appUpdateHelper = UpdateController(this)
        appUpdateHelper!!.checkUpdate()
    }

    private fun initData() {
        // Expects a Bundle under the key "data" in the launching intent.
        val bundle = intent.getBundleExtra("data")

        mClickUtil = ClickControlUtil()

        mType = bundle.getInt("type", JUMP_TYPE_SELF)

        mVideoAdapter = ImageThumbAdapter(this)

        // userId and isFromLive are read only for other users; for self the id comes from the
        // cached profile in getData.
        if (mType != JUMP_TYPE_SELF) {
            mUserId = bundle.getString("userId")
            mIsFromLive = bundle.getBoolean("isFromLive")
        }
        mCity = bundle.getString("city", "")
        // Only the video-call type shows the bottom button; it starts a one-to-one video call with
        // the shown user.
        if (mType == JUMP_TYPE_VIDEO_OTHER) {
            findViewById<ImageView>(R.id.user_space_bottom_btn).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.user_space_bottom_btn).setOnClickListener {
                // The call proceeds only when checkClickLock returns false.
                if (!mClickUtil!!.checkClickLock()) {
                    // A balance of exactly 0.0 coins opens the recharge dialog and skips the call.
                    if (BaseManager.getInstance().hostCommUtils.coins == 0.0) {
                        showRechargeDialog()
                        return@setOnClickListener
                    }
                    // Records the callee id and calls setDisable on the host utilities before
                    // handing the user's id, nickname, small avatar, liveId, rcId and city to the
                    // call screen.
                    BaseManager.getInstance().hostCommUtils.lastCallingUserId = mUserData!!.userId
                    BaseManager.getInstance().hostCommUtils.setDisable()
                    // 视频通话
                    VideoChatViewActivity.jumpToMe(this@UserSpaceActivity, mUserData!!.userId, mUserData!!.nickName, mUserData!!.avatar.getmSmallImg(), mUserData!!.liveId, 0, mUserData!!.rcId, mCity)
                }
            }
        } else {
            findViewById<ImageView>(R.id.user_space_bottom_btn).visibility = View.GONE
        }
        // Runs last, once mType and the ids from the bundle are set.
        getData()
    }


    /**
     * 获取页面初始化需要的数据
     */
    private fun getData() {
        // For self the cached JSON is rendered at once, so the page has content before the network
        // reply; an empty cache skips this and leaves mUserId null.
        if (mType == JUMP_TYPE_SELF) {
            var jsonStr = BaseManager.getInstance().sharedPreferences.getString("user_info_json", "")
            if (!CheckUtils.stringIsEmpty(jsonStr)) {
                mUserData = UserInfoData(JSONObject(jsonStr))
                mUserId = mUserData!!.userId
                setData()
                createAlbumViews()
                createVideoLayout()
            }
        } else {
            // For another user a blank UserInfoData holding only the id keeps mUserData non-null
            // until the reply replaces it.
            mUserData = UserInfoData()
            mUserData!!.userId = mUserId!!
        }
        // When offline, a toast is shown and no request is made; for self the cached render stays
        // on screen.
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            OtherUtilities.showToastText(this, getString(R.string.plugin_aty_net_work_off))
            return
        }
        mModel!!.requestUserInfo(mUserId)
    }

    /**
     * 设置数据
     */
    private fun setData() {
        // 头像
        val params = findViewById<SimpleDraweeView>(R.id.user_space_thumb_sdv).layoutParams as LinearLayout.LayoutParams
        // The avatar is made square at the screen width, e.g. 1080×1080 px on a 1080 px wide
        // screen.
        params.width = this.resources.displayMetrics.widthPixels
        params.height = this.resources.displayMetrics.widthPixels
        findViewById<SimpleDraweeView>(R.id.user_space_thumb_sdv).layoutParams = params
        val hierarchy = findViewById<SimpleDraweeView>(R.id.user_space_thumb_sdv).hierarchy
        // Shows the default head until the big avatar loads, cropped by FOCUS_CROP to fill the
        // square.
        hierarchy.setPlaceholderImage(R.mipmap.default_head)
        hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FOCUS_CROP
        findViewById<SimpleDraweeView>(R.id.user_space_thumb_sdv).hierarchy = hierarchy
        ImageLoader.getInstance().displayHeadPhoto(findViewById<SimpleDraweeView>(R.id.user_space_thumb_sdv), mUserData!!.avatar.getmBigImg())
        // 昵称
        findViewById<TextView>(R.id.user_space_nickname_tv).text = mUserData!!.nickName
        // 性别、年龄
        findViewById<ImageView>(R.id.user_space_age_bg).setImageLevel(mUserData!!.sex)
        // The age background picks its drawable through setImageLevel(sex), and the sex icon is
        // selected only when sex is 1.
        findViewById<ImageView>(R.id.user_space_sex_icon).isSelected = mUserData!!.sex == 1
        findViewById<TextView>(R.id.user_space_age_tv).text = mUserData!!.age.toString()
        // 性格
        findViewById<TextView>(R.id.user_space_personality_tv).text = ProfileTextFormatter.formatPersonality(this, mUserData!!.sex, mUserData!!.personality)
        // 签名
        findViewById<TextView>(R.id.user_space_sign_tv).text = "签名：" + mUserData!!.sign
        // 星座
        findViewById<TextView>(R.id.user_space_constellation_tv).text = mUserData!!.constellation
        // ID
        if (!CheckUtils.stringIsEmpty(mUserData!!.liveId)) {
            // Shows liveId when present, otherwise falls back to userId.
            findViewById<TextView>(R.id.user_space_id_content_tv).text = mUserData!!.liveId
        } else {
            findViewById<TextView>(R.id.user_space_id_content_tv).text = mUserData!!.userId
        }
        // 关注
        showAttentionBtn()
        // 恋爱关系
        findViewById<TextView>(R.id.user_space_relationship_content_tv).text = ProfileTextFormatter.formatRelationship(this, mUserData!!.relationship)
        // 身高体重
        findViewById<TextView>(R.id.user_space_body_content_tv).text = getString(R.string.body_number_text, mUserData!!.height, mUserData!!.weight)
        // 职业
        if (!CheckUtils.stringIsEmpty(mUserData!!.job)) {
            // An empty job shows "保密" (confidential); an empty hobby shows "无" (none) in the same
            // way.
            findViewById<TextView>(R.id.user_space_job_content_tv).text = mUserData!!.job
        } else {
            findViewById<TextView>(R.id.user_space_job_content_tv).text = "保密"
        }
        // 兴趣爱好
        findViewById<TextView>(R.id.user_space_hobby_content_tv).text = if (!CheckUtils.stringIsEmpty(mUserData!!.hobby)) mUserData!!.hobby else "无"
    }

    /**
     * 展示关注按钮
     */
    private fun showAttentionBtn() {
        // On one's own page the button reads "编辑" (edit) and the fans row is hidden; onClick
        // ignores the button in this case.
        if (mType == JUMP_TYPE_SELF) {
            findViewById<TextView>(R.id.user_space_attention_btn).text = "编辑"
            findViewById<TextView>(R.id.user_space_attention_btn).isSelected = false
            findViewById<LinearLayout>(R.id.user_space_fans_layout).visibility = View.GONE
        } else {
            // Another user's page hides the album arrow and shows the fans count.
            findViewById<ImageView>(R.id.user_space_album_arrow).visibility = View.GONE
            findViewById<LinearLayout>(R.id.user_space_fans_layout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.user_space_fans_count_tv).text = mUserData!!.fansCount.toString()
            // The like button is shown only for users with a liveId; otherwise it is hidden.
            if (!CheckUtils.stringIsEmpty(mUserData!!.liveId)) {
                // Once isFollow is 1, the button turns grey with "已点赞" (liked) and loses its
                // listener, so it cannot be pressed again; otherwise "点赞" (like) is shown and the
                // listener is restored.
                if (mUserData!!.isFollow == 1) {
                    findViewById<TextView>(R.id.user_space_attention_btn).isSelected = true
                    findViewById<TextView>(R.id.user_space_attention_btn).text = "已点赞"
                    findViewById<TextView>(R.id.user_space_attention_btn).setTextColor(Color.parseColor("#B0B0B0"))
                    findViewById<TextView>(R.id.user_space_attention_btn).setOnClickListener(null)
                } else {
                    findViewById<TextView>(R.id.user_space_attention_btn).isSelected = false
                    findViewById<TextView>(R.id.user_space_attention_btn).text = "点赞"
                    findViewById<TextView>(R.id.user_space_attention_btn).setTextColor(Color.parseColor("#ffffff"))
                    findViewById<TextView>(R.id.user_space_attention_btn).setOnClickListener(this)
                }
            } else {
                findViewById<TextView>(R.id.user_space_attention_btn).visibility = View.GONE
            }
        }
    }

    /**
     * 创建相册一栏
     */
    private fun createAlbumViews() {
        // Cleared first, because this runs again on every user-info reply.
        findViewById<LinearLayout>(R.id.user_space_album_ll).removeAllViews()
        val pics = mUserData!!.pics
        // Every cell is a square of the common_85 dimension with a common_2 margin on the left and
        // right.
        val width = resources.getDimensionPixelSize(R.dimen.plugin_common_85)
        val margin = resources.getDimensionPixelOffset(R.dimen.plugin_common_2)
        val params = LinearLayout.LayoutParams(width, width)
        params.setMargins(margin, 0, margin, 0)
        if (pics.size > 0) {
            if (pics.size > 1) {
                // Sorts mUserData.pics in place by big-image value, so the index captured below
                // matches the same sorted list that PhotoDetailActivity receives.
                pics.sortWith(BigImageComparator<ImageData>())
            }
            var i = 0
            val length = pics.size
            while (i < length) {
                val item = LayoutInflater.from(this).inflate(R.layout.layout_item_album, null)
                item.layoutParams = params
                item.findViewById<ImageView>(R.id.item_album_add).visibility = View.GONE
                item.findViewById<Button>(R.id.item_album_del).visibility = View.GONE
                item.findViewById<SimpleDraweeView>(R.id.item_album_pic).visibility = View.VISIBLE
                ImageLoader.getInstance().displayImage(item.findViewById<SimpleDraweeView>(R.id.item_album_pic), pics[i].getmSmallImg())
                // Copies i into a val so each click listener keeps its own position.
                val index = i
                item.setOnClickListener {
                    // 查看自己的相册时不进入大图
                    if (!mUserId.equals(BaseManager.getInstance().hostCommUtils.getmUserMode().id)) {
                        PhotoDetailActivity.jumpToMe(this@UserSpaceActivity, pics, index)
                    }
                }
                findViewById<LinearLayout>(R.id.user_space_album_ll).addView(item)
                i++
            }
        } else {
            // With no pictures, a centred grey 10sp "暂无照片" (no photos yet) fills the row.
            val tv = TextView(this)
            val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            lp.gravity = Gravity.CENTER
            tv.layoutParams = lp
            tv.setTextColor(Color.parseColor("#666666"))
            tv.text = "暂无照片"
            tv.textSize = 10f
            findViewById<LinearLayout>(R.id.user_space_album_ll).addView(tv)
        }
    }

    /**
     * 创建视频区
     */
    private fun createVideoLayout() {
        // The grid is filled, spaced and then sized to its full content height; setGridViewHeight
        // must come after the adapter is set, because it reads the grid's adapter.
        val videos = mUserData!!.videos
        // 创建图片缩略图
        mVideoAdapter!!.setItems(videos)
        val videoGridView = findViewById<GridView>(R.id.user_space_video_layout)
        // Columns are 113dp wide, with common_5 spacing between both columns and rows.
        videoGridView.columnWidth = DpSpPxSwitch.dp2px(this, 113)
        videoGridView.horizontalSpacing = this.resources.getDimensionPixelOffset(R.dimen.plugin_common_5)
        videoGridView.verticalSpacing = this.resources.getDimensionPixelOffset(R.dimen.plugin_common_5)

        videoGridView.adapter = mVideoAdapter

        setGridViewHeight(videoGridView, this.resources.getDimensionPixelOffset(R.dimen.plugin_common_5))
    }

    private fun addListeners() {
        findViewById<SimpleDraweeView>(R.id.user_space_thumb_sdv).setOnClickListener(this)
        findViewById<ImageView>(R.id.user_space_back_btn).setOnClickListener(this)
        findViewById<TextView>(R.id.user_space_attention_btn).setOnClickListener(this)
        findViewById<TextView>(R.id.user_space_profile_btn).setOnClickListener(this)
        findViewById<TextView>(R.id.user_space_video_btn).setOnClickListener(this)

        // Only switch_layout receives touch events for the swipe between profile and videos.
        findViewById<RelativeLayout>(R.id.switch_layout).setOnTouchListener(this)
    }

    /**
     * Offsets are computed before the action is checked, so on ACTION_DOWN they still use the
     * previous gesture's point and go unused.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        val x = event!!.rawX
        val y = event.rawY
        val xOffset = Math.abs(mDownX - x)
        val yOffset = Math.abs(mDownY - y)
        val width = this.resources.displayMetrics.widthPixels
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mDownX = x
                mDownY = y
                mIsSwitching = false
            }

            // A move counts as a horizontal swipe when it has gone more than 30 px sideways and
            // less than 30 px vertically, e.g. 80 px left with 10 px of drift.
            MotionEvent.ACTION_MOVE -> if (xOffset > FLING_MIN_DISTANCE && yOffset < FLING_MIN_DISTANCE) {
                mIsSwitching = true
                // Calling this on the ScrollView stops it and its parents from taking over the
                // gesture, so vertical scrolling does not cut the swipe short.
                findViewById<ScrollView>(R.id.user_space_root_view).requestDisallowInterceptTouchEvent(true)
                // Dragging left while the profile shows slides the videos in from the right and
                // cross-fades, with the two alphas summing to 1. With width 1080 and a 270 px
                // drag, the videos sit at 810 px with alpha 0.25 and the profile at -270 px with
                // alpha 0.75.
                if (mDownX - x > 0 && mIsProfileShow) {
                    findViewById<GridView>(R.id.user_space_video_layout).translationX = width - xOffset
                    findViewById<RelativeLayout>(R.id.user_space_profile_layout).translationX = 0 - xOffset
                    findViewById<GridView>(R.id.user_space_video_layout).alpha = xOffset / width
                    findViewById<RelativeLayout>(R.id.user_space_profile_layout).alpha = 1 - xOffset / width
                } else if (mDownX - x < 0 && !mIsProfileShow) {
                    findViewById<RelativeLayout>(R.id.user_space_profile_layout).translationX = xOffset - width
                    findViewById<GridView>(R.id.user_space_video_layout).translationX = xOffset
                    findViewById<GridView>(R.id.user_space_video_layout).alpha = 1 - xOffset / width
                    findViewById<RelativeLayout>(R.id.user_space_profile_layout).alpha = xOffset / width
                }
            }


            MotionEvent.ACTION_UP -> if (mIsSwitching) {
                // Positions are read before they are reset to 0, so each animation starts where
                // the drag left its layer.
                val currentProfilePosition = findViewById<RelativeLayout>(R.id.user_space_profile_layout).translationX
                val currentVideoPosition = findViewById<GridView>(R.id.user_space_video_layout).translationX

                AppLog.e("info", "currentProfilePosition ===== $currentProfilePosition")
                AppLog.e("info", "currentVideoPosition ===== $currentVideoPosition")

                var profileAnimation: TranslateAnimation
                var videoAnimation: TranslateAnimation
                var duration: Long

                // Both layers' translations are reset; the animations below carry them from where
                // the drag left them.
                findViewById<GridView>(R.id.user_space_video_layout).translationX = 0f
                findViewById<RelativeLayout>(R.id.user_space_profile_layout).translationX = 0f
                // The split point is half the screen width: a shorter drag snaps back to the current
                // side, a longer one switches to the other. A drag the other way moved nothing.
                val dragged = if ((mDownX - x > 0) == mIsProfileShow) xOffset else 0f
                // width / 2 is integer division; on a 1080 px screen a 600 px drag switches sides,
                // while 400 px snaps back.
                if (dragged < width / 2) {
                    if (mIsProfileShow) {
                        // Snapping back takes time in proportion to the distance, up to 300 ms: a
                        // profile at -270 of 1080 px takes 75 ms.
                        profileAnimation = TranslateAnimation(currentProfilePosition, 0f, 0f, 0f)
                        videoAnimation = TranslateAnimation(currentVideoPosition, width.toFloat(), 0f, 0f)
                        duration = (Math.abs(currentProfilePosition) / width.toFloat() * 300).toLong()
                    } else {
                        profileAnimation = TranslateAnimation(currentProfilePosition, 0f - width, 0f, 0f)
                        videoAnimation = TranslateAnimation(currentVideoPosition, 0f, 0f, 0f)
                        duration = (Math.abs(width - currentProfilePosition) / width.toFloat() * 300).toLong()
                    }
                } else {
                    if (mIsProfileShow) {
                        // Switching to the videos slides the profile out to -width and the videos
                        // to 0.
                        profileAnimation = TranslateAnimation(currentProfilePosition, (0 - width).toFloat(), 0f, 0f)
                        videoAnimation = TranslateAnimation(currentVideoPosition, 0f, 0f, 0f)
                        duration = (Math.abs(currentProfilePosition) / width.toFloat() * 300).toLong()
                    } else {
                        profileAnimation = TranslateAnimation(currentProfilePosition, 0f, 0f, 0f)
                        videoAnimation = TranslateAnimation(currentVideoPosition, width.toFloat(), 0f, 0f)
                        duration = (Math.abs(currentProfilePosition) / width.toFloat() * 300).toLong()
                    }
                }

                profileAnimation.duration = duration
                videoAnimation.duration = duration

                // These animations move only the drawing; afterwards both layers sit at
                // translationX 0, and the listener's alpha values decide which one is seen.
                findViewById<RelativeLayout>(R.id.user_space_profile_layout).startAnimation(profileAnimation)
                findViewById<GridView>(R.id.user_space_video_layout).startAnimation(videoAnimation)

                // A drag shorter than half the width keeps the side shown; a longer one switches it.
                mIsProfileShow = mIsProfileShow == (dragged < width / 2)

                profileAnimation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {

                    }

                    override fun onAnimationEnd(animation: Animation) {
                        // Runs after mIsProfileShow has been updated, so the side now shown ends
                        // fully opaque and the other fully transparent.
                        findViewById<RelativeLayout>(R.id.user_space_profile_layout).alpha = if (mIsProfileShow) 1f else 0f
                        findViewById<GridView>(R.id.user_space_video_layout).alpha = if (mIsProfileShow) 0f else 1f
                    }

                    override fun onAnimationRepeat(animation: Animation) {

                    }
                })
            }
        }

        // Returns true once a horizontal switch has started, so the rest of that gesture is
        // consumed here; the next ACTION_DOWN starts afresh.
        return mIsSwitching
    }


    /**
     * 点击事件监听
     *
     * @param v
     */
    override fun onClick(v: View?) {
        // The avatar opens the full-size viewer with the avatar image; the like button sends a
        // follow request only on another user's page.
        when (v!!.id) {
            R.id.user_space_thumb_sdv -> {
                PhotoDetailActivity.jumpToMe(this, mUserData!!.avatar)
                return
            }
            R.id.user_space_back_btn ->
                // 返回
                goBack()
            R.id.user_space_attention_btn ->
                // On one's own page this button reads "编辑" and follows nobody.
                if (mType != JUMP_TYPE_SELF) mModel!!.followUser(mUserId!!, true)
            // A tab does nothing when already selected; otherwise switchLayout swaps the layers by
            // visibility, without animation.
            R.id.user_space_profile_btn -> {
                if (!findViewById<TextView>(R.id.user_space_profile_btn).isSelected) {
                    switchLayout(true)
                }
            }
            R.id.user_space_video_btn -> {
                if (!findViewById<TextView>(R.id.user_space_video_btn).isSelected) {
                    switchLayout(false)
                }
            }
        }
    }

    /**
     * 主页和视频切换时，UI变化
     *
     * @param isProfile true - 主页  false - 视频
     */
    private fun switchLayout(isProfile: Boolean) {
        // Besides the visibility swap, the chosen tab gets the accent colour and its underline
        // bar, and the other tab is greyed.
        mIsProfileShow = isProfile
        if (isProfile) {
            // 主页
            findViewById<TextView>(R.id.user_space_profile_btn).isSelected = true
            findViewById<TextView>(R.id.user_space_profile_btn).setTextColor(Color.parseColor("#FA787A"))
            findViewById<View>(R.id.user_space_profile_bar).visibility = View.VISIBLE
            findViewById<TextView>(R.id.user_space_video_btn).isSelected = false
            findViewById<TextView>(R.id.user_space_video_btn).setTextColor(Color.parseColor("#7D707F"))
            findViewById<View>(R.id.user_space_video_bar).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.user_space_profile_layout).visibility = View.VISIBLE
            findViewById<GridView>(R.id.user_space_video_layout).visibility = View.GONE
        } else {
            // 视频
            findViewById<TextView>(R.id.user_space_video_btn).isSelected = true
            findViewById<TextView>(R.id.user_space_video_btn).setTextColor(Color.parseColor("#FA787A"))
            findViewById<View>(R.id.user_space_video_bar).visibility = View.VISIBLE
            findViewById<TextView>(R.id.user_space_profile_btn).isSelected = false
            findViewById<TextView>(R.id.user_space_profile_btn).setTextColor(Color.parseColor("#7D707F"))
            findViewById<View>(R.id.user_space_profile_bar).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.user_space_profile_layout).visibility = View.GONE
            findViewById<GridView>(R.id.user_space_video_layout).visibility = View.VISIBLE
        }
    }

    private fun goBack() {
        finish()
    }

    /**
     * Generic only in name: both arguments are cast to ImageData and ordered by getmBigImg, with
     * compareValues putting nulls first.
     */
    internal class BigImageComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o1 as ImageData).getmBigImg(), (o2 as ImageData).getmBigImg())
        }
    }

    /**
     * The back key finishes the activity and is still passed on to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both models are released here, after super.onDestroy.
        mModel!!.destroyModel()
        m1To1Model!!.destroyModel()
    }

    /**
     * Runs the same install-permission gate as onResume once the user answers a permission
     * request.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (appUpdateHelper!!.needPermissionCheck) {
            if (mPermission!!.checkInstallPermission()) {
                appUpdateHelper!!.startDownload()
            }
        }
    }

    /**
     * Public entry to the same install-permission gate, for callers outside this class.
     */
    fun checkPermission() {
        if (appUpdateHelper!!.needPermissionCheck) {
            if (mPermission!!.checkInstallPermission()) {
                appUpdateHelper!!.startDownload()
            }
        }

    }

    /**
     * 动态设置视频所在GridView高度
     * gridView 实例
     * space 设定的GridView间间隔
     */
    private fun setGridViewHeight(gridView: GridView, space: Int) {
        // 获取GridView对应的Adapter
        val listAdapter: ListAdapter = gridView.adapter
        // An empty adapter leaves the height as it is.
        if (listAdapter.isEmpty) {
            return
        }
        // Assumes the grid sits in a RelativeLayout, since its params are cast to
        // RelativeLayout.LayoutParams.
        val params = gridView.layoutParams as RelativeLayout.LayoutParams
        // 每行固定3列，计算行数
        val count = listAdapter.count
        // Rows are count divided by 3, rounded up: 7 videos give 3 rows.
        val rows = if (count % 3 == 0) count / 3 else count / 3 + 1
        // Only the first item is measured, unconstrained, so every row is taken to have that
        // item's height.
        val listItem = listAdapter.getView(0, null, gridView)
        listItem.measure(0, 0) // 计算子项View 的宽高
        // params.height最后得到整个GridView完整显示需要的高度
        params.height = listItem.measuredHeight * rows + space * (rows - 1)
        gridView.layoutParams = params
    }

    companion object {

        /**
         * Raw pixels, not dp, compared against the drag offsets in onTouch.
         */
        private const val FLING_MIN_DISTANCE = 30

        // 跳转标志位
        private const val JUMP_TYPE_SELF = 0// 跳转类型  自己的信息
        /**
         * Only this type shows the bottom call button; other values besides JUMP_TYPE_SELF show
         * another user's page without it.
         */
        private const val JUMP_TYPE_VIDEO_OTHER = 2  //视频通话：其他用户
    }
}
