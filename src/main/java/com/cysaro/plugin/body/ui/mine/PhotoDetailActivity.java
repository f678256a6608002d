/*
 * Full-screen photo pager. jumpToMe packs an ImageData list and a start index into the intent, and
 * onCreate reads them back and inflates one page view per photo. PhotoPagerAdapter loads the
 * current page's image through Fresco whenever the activity resumes or a page is selected. Users
 * who are not VIP get a blurred URL for photos of type "2", and a VIP prompt when they swipe onto
 * one. Decoded bitmaps pass through RedMeshPostprocessor, which scales them and hands them through
 * mHandler to the page's PhotoView, hiding the drawee and the loading spinner.
 */
package com.cysaro.plugin.body.ui.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysaro.host.utils.HostCommUtils;
import com.cysaro.host.utils.ImageData;
import com.cysaro.plugin.R;
import com.cysaro.plugin.body.update.dialog.RemindDialog;
import com.cysaro.plugin.body.ui.BaseActivity;
import com.cysaro.plugin.body.utils.ImageUtils;
import com.cysaro.plugin.body.utils.UrlUtils;
import com.cysaro.plugin.body.utils.photoview.HackyViewPager;
import com.cysaro.plugin.body.utils.photoview.PhotoView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class PhotoDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private LinearLayout backLy;
    private TextView topTx;
    private HackyViewPager mViewPager;
    private PhotoPagerAdapter pagerAdapter;

    private List<View> views;
    private int mpos;
    private ArrayList<ImageData> listphoto;
    private int mScreenWidth, mScreenHeight;
    private RemindDialog mDialog;
    /**
     * Counts the type "2" photos in the list when the user is not VIP, computed once in
     * initPagerView.
     */
    private int mPayImgCount = 0;

    /**
     * The photos go in under "listphoto" and the start index under "p". Both keys must match the
     * reads in onCreate.
     */
    public static void jumpToMe(Activity a, ArrayList<ImageData> list, int p) {
        Intent intent = new Intent(a, PhotoDetailActivity.class);
        intent.putParcelableArrayListExtra("listphoto", list);
        intent.putExtra("p", p);
        a.startActivity(intent);
    }

    /**
     * A single photo is wrapped in a one-item list that starts at index 0.
     */
    public static void jumpToMe(Activity a, ImageData photo) {
        ArrayList<ImageData> datas = new ArrayList<>();
        datas.add(photo);
        jumpToMe(a, datas, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // mScreenWidth holds the longer display side and mScreenHeight the shorter, in either
        // orientation. For example, a 1080x1920 portrait display gives 1920 and 1080. Both values
        // bound the scaling in RedMeshPostprocessor and the half-size retry in onFailure.
        mScreenWidth = width > height ? width : height;
        mScreenHeight = width <= height ? width : height;

        listphoto = getIntent().getParcelableArrayListExtra("listphoto");
        // A missing "p" defaults to the first photo. The index is not clamped, so it must lie
        // within the list.
        mpos = getIntent().getIntExtra("p", 0);

        initView();
        initPagerView();
        initValue();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads the current page, so the blur check in loadPage runs again against
        // the user's current VIP status.
        pagerAdapter.loadPage(mpos);
    }

    private void initView() {
        backLy = (LinearLayout) findViewById(R.id.yh_user_photo_detail_back_ly);
        topTx = (TextView) findViewById(R.id.yh_user_photo_detail_top_tx);
        mViewPager = (HackyViewPager) findViewById(R.id.yh_user_photo_detail_viewpager);
        backLy.setOnClickListener(v -> finish());
    }

    private void initPagerView() {
        views = new ArrayList<View>();
        LayoutInflater inflater = getLayoutInflater();
        // Every page view is inflated up front, so memory grows with the list size. The adapter
        // only attaches and detaches these fixed views.
        for (int i = 0, size = listphoto.size(); i < size; i++) {
            View view = inflater.inflate(R.layout.activity_full_image_item, null);
            views.add(view);
            if (!HostCommUtils.getInstance().isVip() && "2".equals(listphoto.get(i).getmImgType())) {
                mPayImgCount++;
            }
        }
        // Keeps one page on each side attached, but images are fetched only for the selected page
        // through loadPage.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setPageMargin(1);
        pagerAdapter = new PhotoPagerAdapter();
        mViewPager.setAdapter(pagerAdapter);
        // The current item is set before the listener is registered, so the starting page fires no
        // onPageSelected. Its image is loaded in onResume instead.
        mViewPager.setCurrentItem(mpos);
        mViewPager.setOnPageChangeListener(this);
    }

    private void initValue() {
        // The counter is 1-based: index 2 of 5 photos shows "3/5".
        topTx.setText((mpos + 1) + "/" + listphoto.size());
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        if (null != mViewPager) {
            // Redraws the pager on every scroll step while the user drags.
            mViewPager.invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
        mpos = position;
        initValue();
        pagerAdapter.loadPage(position);
        // Runs each time a user who is not VIP lands on a type "2" photo, after that photo's
        // blurred load has started.
        if (!HostCommUtils.getInstance().isVip() && "2".equals(listphoto.get(mpos).getmImgType())) {
            showVIPRemindDialog("她只允许VIP用户查看自己的私密照片", "我没钱", "前往领取");
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }


    class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count comes from views, which holds exactly one view per entry in
            // listphoto.
            return views.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            System.out.println("pos:" + position);
            // Returns the same pre-inflated view each time for a given position. isViewFromObject
            // compares by identity, so the view itself serves as the page key. destroyItem
            // detaches the view but keeps it in views for reuse.
            View view = views.get(position);
            container.addView(view);
            return view;
        }

        public void loadPage(int pos) {
            final View view = views.get(pos);
            final ImageView mLoadingView = (ImageView) view.findViewById(R.id.yh_user_photo_detail_item_loading);
            final PhotoView mPhotoView = (PhotoView) view.findViewById(R.id.yh_user_photo_detail_item_img);
            final SimpleDraweeView mDraweeView = (SimpleDraweeView) view.findViewById(R.id.yh_user_photo_detail_item_sdvimg);
            // The drawee is made visible again because an earlier successful load on this page hid
            // it.
            mDraweeView.setVisibility(View.VISIBLE);

            String url = UrlUtils.getFullUrl(listphoto.get(pos).getmBigImg());
            // The VIP branch keeps the plain URL. Otherwise, for type "2" photos, a blur step is
            // appended: after "/" if the URL already has an image-process query, or as a new query
            // if not. For example, "a.jpg" becomes "a.jpg?x-oss-process=image/blur,r_50,s_50".
            if (HostCommUtils.getInstance().isVip()) {
            } else {
                if ("2".equals(listphoto.get(pos).getmImgType())) {
                    if (url.contains("?x-oss-process=image")) {
                        url += "/blur,r_50,s_50";
                    } else {
                        url += "?x-oss-process=image/blur,r_50,s_50";
                    }
                }
            }

            final Uri uri = Uri.parse(url);
            // Only the main request carries the postprocessor. The low-res request uses the same
            // URI without it, so the drawee can show the unprocessed image first. The old
            // controller is passed along so Fresco can reuse it.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setPostprocessor(new RedMeshPostprocessor(mPhotoView, mDraweeView, mLoadingView)).build();
// 进行图片的显示
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(new FinalImageListener(mLoadingView, mDraweeView, uri, mPhotoView))
                    .setLowResImageRequest(ImageRequest.fromUri(uri))
                    .setImageRequest(request)
                    .setOldController(mDraweeView.getController())
                    .build();
            mDraweeView.setController(controller);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * Stops and hides the loading animation when the final image is set or the load fails. On
         * failure it retries once at half the screen size. The retry controller has no listener,
         * so a second failure is not retried.
         */
        class FinalImageListener extends BaseControllerListener<ImageInfo> {
            private ImageView mLoadingView;
            private AnimationDrawable mLoadingAnim;
            private SimpleDraweeView mDraweeView;
            private Uri mUri;
            private PhotoView mPhotoView;

            public FinalImageListener(ImageView mLoadingView, SimpleDraweeView mDraweeView, Uri mUri, PhotoView mPhotoView) {
                this.mLoadingView = mLoadingView;
                this.mDraweeView = mDraweeView;
                this.mUri = mUri;
                this.mPhotoView = mPhotoView;
                // The loading view's drawable must be an AnimationDrawable, or this cast throws.
                // The animation starts only if the loading view is visible.
                mLoadingAnim = (AnimationDrawable) mLoadingView.getDrawable();
                if (mLoadingView.getVisibility() == View.VISIBLE) {
                    mLoadingAnim.start();
                }
            }

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                hideLoading(id, imageInfo, anim);
            }

            public void hideLoading(String id, ImageInfo imageInfo, Animatable anim) {
                mLoadingAnim.stop();
                mLoadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                mLoadingAnim.stop();
                mLoadingView.setVisibility(View.GONE);
                ImageRequest lowRequest = ImageRequestBuilder.newBuilderWithSource(mUri)
                        .setResizeOptions(new ResizeOptions(mScreenWidth / 2, mScreenHeight / 2))
                        .setPostprocessor(new RedMeshPostprocessor(mPhotoView, mDraweeView, mLoadingView)).build();
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(lowRequest).setOldController(mDraweeView.getController()).build();
                mDraweeView.setController(controller);
            }
        }

        /**
         * Fresco calls process off the main thread, so this class does not touch views. It posts
         * the scaled bitmap and the page's views to mHandler, which updates them on the main
         * thread.
         */
        class RedMeshPostprocessor extends BasePostprocessor {

            private PhotoView mPhotoView;
            private SimpleDraweeView mDraweeView;
            private ImageView mLoadingView;

            public RedMeshPostprocessor(PhotoView mPhotoView, SimpleDraweeView mDraweeView, ImageView mLoadingView) {
                this.mPhotoView = mPhotoView;
                this.mDraweeView = mDraweeView;
                this.mLoadingView = mLoadingView;
            }

            @Override
            public void process(final Bitmap bitmap) {
                // The target box starts as the screen's long side by its short side. If either
                // bitmap side exceeds getMaxImageSize, the target for the larger side is set to
                // that maximum. For example, with a 4096 maximum on a 1920x1080 display, a
                // 5000x3000 bitmap gets a 4096x1080 target.
                int width = mScreenWidth;
                int height = mScreenHeight;
                int maxLength = ImageUtils.getMaxImageSize();
                if (bitmap.getWidth() > maxLength || bitmap.getHeight() > maxLength) {
                    if (bitmap.getWidth() > bitmap.getHeight()) {
                        width = maxLength;
                    } else {
                        height = maxLength;
                    }
                }
                Bitmap result = ImageUtils.scaleBitmap(bitmap, width, height);
                // The views and the bitmap are bundled under string keys that handleMessage reads
                // back, sent with message code 100.
                ConcurrentHashMap<String, Object> maps = new ConcurrentHashMap<String, Object>();
                maps.put("pimg", mPhotoView);
                maps.put("bitmap", result);
                maps.put("simg", mDraweeView);
                maps.put("limg", mLoadingView);
                mHandler.obtainMessage(100, maps).sendToTarget();
            }

            @Override
            public String getName() {
                return "redMeshPostprocessor";
            }
        }

        /**
         * The adapter is created in onCreate on the main thread, so this Handler binds to the main
         * looper. The scaled bitmap goes into the PhotoView, and the drawee is cleared and hidden.
         */
        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 100:
                        ConcurrentHashMap<String, Object> maps = (ConcurrentHashMap<String, Object>) msg.obj;
                        if (maps != null) {
                            PhotoView mPhotoView = (PhotoView) maps.get("pimg");
                            Bitmap mBitmap = (Bitmap) maps.get("bitmap");
                            // If either the PhotoView or the bitmap is missing, the drawee stays
                            // visible. The spinner is stopped either way.
                            if (mPhotoView != null && mBitmap != null) {
                                mPhotoView.setImageBitmap(mBitmap);
                                SimpleDraweeView mDraweeView = (SimpleDraweeView) maps.get("simg");
                                if (mDraweeView != null) {
                                    mDraweeView.setImageBitmap(null);
                                    mDraweeView.setVisibility(View.GONE);
                                }
                            }
                            ImageView mLoadingView = (ImageView) maps.get("limg");
                            if (mLoadingView != null) {
                                ((AnimationDrawable) mLoadingView.getDrawable()).stop();
                                mLoadingView.setVisibility(View.GONE);
                            }
                        }
                        break;
                }
            }
        };
    }
}
