/*
 * Loads the three lists behind the integral exchange screen: the latest exchanges, the goods sales
 * ranking and the user score ranking. Each public refresh method builds a CommonParams with its
 * URL and size parameter and passes it, with a null listener, to a private loader. The loader
 * sends it through BaseModel.request and turns the JSON reply into IntegralExchangeBean items. It
 * then posts them to the Handler given to the constructor under a per-list success code, or posts
 * a per-list failure code on error. All three loaders share mRequestId, which destroyModel uses to
 * cancel the last request started.
 */
package com.lornenor.education.mall.model;

import android.os.Handler;
import android.os.Message;
import android.text.Html;

import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.JsonUtils;
import com.lornenor.education.mall.entity.GoodsBean;
import com.lornenor.education.mall.entity.IntegralExchangeBean;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分兑换页面数据层实现
 */
public class IntegralExchangeModelImpl extends BaseModel implements IMall.IIntegralExchange {
	/**
	 * Id returned by the most recent request call. Each loader overwrites it, so if refreshes
	 * overlap, destroyModel can cancel only the last one started.
	 */
	private String mRequestId;

	public IntegralExchangeModelImpl(Handler handler) {
		super(handler);
	}
	@Override
	public void currentExchangeRefresh() {
		// Sends excnum=20 to the latest-orders endpoint. Results arrive as message 201601 and
		// failures as 201602.
		CommonParams mRequestParams = new CommonParams().put("excnum","20").setApiType(HttpType.GET_MALL_HOME_NOTIFY).setUrl("/3.1.6/mall/getLatestOrders.do");
		getCurrentExchangeList(mRequestParams, null);
	}

	@Override
	public void exchangeRankRefresh() {
		// pagesize=10 for the sales ranking. Results arrive as message 201603 and failures as
		// 201604.
		CommonParams mRequestParams = new CommonParams().put("pagesize","10").setApiType(HttpType.GET_EXCHANGE_RANK_LIST).setUrl("/3.1.6/mall/getSalesRanklist.do");
		getExchangeRankList(mRequestParams, null);
	}

	@Override
	public void integralRankRefresh() {
		// Same page size for the score ranking, reported as 201605 on success or 201606 on
		// failure.
		CommonParams mRequestParams = new CommonParams().put("pagesize","10").setApiType(HttpType.GET_INTEGRAL_RANK_LIST).setUrl("/3.1.6/getScoreRanklist.do");
		getIntegralRankList(mRequestParams, null);
	}

	@Override
	public void destroyModel() {
		// The BaseModel teardown runs first. Then, if an id was recorded, that request is
		// cancelled and the id is blanked.
		super.destroyModel();
		if (mRequestId != null) {
			cancelRequest(mRequestId);
			mRequestId = "";
		}
	}

	/**
	 * Delivers a message twice: once through the BaseModel Handler path and once to the listener.
	 * Every public refresh passes that listener as null.
	 */
	private void sendMsg(IBackMessage listener, Message msg) {
		sendMessage(msg);
		sendMsgForListener(listener, msg);
	}
	
