/*
 * Shows a swipeable gallery of zoomable images built from a list of path strings or PathEntry
 * thumbnail/full pairs, on a pager added as the bottom child of the given container.
 * DraweePagerAdapter calls createChildView for each page. A PathEntry page loads its thumbnail
 * first, then loads the full image 500 ms later through startLoadBigPic, which decodes it at half
 * the screen size. Fresco controller ids are mapped to page positions in mMaps so that
 * LoadListener callbacks can report the page. setSinglePathList or setDoublePathList must come
 * before restPathList or modifyPathEntityForSourceList.
 */
package com.mirenor.hqutilslibrary.customwidget.touch;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.mirenor.hqutilslibrary.R;
import com.mirenor.hqutilslibrary.common.SystemInfo;
import com.mirenor.hqutilslibrary.customwidget.loading.RotateLoading;
import com.mirenor.hqutilslibrary.customwidget.photodraweeview.ZoomableDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提供给外部使用类
 */

public class LookTouch {

    private MultiTouchViewPager mViewPager;
    private Context mContext;
    /**
     * Resize target for full images; a 1080x1920 screen gives ResizeOptions(540, 960).
     */
    private int mWidth;
    private int mHeight;
    private DraweePagerAdapter mAdapter;
    /**
     * Keyed by Fresco controller id and filled in by onSubmit of the full-image listener;
     * callbacks report -1 for any id never recorded.
     */
    private Map<String, Integer> mMaps;     //进行加载图片回调使用
    private LoadListener mLoadListener;
    private OnLongClickListener mLongclickListener;
    /**
     * Goes through convertLocalString when the page is rebuilt, so it may be a bare file path or a
     * URI with a recognised scheme.
     */
    private String mNoImagePath;

    /**
     * 初始化
     *
     * @param context
     * @param viewGroup
     */
    public LookTouch(Context context, ViewGroup viewGroup) {
        init(context, viewGroup);
    }

