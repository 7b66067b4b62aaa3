/*
 * Stacks five full-size layers in one FrameLayout (an exception text, an empty-state panel, a
 * tap-to-retry panel, a pull-to-refresh list and a centred spinner) and shows one of them, or the
 * spinner over the list, according to a status the caller pushes in through refreshStatus.
 * Construction builds the layers, picks each drawable from XML attributes or else from the
 * class-wide resource ids, styles the layers and starts in the loading state. Pulls and retry taps
 * only reset or advance the page counter and call OnLoadListViewListener. The caller must then
 * fetch data, call refreshStatus with the outcome, and call refreshComplete to end the pull
 * indicator.
 */
package com.smile.applibrary.appview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.smile.applibrary.R;
import com.smile.applibrary.appview.PullToRefresh.PullToRefreshBase;
import com.smile.applibrary.appview.PullToRefresh.PullToRefreshListView;
import com.smile.applibrary.utils.Logger;

/**
 * 自己控制状态的下拉刷新listview控件
 */
public class LoadSelfRefListView extends FrameLayout implements PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Each container fills this view; showView hides all of them and the list before revealing
     * one.
     */
    private FrameLayout emptyContainer, exceptionContainer, refreshContainer, loadingContainer;
    private PullToRefreshListView mRefreshList;
    private OnLoadListViewListener mOnLoadListViewListener;
    private Context context;
    private TextView exceptionTxt;
    /**
     * False after a pull-down or retry tap, when page restarts at 1, and true after a pull-up; it
     * is passed to OnLoadDataListener so the caller knows whether to replace or append rows.
     */
    private boolean isAppend = false;
    /**
     * Current visible state; every show method sets it, and checkStatue and refreshStatus compare
     * against it so a repeated status is ignored.
     */
    private LoadSelfRefListDataStatue mStatus;
    /**
     * Page number handed to OnLoadDataListener: reset to 1 by pull-down and retry tap, incremented
     * by each pull-up, e.g. 1, then 2, then 3 over two pull-ups.
     */
    private int page = 1;
    private Drawable emptyBg = null, refreshBg = null, progressBg = null, emptyCompoundBg = null,
            refreshCompoundBg = null;
    private ProgressBar loading;
    /**
     * Shared fallback resource ids for every instance, used by init when the matching XML
     * attribute gives nothing; an id of -1 does not resolve, so getDrawable or getString returns
     * null and that layer gets no background or compound image.
     */
    public static int refreshInitBg = -1, emptyInitBg = -1, progressBarInitBg = -1, emptyCompoundInitBg = -1,
            emptyCompoundTxt = -1, refreshCompoundInitBg = -1, refreshCompoundTxt = -1;

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        // The child views must exist before formatViews below applies drawables to them.
        createView(context);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LoadSelfRefListView);
        emptyBg = array.getDrawable(R.styleable.LoadSelfRefListView_emptySelfRefBg);
        refreshBg = array.getDrawable(R.styleable.LoadSelfRefListView_refreshSelfRefBg);
        progressBg = array.getDrawable(R.styleable.LoadSelfRefListView_progressSelfRefBg);
        emptyCompoundBg = array.getDrawable(R.styleable.LoadSelfRefListView_emptyCompound);
        array.recycle();

        // Each fallback runs only when the attribute gave nothing; refreshCompoundBg is not read
        // from the attributes above, so it always comes from refreshCompoundInitBg.
        if (emptyBg == null) {
            emptyBg = getDrawable(emptyInitBg);
        }

        if (refreshBg == null) {
            refreshBg = getDrawable(refreshInitBg);
        }

        if (progressBg == null) {
            progressBg = getDrawable(progressBarInitBg);
        }

        if (emptyCompoundBg == null) {
            emptyCompoundBg = getDrawable(emptyCompoundInitBg);
        }

        if (refreshCompoundBg == null) {
            refreshCompoundBg = getDrawable(refreshCompoundInitBg);
        }

        // formatViews sets plain backgrounds first and compound panels after, so a container that
        // gets a compound image loses its plain background, because formatCompound clears it.
        formatViews();
        // Hiding every layer first means the list is not visible, so the loading state below goes
        // through showView and shows the spinner alone.
        showView(null);
        mStatus = LoadSelfRefListDataStatue.STATUS_DEFAULT;  //为了下一步能加载到STATUS_LOADING状态
        showViewStatue(LoadSelfRefListDataStatue.STATUS_LOADING);  //默认显示加载状态
        setListener();
    }

    private void createView(Context context) {
        emptyContainer = new FrameLayout(context);
        exceptionContainer = new FrameLayout(context);
        refreshContainer = new FrameLayout(context);
        loadingContainer = new FrameLayout(context);
        mRefreshList = new PullToRefreshListView(context);
        // One LayoutParams instance is shared by the four containers and the list; each fills the
        // parent.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        emptyContainer.setLayoutParams(params);
        exceptionContainer.setLayoutParams(params);
        refreshContainer.setLayoutParams(params);
        loadingContainer.setLayoutParams(params);
        mRefreshList.setLayoutParams(params);
        loading = new ProgressBar(context);
        // The spinner and the exception text share these 200 by 200 pixel centred params.
        LayoutParams loadingParams = new LayoutParams(200, 200);
        loadingParams.gravity = Gravity.CENTER;
        loading.setLayoutParams(loadingParams);
        loadingContainer.addView(loading);
        exceptionTxt = new TextView(context);
        exceptionTxt.setLayoutParams(loadingParams);
        exceptionContainer.addView(exceptionTxt);
        // Add order sets drawing order: later children draw on top, so the loading layer added
        // last covers the list when both are visible.
        addView(exceptionContainer);
        addView(emptyContainer);
        addView(refreshContainer);
        addView(mRefreshList);
        addView(loadingContainer);
    }

    /**
     * 初始化显示控件配置
     */
    private void formatViews() {
        formatEmptyBg();
        formatRefreshBg();
        formatCompound(emptyContainer, emptyCompoundTxt, emptyCompoundBg);
        formatCompound(refreshContainer, refreshCompoundTxt, refreshCompoundBg);
        formatProgressBar();
    }

    /**
     * 初始化空布局背景
     */
    private void formatEmptyBg() {
        if (emptyBg != null) {
            emptyContainer.setBackground(emptyBg);
        }
    }

    /**
     * 初始化刷新布局背景
     */
    private void formatRefreshBg() {
        if (refreshBg != null) {
            refreshContainer.setBackground(refreshBg);
        }
    }

    /**
     * 控件添加监听
     */
    private void setListener() {
        // BOTH enables pull-down, handled by onPullDownToRefresh, and pull-up, handled by
        // onPullUpToRefresh; setMode can change it later.
        mRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshList.setOnRefreshListener(this);
        // Tapping the retry panel restarts from page 1 but does not change the status; the
        // listener has to call refreshStatus itself to show loading or a result.
        refreshContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while the status is STATUS_LOADING, so repeated taps during a load send
                // no extra requests.
                if (mStatus != LoadSelfRefListDataStatue.STATUS_LOADING) {
                    page = 1;
                    isAppend = false;
                    if (mOnLoadListViewListener != null) {
                        mOnLoadListViewListener.OnRefreshDataListener(refreshContainer);
                    }
                }
            }
        });
        mRefreshList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position is shifted by one so the listener gets a data index: tapping the first
                // data row arrives as position 1 and is reported as 0.
                if (id != -1 && position != 0) {  //1：下拉刷新会添加一个头布局 2：屏蔽添加到item里面的点击事件
                    if (mOnLoadListViewListener != null) {
                        mOnLoadListViewListener.OnItemClickListener(parent, view, position - 1);
                    }
                }
            }
        });
    }

    /**
     * 初始化progressBar
     */
    private void formatProgressBar() {
        // Called at init and by both setProgressBg overloads after they store progressBg.
        loading.setIndeterminateDrawable(progressBg);
    }

    /**
     * 设置显示view的状态
     *
     * @param statue
     */
    private void showViewStatue(LoadSelfRefListDataStatue statue) {
        // A status equal to the current one is ignored, so the layers are not reshown.
        if (checkStatue(statue)) {
            switch (statue) {
                case STATUS_LOADING:
                    showLoading();
                    break;
                case STATUS_ERROR:
                    showError();
                    break;
                case STATUS_EMPTY:
                    showEmpty();
                    break;
                case STATUS_SUCCEED:
                    showSucceed();
                    break;
                default:
                    // STATUS_DEFAULT and STATUS_EXCEPTION both land here and show the exception
                    // text layer, and both leave mStatus as STATUS_EXCEPTION.
                    showException();
                    break;
            }
        }
    }

    /**
     * 展示异常页面
     */
    private void showException() {
        showView(exceptionContainer);
        mStatus = LoadSelfRefListDataStatue.STATUS_EXCEPTION;
    }

    /**
     * 展示成功页面
     */
    private void showSucceed() {
        showView(mRefreshList);
        mStatus = LoadSelfRefListDataStatue.STATUS_SUCCEED;
    }

    /**
     * 展示请求失败的页面
     */
    private void showError() {
        showView(refreshContainer);
        mStatus = LoadSelfRefListDataStatue.STATUS_ERROR;
    }

    /**
     * 展示空页面
     */
    private void showEmpty() {
        showView(emptyContainer);
        mStatus = LoadSelfRefListDataStatue.STATUS_EMPTY;
    }

    /**
     * 展示加载view页面
     */
    private void showLoading() {
        // If the list is already showing, for example on a reload after success, the spinner is
        // overlaid on the rows instead of hiding them; otherwise it replaces whatever layer was
        // up.
        if (mRefreshList.getVisibility() == View.VISIBLE) {
            loadingContainer.setVisibility(View.VISIBLE);
        } else {
            showView(loadingContainer);
        }
        mStatus = LoadSelfRefListDataStatue.STATUS_LOADING;
    }

    /**
     * Hides all five layers, then reveals the given one; null leaves everything hidden. INVISIBLE
     * keeps each layer's layout space.
     */
    private void showView(View view) {
        loadingContainer.setVisibility(View.INVISIBLE);
        emptyContainer.setVisibility(View.INVISIBLE);
        refreshContainer.setVisibility(View.INVISIBLE);
        mRefreshList.setVisibility(View.INVISIBLE);
        exceptionContainer.setVisibility(View.INVISIBLE);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 检查状态是否不同
     *
     * @param runStatue 运行的状态
     * @return true：状态前后不同 false：状态前后相同
     */
    private boolean checkStatue(LoadSelfRefListDataStatue runStatue) {
        boolean isDifferent;
        if (runStatue != mStatus) {
            isDifferent = true;
        } else {
            isDifferent = false;
        }
        return isDifferent;
    }

    /**
     * 该方法被标志位过时，但是并没有说明是推荐什么方式代替，具体见：
     * {@link android.content.res.Resources#getDrawable(int)}
     */
    @SuppressWarnings("deprecation")
    private Drawable getDrawable(int resid) {
        Drawable drawable = null;
        try {
            // An id that names no resource, such as the default -1, throws; the exception is
            // logged and null returned, which callers treat as no drawable.
            drawable = getResources().getDrawable(resid);
        } catch (Exception e) {
            Logger.i("customview", "LoadSelfRefListView.java-->getDrawable(int resid)方法参数不正确");
        }
        return drawable;
    }

    /**
     * 根据资源id获取字符串
     *
     * @param id
     * @return
     */
    private String getString(int id) {
        String str = null;
        try {
            str = getResources().getString(id);
        } catch (Exception e) {
            Logger.i("customview", "LoadSelfRefListView.java-->getDrawable(int resid)方法参数不正确");
        }
        return str;
    }

    /**
     * 初始化图文控件
     *
     * @param container       背景容器
     * @param txt             字符串
     * @param bg              image背景
     */
    private void formatCompound(FrameLayout container, String txt, Drawable bg) {
        // Without a drawable nothing changes, so the container keeps whatever background or
        // children it already has.
        if (container != null && bg != null) {
            container.removeAllViews();
            // The plain background is cleared so only the centred image-and-text view is shown.
            container.setBackground(null);
            container.addView(getCompoundTextView(txt, bg));
        }
    }

    private void formatCompound(FrameLayout container, int resid, Drawable bg) {
        formatCompound(container, getString(resid), bg);
    }

    /**
     * 获得图文控件
     *
     * @param txt
     * @return
     */
    private TextView getCompoundTextView(String txt, Drawable drawable) {
        TextView tvEmptyCompound = null;
        // Null text becomes empty so the view shows just the image.
        if (null == txt) {
            txt = "";
        }
        if (null != drawable) {
            tvEmptyCompound = new TextView(context);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            tvEmptyCompound.setLayoutParams(params);
            tvEmptyCompound.setGravity(Gravity.CENTER);
            // Text size here and drawable padding below are raw pixels, not scaled for screen
            // density.
            tvEmptyCompound.setTextSize(TypedValue.COMPLEX_UNIT_PX, 68);
            tvEmptyCompound.setTextColor(Color.parseColor("#dedede"));
            // setCompoundDrawables uses the drawable's own bounds, so they are set to its
            // intrinsic size first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // The drawable sits above the text.
            tvEmptyCompound.setCompoundDrawables(null, drawable, null, null);
            tvEmptyCompound.setCompoundDrawablePadding(40);
            tvEmptyCompound.setText(txt);
        }
        return tvEmptyCompound;
    }

    public LoadSelfRefListView(Context context) {
        super(context);
        init(context, null);
    }

    public LoadSelfRefListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LoadSelfRefListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public interface OnLoadListViewListener {
        /**
         * 用于刷新数据的监听器
         */
        void OnRefreshDataListener(View view);

        /**
         * 用于加载数据的监听器
         */
        void OnLoadDataListener(int page, boolean isAppend);

        /**
         * 用于处理item的点击事件
         */
        void OnItemClickListener(AdapterView<?> parent, View view, int position);
    }

    /**
     * 设置listview刷新的监听事件
     *
     * @param listener
     */
    public void setOnLoadListViewListener(OnLoadListViewListener listener) {
        this.mOnLoadListViewListener = listener;
    }

    /**
     * Pull-down reloads from the first page, and isAppend false tells the caller to replace the
     * rows.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        isAppend = false;
        onLoadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up asks for the next page: page 1 becomes 2 with isAppend true.
        page++;
        isAppend = true;
        onLoadData();
    }

    /**
     * 批量获取数据
     */
    private void onLoadData() {
        if (mOnLoadListViewListener != null) {
            mOnLoadListViewListener.OnLoadDataListener(page, isAppend);
        }
    }

    /******************
     * API
     ******************/
    public Drawable getEmptyBg() {
        return emptyBg;
    }

    public Drawable getRefreshBg() {
        return refreshBg;
    }

    /**
     * 刷新状态
     *
     * @param status
     */
    public void refreshStatus(LoadSelfRefListDataStatue status) {
        // Null and the current status are ignored; a typical sequence is STATUS_LOADING while
        // fetching, then STATUS_SUCCEED, STATUS_EMPTY or STATUS_ERROR with the result.
        if (status != null && status != mStatus) {
            showViewStatue(status);
        }
    }

    public PullToRefreshListView getListView() {
        return mRefreshList;
    }

    public FrameLayout getRefreshContainer() {
        return refreshContainer;
    }

    public FrameLayout getEmptyContainer() {
        return emptyContainer;
    }

    public FrameLayout getExceptionContainer() {
        return exceptionContainer;
    }

    public FrameLayout getLoadingContainer() {
        return loadingContainer;
    }

    /**
     * 刷新数据完成
     */
    public void refreshComplete() {
        // Only ends the pull indicator when a pull refresh is running; status changes still go
        // through refreshStatus.
        if (mRefreshList != null && mRefreshList.isRefreshing()) {
            mRefreshList.onRefreshComplete();
        }
    }

    /**
     * 设置刷新界面背景
     *
     * @param drawable
     */
    public void setRefreshBg(Drawable drawable) {
        if (null == drawable) {
            Logger.i("customview", "LoadListView.java---setRefreshBg()参数为null");
        } else {
            this.refreshBg = drawable;
            formatRefreshBg();
        }
    }

    public void setRefreshBg(int refreshRes) {
        if (refreshRes < 0) {
            Logger.i("customview", "LoadListView.java---setRefreshBg()参数为-1");
        } else {
            // Negative ids are only logged; a non-negative id that does not resolve stores null,
            // and formatRefreshBg then leaves the old background in place.
            this.refreshBg = getDrawable(refreshRes);
            formatRefreshBg();
        }
    }

    /**
     * 设置刷新图文
     *
     * @param resid
     * @param refreshCompoundTxt
     */
    public void setRefreshCompoundBg(int resid, String refreshCompoundTxt) {
        if (resid < 0) {
            Logger.i("customview", "LoadListView.java---setRefreshCompoundBg()参数refreshCompoundResId为-1");
        } else {
            refreshCompoundBg = getDrawable(resid);
            // Rebuilds the panel on each call: old children and background are removed and one new
            // image-and-text view is added, as long as the drawable resolved.
            formatCompound(refreshContainer, refreshCompoundTxt, refreshCompoundBg);
        }
    }

    /**
     * 设置刷新图文
     */
    public void setRefreshCompoundBg(int refreshCompoundRes, int refreshCompoundTxtRes) {
        // The text id goes through getString, so an unknown id gives null and the panel shows only
        // the image.
        setRefreshCompoundBg(refreshCompoundRes, getString(refreshCompoundTxtRes));
    }

    /**
     * 设置空布局背景
     *
     * @param drawable
     */
    public void setEmptyBg(Drawable drawable) {
        if (null == drawable) {
            Logger.i("customview", "LoadListView.java---setRefreshBg()参数为null");
        } else {
            this.emptyBg = drawable;
            formatEmptyBg();
        }
    }

    public void setEmptyBg(int emptyRes) {
        if (emptyRes < 0) {
            Logger.i("customview", "LoadListView.java---setRefreshBg()参数为-1");
        } else {
            // Same checks as setRefreshBg(int), applied to the empty panel; a background set after
            // a compound image shows behind that image.
            this.emptyBg = getDrawable(emptyRes);
            formatEmptyBg();
        }
    }

    /**
     * 设置空布局图文
     *
     * @param resid
     * @param emptyCompoundTxt
     */
    public void setEmptyCompoundBg(int resid, String emptyCompoundTxt) {
        if (resid < 0) {
            Logger.i("customview", "LoadListView.java---setEmptyCompoundBg()参数emptyCompoundResId为-1");
        } else {
            emptyCompoundBg = getDrawable(resid);
            // Replaces the compound view and clears any background from setEmptyBg.
            formatCompound(emptyContainer, emptyCompoundTxt, emptyCompoundBg);
        }
    }

    /**
     * 设置空布局图文
     */
    public void setEmptyCompoundBg(int resid, int emptyCompoundTxt) {
        setEmptyCompoundBg(resid, getString(emptyCompoundTxt));
    }

    /**
     * 设置数据加载progressbar
     *
     * @param drawable
     */
    public void setProgressBg(Drawable drawable) {
        if (null == drawable) {
            Logger.i("customview", "LoadListView.java---setProgressBg()参数为null");
        } else {
            this.progressBg = drawable;
            formatProgressBar();
        }
    }

    public void setProgressBg(int progressRes) {
        if (progressRes < 0) {
            Logger.i("customview", "LoadListView.java---setProgressBg()参数为-1");
        } else {
            this.progressBg = getDrawable(progressRes);
            formatProgressBar();
        }
    }

    /**
     * 设置异常文字说明
     *
     * @param exception
     */
    public void setExceptionTxt(String exception) {
        // Null or empty text is only logged, and the previous text stays.
        if (TextUtils.isEmpty(exception)) {
            Logger.i("customview", "LoadListView.java---setExceptionTxt()参数为null");
        } else {
            exceptionTxt.setText(exception);
        }
    }

    public void setExceptionTxt(int exceptionRes) {
        if (exceptionRes < 0) {
            Logger.i("customview", "LoadListView.java---setExceptionTxt()参数为-1");
        } else {
            // The resource id is resolved by TextView.setText(int).
            exceptionTxt.setText(exceptionRes);
        }
    }

    public LoadSelfRefListDataStatue getmStatus() {
        return mStatus;
    }

    /**
     * 设置模式……请参考{@link PullToRefreshBase.Mode}
     *
     * @param mode
     */
    public void setMode(PullToRefreshBase.Mode mode) {
        // Changes which pull directions reach onPullDownToRefresh and onPullUpToRefresh; init sets
        // BOTH, so this has effect only when called after construction.
        mRefreshList.setMode(mode);
    }

    /**
     * 数据加载的6个状态
     */
    public enum LoadSelfRefListDataStatue {
        /**
         * Set only inside init so that the first STATUS_LOADING differs from it; if passed to
         * refreshStatus it falls to the exception layer.
         */
        STATUS_DEFAULT,
        STATUS_LOADING,
        STATUS_ERROR,
        STATUS_EMPTY,
        STATUS_SUCCEED,
        STATUS_EXCEPTION
    }
}
