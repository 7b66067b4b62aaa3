/*
 * Shows a paged, pull-to-refresh list of ranked videos for the category in
 * TabFragment4.categoryId, requested with type "2". Each page goes from ServerProxy into one
 * shared RankingAdapter. Every refresh or page load also calls getSortList on the parent fragment,
 * so this fragment has to be hosted by a TabFragment4 or that cast fails. Tapping a row opens that
 * video's detail screen.
 */
package com.dordaria.XTVedio.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.smile.applibrary.appview.LoadSelfRefListView;
import com.dordaria.XTVedio.FrameBaseFragment;
import com.dordaria.XTVedio.R;
import com.dordaria.XTVedio.adapter.RankingAdapter;
import com.dordaria.XTVedio.bean.VedioBean;
import com.dordaria.XTVedio.utils.ActivityJumpUtils;
import com.dordaria.XTVedio.utils.http.HttpListener;
import com.dordaria.XTVedio.utils.http.ResponseResult;
import com.dordaria.XTVedio.utils.http.ServerProxy;

import java.util.List;

public class RankingComplexFragment extends FrameBaseFragment {


    private LoadSelfRefListView loadData;
    private List<VedioBean> mVedioBeans;

    private RankingAdapter mRankingAdapter;

    @Override
    protected void findViews(View viewContainer) {
        super.findViews(viewContainer);

        loadData = (LoadSelfRefListView) findViewById(R.id.ranking_loadData);
        loadData.getListView().setDivider(null);
        loadData.getListView().setSelector(android.R.color.transparent);

    }

    @Override
    protected void setListener() {
        super.setListener();

        // The adapter is created here, and every response handler in populateDataById writes to
        // it, so setListener must run before any response arrives.
        setAdapter(activity);

        loadData.setOnLoadListViewListener(new LoadSelfRefListView.OnLoadListViewListener() {

            @Override
            public void OnRefreshDataListener(View headView) {
                // Pull-to-refresh always reloads page 1 with isAddFooter false.
                populateDataById(1, false);

                ((TabFragment4) getParentFragment()).getSortList();
            }

            @Override
            public void OnItemClickListener(AdapterView<?> parent, View view, int position) {
                // mVedioBeans holds only the most recently received page; the adapter holds
                // every row.
                if (position < mRankingAdapter.getCount()) {
                    VedioBean bean = (VedioBean) mRankingAdapter.getItem(position);
                    if (bean != null) {
                        ActivityJumpUtils.jumpToVedioDetailActivity(activity, bean.getId());
                    }
                }
            }

            @Override
            public void OnLoadDataListener(int page, boolean isAddFooter) {

                // The list view supplies both the page number and the footer flag, and they are
                // passed on unchanged.
                populateDataById(page, isAddFooter);

                ((TabFragment4) getParentFragment()).getSortList();
            }
        });
    }

    @Override
    protected void populateData() {
        super.populateData();

        populateDataById(1, false);
    }

    @Override
    public void refreshData() {
        super.refreshData();

        populateDataById(1, false);
    }

    /**
     * Requests one page, with the page number sent as a string. The parsed list replaces
     * mVedioBeans and goes to the adapter's refreshData along with isAddFooter.
     */
    private void populateDataById(int page, final boolean isAddFooter) {
        ServerProxy.getRankingVedioByType(TabFragment4.categoryId, "2", String.valueOf(page),
                new HttpListener(loadData) {

                    @Override
                    public void onSucess(ResponseResult result) {
                        mVedioBeans = JSON.parseArray(result.getResponseResult(),
                                VedioBean.class);

                        mRankingAdapter.refreshData(mVedioBeans, isAddFooter);

                    }
                });
    }

    private void setAdapter(Activity activity) {
        mRankingAdapter = new RankingAdapter(activity);
        loadData.getListView().setAdapter(mRankingAdapter);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_ranking;
    }
}
