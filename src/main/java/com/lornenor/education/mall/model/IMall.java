/*
 * Declares the model contracts for the mall screens as interfaces nested in IMall, one per screen:
 * integral exchange, exchange history, payment selection, about pages, money records, goods
 * details, address management and the home page. Most methods return void, so their results must
 * reach the caller some other way. In the integral exchange model in this document, results are
 * posted as Handler messages. The get methods hand data back directly. Each interface has its own
 * destroy-style method for ending the model.
 */
package com.lornenor.education.mall.model;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.entity.BaseListData;
import com.lornenor.education.mall.entity.GoodsBean;
import com.lornenor.education.mall.entity.MallHomePageBean;

import java.util.ArrayList;
import java.util.List;

public interface IMall {
	
	/**
	 * Implemented by IntegralExchangeModelImpl, where each refresh method starts one request and
	 * destroyModel cancels the most recent one.
	 */
	interface IIntegralExchange {
		
		/**
		 * 获取当期兑换列表
		 */
		void currentExchangeRefresh();
		
		/**
		 * 获取兑换排名
		 */
		void exchangeRankRefresh();

		/**
		 * 获取积分排名
		 */
		void integralRankRefresh();
		
		void destroyModel();
		
	}
	
	interface IExchangeHistory {
		
		void getHistoryData(String strUrl,boolean isRefresh);

		ArrayList<BaseListData> getData();
		
		void destroyModel();
		
	}
	
	/**
	 * Every payment and order method is keyed by the order id. The two sign methods also take a
	 * payment type and the isFreeRecharege flag, which keeps the spelling it is declared with.
	 */
	interface ISelectPay {
		
		void destroyModel();

		void getOrderInfo(String id);
		
		void getSignForAliPay(String id,String type,boolean isFreeRecharege);
		
		void getSignForWeChatPay(String id,String type,boolean isFreeRecharege);
		
		void payForBalance(String id);
		
		void payForIntegral(String id);
		
		void getDeleteOrder(String id);
		
		void getCancelOrder(String id);
	}
	
	interface IMallAbout {
		
		void getContentFromServer(String postion);
		
		void getDataFromServer();
		
		String getContent();
		
		ArrayList<BaseListData> getListData();
		
		void destoryModel();
	}
	
	interface IMoneyRecord {
		
		void expensesRecordFreshen();
		
		void expensesRecordLoadMore();
		
		void rechargeRecordFreshen();
		
		void rechargeRecordLoadMore();
		
		void destroy();
		
		String getBalanceFromLocalDB();

	}
	
	interface IGoodsInfo {
		
		void destoryModel();

		void getGoodsInfo(String goodsId);
		
		GoodsBean getGoodsBean();

		void mergeData(GoodsBean goodsBean);

		List<BaseListData> getGoodsData();
	}
	
	interface IAddressMangaer {
		
		void getAddressDataFromeServer();
		
		void getAddressDataFromLocal();
		
		ArrayList<BaseListData> getListData();
		
		void destoryModel();

		String getPostionByCode(String addressCode);

		void deleteAddressDataFromeServer(String addressId);
		
		void setAddressDefaultFromeServer(String addressId);
		
		void createEditAddress(YxApiParams params);
		
	}

	interface IHomePage {
		
		void getCountForHome();
		
		void requestHomePageData();

		ArrayList<MallHomePageBean> getLocalCacheData();


		void loadMoreRecommendCommodities();

		MallHomePageBean getHomePageBeanOfAdvert();

		MallHomePageBean getHomePageBeanOfNotice();
		
		MallHomePageBean getHomePageBeanOfClassify(int id);
		
		ArrayList<MallHomePageBean> getHomePageBeanListOfRecommend();
		
		void destroy();
	}
}