    private void init(Context context, ViewGroup viewGroup) {
        this.mContext = context;
        mMaps = new HashMap<>();
        mViewPager = new MultiTouchViewPager(mContext);
        //将添加的布局移到最底层
        viewGroup.addView(mViewPager, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //大图解码的上限大小，取屏幕宽高的一半
        mWidth = SystemInfo.getScreenWidth(mContext) / 2;
        mHeight = SystemInfo.getScreenHeight(mContext) / 2;

    }

    /**
     * 单个
     *
     * @param pathList
     */
    public void setSinglePathList(List<String> pathList) {
        initData(pathList);
    }

    /**
     * 可以带缩略图的
     *
     * @param pathEntries
     */
    public void setDoublePathList(List<PathEntry> pathEntries) {
        initData(pathEntries);
    }

    /**
     * Needs an adapter created by an earlier set call. The list is copied and the position clamped
     * into range: with three entries, 5 becomes 2 and -1 becomes 0.
     */
    public void restPathList(List<PathEntry> pathEntries, int position) {
        mAdapter.setList(pathEntries);
        if (position < 0) {
            position = 0;
        }
        if (position >= mAdapter.getSourceList().size()) {
            position = mAdapter.getSourceList().size() - 1;
        }
        setCurrentPosition(position);
    }

    /**
     * 设置当前位置
     *
     * @param position
     */
    public void setCurrentPosition(int position) {
        mViewPager.setCurrentItem(position);
    }

    /**
     * 获取当前位置，从0开始
     *
     * @return
     */
    public int getPosition() {
        return mViewPager.getCurrentItem();
    }

    public DraweePagerAdapter getAdapter() {
        return mAdapter;
    }

    public MultiTouchViewPager getViewPager() {
        return mViewPager;
    }

    /**
     * 设置无图显示的地址
     *
     * @param path
     */
    public void setNoImageResPath(String path) {
        this.mNoImagePath = path;
    }

    /**
     * 修改数据源，使其显示无图显示页面
     */
    public void modifyPathEntityForSourceList() {
        // Changes the PathEntry object itself; the adapter's list is at most a shallow copy, so
        // this is the caller's object. String entries are left as they are. Because
        // getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds the pages, so the
        // current page reloads with the no-image path.
        Object object = mAdapter.getSourceList().get(getPosition());
        if (object == null) {
            return;
        }
        if (object instanceof PathEntry) {
            PathEntry path = (PathEntry) object;
            path.mThumbUrl = mNoImagePath;
            path.mUrl = mNoImagePath;
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取当前位置URL
     *
     * @return
     */
    public String getCurrentPositionPathForBig() {
        String path = "";
        if (mAdapter != null) {

            Object object = mAdapter.getPathEntity(getPosition());
            if (object instanceof String) {
                path = (String) object;
            } else if (object instanceof PathEntry) {
                PathEntry pathEntry = (PathEntry) object;
                path = pathEntry.mUrl;
            }
        }
        return path;
    }

    /**
     * The first call wraps the caller's list directly; later calls replace it with a new copy of
     * the list passed, leaving the caller's lists untouched.
     */
    private void initData(List pathList) {
        if (mAdapter == null) {
            mAdapter = new DraweePagerAdapter(pathList);
            mViewPager.setAdapter(mAdapter);
        } else {
            mAdapter.setList(pathList);
        }
    }

    /**
     * A String entry loads only the full image and passes null for the thumbnail view and spinner.
     * A PathEntry inflates the ViewStub holding both, starts the spinner and loads mThumbUrl
     * without resizing. The full image is scheduled whether the thumbnail succeeds or fails, so a
     * broken thumbnail does not block it.
     */
    private View createChildView(Object object, final int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.common_look_touch_layout, null);
        final ZoomableDraweeView mDraweeBigDV = (ZoomableDraweeView) view.findViewById(R.id.common_look_touch_big_pdv);
        if (object instanceof String) {        //仅仅直接加载大图
            startLoadBigPic(position, null, null, Uri.parse(convertLocalString((String) object)), mDraweeBigDV);
        } else if (object instanceof PathEntry) {        //附带缩略图先加载缩略图
            final PathEntry pathEntry = (PathEntry) object;
            final Uri bigUrl = Uri.parse(convertLocalString(pathEntry.mUrl));
            ViewStub viewStub = (ViewStub) view.findViewById(R.id.common_look_touch_vsb);
            viewStub.inflate();
            final ZoomableDraweeView finalSmallDraweeView = ((ZoomableDraweeView) view.findViewById(R.id.common_look_touch_small_pdv));
            final RotateLoading finalProgressbar = (RotateLoading) view.findViewById(R.id.common_look_touch_progressbar);
            finalProgressbar.start();
            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
            builder.setImageRequest(
                    ImageRequestBuilder.newBuilderWithSource(Uri.parse(convertLocalString(pathEntry.mThumbUrl)))
                            .setAutoRotateEnabled(true)
                            .build());
            builder.setOldController(mDraweeBigDV.getController());
            builder.setControllerListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    delayedLoadBigPic(finalSmallDraweeView, position, finalProgressbar, bigUrl, mDraweeBigDV);
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    super.onFailure(id, throwable);
                    delayedLoadBigPic(finalSmallDraweeView, position, finalProgressbar, bigUrl, mDraweeBigDV);
                }


            });
            finalSmallDraweeView.setController(builder.build());
        }
        return view;
    }

    /**
     * 延迟500毫秒加载大图
     *
     * @param finalSmallDraweeView
     * @param position
     * @param finalProgressbar
     * @param bigUrl
     * @param mDraweeBigDV
     */
    private void delayedLoadBigPic(final ZoomableDraweeView finalSmallDraweeView, final int position,
                                   final RotateLoading finalProgressbar, final Uri bigUrl, final ZoomableDraweeView mDraweeBigDV) {
        // The full load starts 500 ms after the thumbnail finished or failed, run on the UI thread
        // through this view's message queue.
        finalSmallDraweeView.postDelayed(new Runnable() {
            @Override
            public void run() {
                startLoadBigPic(position, finalSmallDraweeView, finalProgressbar, bigUrl, mDraweeBigDV);
            }
        }, 500);
    }

    /**
     * 加载大图
     *
     * @param position
     * @param smallDraweeView
     * @param progressbar
     * @param uri
     * @param mDraweeBigDV
     */
    private void startLoadBigPic(final int position, final ZoomableDraweeView smallDraweeView, final RotateLoading progressbar,
                                 Uri uri, final ZoomableDraweeView mDraweeBigDV) {
        // The full image is decoded toward mWidth x mHeight and auto-rotated. Passing the view's
        // current controller lets the builder reuse it.
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        builder.setImageRequest(
                ImageRequestBuilder.newBuilderWithSource(uri)
                        .setResizeOptions(new ResizeOptions(mWidth, mHeight))
                        .setAutoRotateEnabled(true)
                        .build());
        builder.setOldController(mDraweeBigDV.getController());
        builder.setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                // A null ImageInfo is still reported as a failure and skips update. A real result
                // reports success and hands the decoded width and height to the zoomable view.
                hideSmallDV(smallDraweeView, progressbar, false);
                if (imageInfo == null) {
                    if (mLoadListener != null) {
                        mLoadListener.onFailure(mMaps.containsKey(id) ? mMaps.get(id) : -1);
                    }
                    return;
                }
                if (mLoadListener != null) {
                    mLoadListener.onSucess(mMaps.containsKey(id) ? mMaps.get(id) : -1);
                }
                mDraweeBigDV.update(imageInfo.getWidth(), imageInfo.getHeight());

            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                // On failure the thumbnail is made visible again, so the page keeps showing it.
                hideSmallDV(smallDraweeView, progressbar, true);
                if (mLoadListener != null) {
                    mLoadListener.onFailure(mMaps.containsKey(id) ? mMaps.get(id) : -1);
                }
            }

            @Override
            public void onSubmit(String id, Object callerContext) {
                super.onSubmit(id, callerContext);
                // onSubmit fires before the result callbacks, which is what lets them look the id
                // up; only the first position seen for an id is kept.
                if (!mMaps.containsKey(id)) {
                    mMaps.put(id, position);
                }
            }
        });
        mDraweeBigDV.setController(builder.build());
        // The outer callback's result is ignored and false is returned, so the long press counts
        // as not consumed.
        mDraweeBigDV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mLongclickListener != null) {
                    mLongclickListener.onLongClick(view);
                }
                return false;
            }
        });
    }

    /**
     * 隐藏进度条，并按需显示或隐藏缩略图
     *
     * @param draweeSmallDV
     * @param progressbar
     * @param show
     */
    private void hideSmallDV(ZoomableDraweeView draweeSmallDV, RotateLoading progressbar, boolean show) {
        // A null thumbnail view marks a String page, which has no spinner either, so nothing is
        // done.
        if (draweeSmallDV != null) {
            progressbar.stop();
            if (show) {
                draweeSmallDV.setVisibility(View.VISIBLE);
            } else {
                draweeSmallDV.setVisibility(View.GONE);
            }
            progressbar.setVisibility(View.GONE);
        }
    }

    /**
     * 加载本地路径
     *
     * @param path
     * @return
     */
    private String convertLocalString(String path) {
        if (!path.contains("http://") && !path.contains("https://") && !path.contains("res://") && !path.contains("file://")) {
            path = "file://" + path;
        }
        return path;
    }

    /**
     * 数据适配器
     */
    public class DraweePagerAdapter extends PagerAdapter {

        /**
         * Raw-typed list of String or PathEntry items; any other type gives a page with nothing
         * loaded.
         */
        private List mList;

        public DraweePagerAdapter(List list) {
            this.mList = list;
        }

        public Object getPathEntity(int pos) {
            return mList.get(pos);
        }

        public List getSourceList() {
            return mList;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View v = (View) object;
            container.removeView(v);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object object = mList.get(position);
            View stickerView = createChildView(object, position);
            // The page view doubles as the key object, which isViewFromObject matches by identity.
            stickerView.setId(position);
            container.addView(stickerView);
            return stickerView;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @SuppressWarnings("unchecked")
        public void setList(List list) {
            // Takes a new copy, so the given list and any earlier list stay as they are.
            mList = new ArrayList(list);
            notifyDataSetChanged();
            getItemPosition(POSITION_NONE);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE for every page makes each notifyDataSetChanged destroy and recreate
            // all live pages, reloading their images.
            return POSITION_NONE;
        }
    }

    public interface OnLongClickListener {
        boolean onLongClick(View view);
    }

    public interface LoadListener {
        /**
         * Both callbacks get the position recorded for the load, or -1 if none was recorded.
         */
        void onSucess(int position);

        void onFailure(int position);
    }

    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        this.mLongclickListener = onLongClickListener;
    }

    public void setLoadListener(LoadListener loadListener) {
        this.mLoadListener = loadListener;
    }
}