	/**
	 * 获取当期兑换列表
	 */
	private void getCurrentExchangeList(YxApiParams mRequestParams, final IBackMessage listener) {
		// All three failure callbacks post the same code 201602, so the screen can tell a network
		// error from a parse error only by the errorCode carried in the message.
		mRequestId = request(mRequestParams, new IModelCallback<YxApiParams>() {
			@Override
			public void callbackError(YxApiParams requestParams, int errorCode) {
				Message msg;
				msg = MessageUtils.getMessage(201602, errorCode);
				sendMsg(listener, msg);
			}

			@Override
			public void callbackResolveError(YxApiParams requestParams,int errorCode) {
				Message msg;
				msg = MessageUtils.getMessage(201602, errorCode);
				sendMsg(listener, msg);
			}

			@Override
			public void callbackHttpSystemError(YxApiParams requestParams,int errorCode) {
				Message msg;
				msg = MessageUtils.getMessage(201602, errorCode);
				sendMsg(listener, msg);
			}

			@Override
			public void callbackOk(YxApiParams requestParams, int errorCode,JSONObject jsResult) throws JSONException {
				// If the reply has no excdata array, nothing is posted at all, neither success nor
				// failure.
				JSONArray jsonArray = JsonUtils.getJSONArray(jsResult, "excdata");
				if(jsonArray !=null) {
					ArrayList<IntegralExchangeBean> list = new ArrayList<IntegralExchangeBean>();
					int length = jsonArray.length();
					IntegralExchangeBean integralExchangeBean = null;
					JSONObject jsonObject = null;
					String userName = "";
					for(int i = 0 ; i < length;i++){
						jsonObject = jsonArray.getJSONObject(i);
						integralExchangeBean = new IntegralExchangeBean();
						// uname is read with JsonUtils and may be null, which the masking below
						// handles. gname is read with JSONObject.getString, which throws
						// JSONException if the key is absent. Html.fromHtml(...).toString() turns
						// any HTML entities or tags in the name into plain text.
						userName = JsonUtils.getString(jsonObject, "uname");
						integralExchangeBean.mGoods = new GoodsBean();
						integralExchangeBean.mGoods.mGoodsId = JsonUtils.getString(jsonObject, "gid");
						// Masks the user name down to its first and last characters, e.g. "abcd"
						// becomes "a***d". A one-character name shows that character twice, and an
						// empty or missing name shows only "***".
						integralExchangeBean.mContent = (userName == null || userName.length() == 0 ? "***" : userName.charAt(0)+"***"+userName.charAt(userName.length()-1))+"兑换了"+Html.fromHtml(jsonObject.getString("gname")).toString();
						integralExchangeBean.mCreateTime = JsonUtils.getLong(jsonObject, "createtime");
						list.add(integralExchangeBean);
					}
					// Pads the Handler delivery up to 1000. With a getEndTime() of 300 the message
					// waits 700, and any end time above 1000 gives no delay. The listener message
					// below is sent without a delay.
					long l = (requestParams.getEndTime() > 1000) ? 0
							: (1000 - requestParams.getEndTime());
					// An empty list sends no message, so a reply with zero exchanges leaves the
					// screen with neither a success nor a failure.
					if (list.size() > 0) {
						sendMessageDelayed(
								201601,
								errorCode, 0, list, l);
						sendMsgForListener(
								listener,
								MessageUtils
										.getMessage(
												201601,
												errorCode, list));
					}
				}
			}
		});
	}
	
	/**
	* 获取兑换排名
	*/
	private void getExchangeRankList(YxApiParams requestParams,
									final IBackMessage listener) {
		mRequestId = request(requestParams, new IModelCallback<YxApiParams>() {
			@Override
			public void callbackError(YxApiParams requestParams, int errorCode) {
				Message msg;
				msg = MessageUtils.getMessage(
						201604, errorCode);
				sendMsg(listener, msg);
			}

			@Override
			public void callbackResolveError(YxApiParams requestParams,
											 int errorCode) {
				Message msg;
				msg = MessageUtils.getMessage(
						201604, errorCode);
				sendMsg(listener, msg);
			}

			@Override
			public void callbackHttpSystemError(YxApiParams requestParams,
												int errorCode) {
				Message msg;
				msg = MessageUtils.getMessage(
						201604, errorCode);
				sendMsg(listener, msg);
			}

			@Override
			public void callbackOk(YxApiParams requestParams, int errorCode, JSONObject jsResult) throws JSONException {
				// Unlike the current-exchange parser, a missing or empty salesranklist still
				// reaches the size check below, which then posts nothing.
				JSONArray mPushListArray = JsonUtils.getJSONArray(jsResult, "salesranklist");
				List<IntegralExchangeBean> list = new ArrayList<IntegralExchangeBean>();
				if (null != mPushListArray && mPushListArray.length() > 0) {
					int mArrayLength = mPushListArray.length();
					for (int i = 0; i < mArrayLength; i++) {
						IntegralExchangeBean bean =new IntegralExchangeBean();
						bean.mGoods = new GoodsBean();
						// Each field fetches the same element again with getJSONObject(i), and
						// every item gets a fresh GoodsBean.
						bean.mGoods.mGoodsId = JsonUtils.getString(mPushListArray.getJSONObject(i), "id");
						bean.mGoods.mPrice = JsonUtils.getString(mPushListArray.getJSONObject(i), "price");
						bean.mGoods.mThumbImagePath = JsonUtils.getString(mPushListArray.getJSONObject(i), "thumbimage");
						bean.mGoods.mSales =  JsonUtils.getInt(mPushListArray.getJSONObject(i), "sales");
						bean.mGoods.mGoodsName = JsonUtils.getString(mPushListArray.getJSONObject(i), "name");
						bean.mGoods.mPaymentType = JsonUtils.getInt(mPushListArray.getJSONObject(i), "paytype");
						bean.mGoods.mScore = JsonUtils.getInt(mPushListArray.getJSONObject(i), "score");
						bean.mGoods.mViewType = 0;
						list.add(bean);
					}
				}
					// Same padding to 1000 as the current-exchange list, applied here to success
					// code 201603.
					long l = (requestParams.getEndTime() > 1000) ? 0
							: (1000 - requestParams.getEndTime());
					if (list.size() > 0) {
						sendMessageDelayed(
								201603,
								errorCode, 0, list, l);
						sendMsgForListener(
								listener,
								MessageUtils
										.getMessage(
												201603,
												errorCode, list));
					}
			}

		});
	}

