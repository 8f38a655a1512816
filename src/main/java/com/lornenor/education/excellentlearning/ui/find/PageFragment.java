/*
 * Shows one tab of a paged points list. The position from newInstance is sent as the request type.
 * Only position 0 loads by itself in onCreateView, and other pages load when getDate is called on
 * them, which sets the public mHasGetData. Results arrive in fragmentProcessingMsg through the
 * fragment handler. On success, the host IntegralActivity is told first, then the model's list is
 * appended and pull-up loading is enabled when the count is a multiple of 30. Each further page
 * passes the last item's time as its cursor.
 */
package com.lornenor.education.excellentlearning.ui.find;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.IntegralBean;
import com.lornenor.education.excellentlearning.entity.httpparams.GetScoreDataParams;
import com.lornenor.education.excellentlearning.model.mine.IntegralModelImpl;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.main.adapter.IntegralAdapter;
import com.lornenor.education.excellentlearning.ui.mine.IntegralActivity;
import com.mirenor.hqutilslibrary.baseui.BaseFragmentForV4;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.customwidget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分列表分页
 */
public class PageFragment extends BaseFragmentForV4 implements XListView.IXListViewListener{
	/**
	 * Page size sent with each request. The % 30 check in setData relies on this same value.
	 */
	private static final String PAGE_NUM = "30";
	private int mPosition;
	private LinearLayout mNoDataLayout;
	private ImageView mNoDataIcon;
	private TextView mNoDataTextView;
	private IntegralAdapter mAdapter;
	private XListView mIntegralListView;
	public boolean mHasGetData;
	private IntegralModelImpl mIntegralModel;
	private List<IntegralBean> mListData;
	private String mType;
	/**
	 * Time of the last loaded item, which onLoadMore sends as the cursor.
	 */
	private long mTime;
	
	public static PageFragment newInstance(int position) {
		PageFragment pageFragment = new PageFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		pageFragment.setArguments(bundle);
		return pageFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Arguments are only set by newInstance, so the fragment must be created through it.
		mPosition = bundle.getInt("position");
		mListData = new ArrayList<IntegralBean>();
		mIntegralModel = new IntegralModelImpl(getFgtHandler());

        mHasGetData = false;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
	
		View view = inflater.inflate(R.layout.one_page_layout, container,
				false);
		
		mIntegralListView = (XListView)view.findViewById(R.id.integral_list_view);
		// Pull-up loading stays off until setData sees a full page. Refresh is never turned on,
		// and onRefresh does nothing.
		mIntegralListView.setPullLoadEnable(false);
		mIntegralListView.setPullRefreshEnable(false);
		mIntegralListView.setXListViewListener(this);
		mNoDataLayout = (LinearLayout)view.findViewById(R.id.no_data_myfragment_layout);
		mNoDataIcon = (ImageView)view.findViewById(R.id.no_data_layout_iv);
		mNoDataTextView = (TextView)view.findViewById(R.id.no_data_layout_tv);
		mNoDataTextView.setText("这里啥也没有(⊙ω⊙)");
		mNoDataIcon.setImageResource(R.drawable.ic_no_integral_data);
		initView();
		// The request type is the tab position as text. For example, position 2 sends "2".
		mType = String.valueOf(mPosition);
		if (!mHasGetData) {
			if (mPosition == 0) {
				getDate(mType);
			}
		}
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	private void initView(){
		mAdapter = new IntegralAdapter(getActivity(), R.layout.integral_item_layout);
		mIntegralListView.setAdapter(mAdapter);
	}
	
	public void getDate(String type){
		mHasGetData = true;
		if (NetworkUtil.isNetworkAvaliable(YouXue.context)) {
			((IntegralActivity)getActivity()).showLoadingDialog();
			// An empty cursor asks for the first page.
			mIntegralModel.getIntergralListData(new GetScoreDataParams(type, PAGE_NUM, ""));
			
		}else {
			OtherUtilities.showToastText(getActivity(), getString(R.string.c_net_effective_str));
			mNoDataLayout.setVisibility(View.VISIBLE);
			mIntegralListView.setVisibility(View.GONE);
		}
		
	}
	
	public void notifyAdapter(){
		mAdapter.notifyDataSetChanged();
	}
	
	public void setData(){
		//判断当前有没有更多未加载的数
		mListData.addAll(mIntegralModel.getDataList());
		if(mAdapter==null){
			return ;
		}
		if(mListData != null && mListData.size() > 0){
			mTime = mListData.get(mListData.size()-1).mTime;
			mIntegralListView.setVisibility(View.VISIBLE);
			mNoDataLayout.setVisibility(View.GONE);
			mAdapter.resetDato(mListData);
			// A count that is an exact multiple of 30 means the last page may have been full. For
			// example, 30 or 60 items leave loading on, and 45 turns it off.
			if( mListData.size()%30 !=0){
				mIntegralListView.setPullLoadEnable(false);
			}else{
				mIntegralListView.setPullLoadEnable(true);
			}
		}else{
			mIntegralListView.setPullLoadEnable(false);
			mIntegralListView.setVisibility(View.GONE);
			mNoDataLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void fragmentProcessingMsg(Message msg) {
		((IntegralActivity)getActivity()).closeLoadingDialog();
		switch (msg.what) {
		case 104101:
			((IntegralActivity)getActivity()).setDate();
			setData();
			break;

		// Any message other than 104101 is treated as a failure and shows the empty view.
		default:
			OtherUtilities.showToastText(getActivity(), getString(R.string.c_failed));
			mIntegralListView.setVisibility(View.GONE);
			mNoDataLayout.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// The request reuses the tab type and sends mTime as the cursor. For example, 1234 is sent
		// as "1234".
		mIntegralModel.getIntergralListData(new GetScoreDataParams(mType, PAGE_NUM, String.valueOf(mTime)));
	}
	
	@Override
	public void onDestroy() {
		// The model is released before the fragment's own teardown.
		mIntegralModel.destroy();
		super.onDestroy();
	}

}