	/**
	 * 获取积分排行榜数据
	 */
	private void getIntegralRankList(YxApiParams requestParams,
									final IBackMessage listener) {
		mRequestId = request(requestParams, new IModelCallback<YxApiParams>() {
			@Override
			public void callbackError(YxApiParams requestParams, int errorCode) {
				Message msg;
				msg = MessageUtils.getMessage(
						201606, errorCode);
				sendMsg(listener, msg);
			}

			@Override
			public void callbackResolveError(YxApiParams requestParams,
											 int errorCode) {
				Message msg;
				msg = MessageUtils.getMessage(
						201606, errorCode);
				sendMsg(listener, msg);
			}

			@Override
			public void callbackHttpSystemError(YxApiParams requestParams,
												int errorCode) {
				Message msg;
				msg = MessageUtils.getMessage(
						201606, errorCode);
				sendMsg(listener, msg);
			}

			@Override
			public void callbackOk(YxApiParams requestParams, int errorCode, JSONObject jsResult) throws JSONException {
				// The score is read from the key currectscore, spelled as the reply uses it. Each
				// item fills mUser instead of mGoods, so whatever handles 201605 must read the
				// user side of IntegralExchangeBean.
				JSONArray mPushListArray = JsonUtils.getJSONArray(jsResult, "scoreranklist");
				List<IntegralExchangeBean> list = new ArrayList<IntegralExchangeBean>();
				if (null != mPushListArray && mPushListArray.length() > 0) {
					int mArrayLength = mPushListArray.length();
					for (int i = 0; i < mArrayLength; i++) {
						IntegralExchangeBean bean =new IntegralExchangeBean();
						bean.mUser = new UserInfoBean();
						bean.mUser.mUserID = JsonUtils.getString(mPushListArray.getJSONObject(i), "id");
						bean.mUser.mName = JsonUtils.getString(mPushListArray.getJSONObject(i), "rname");
						bean.mUser.mFaceThumbPath = JsonUtils.getString(mPushListArray.getJSONObject(i), "face");
						bean.mUser.mScore =  JsonUtils.getInt(mPushListArray.getJSONObject(i), "currectscore");
						list.add(bean);
					}
				}
					long l = (requestParams.getEndTime() > 1000) ? 0
							: (1000 - requestParams.getEndTime());
					// As with the other lists, an empty ranking posts no message.
					if (list.size() > 0) {
						sendMessageDelayed(
								201605,
								errorCode, 0, list, l);
						sendMsgForListener(
								listener,
								MessageUtils
										.getMessage(
												201605,
												errorCode, list));
					}
			}

		});
	}
}
