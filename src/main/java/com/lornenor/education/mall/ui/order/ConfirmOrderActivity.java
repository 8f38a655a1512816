/*
 * Confirms an order for one or more mall items. It shows the delivery address, the items with
 * their quantities, a comment box, a phone-number box for some item types and the total, then
 * submits the order. AddressManagerModelImpl supplies the default or first saved address and
 * refreshes the list from the server. ConfrimOrderModelImpl creates the order and reports
 * rejections such as sold-out, off-shelf, changed price or quota. Once an order id arrives the
 * screen opens SelectPayActivity, and the pay result or a failed-payment message decides the
 * result code and order id returned to the caller. mGoodsList is shared with the adapter, so
 * changes written into it appear after notifyDataSetChanged and a new total.
 */
package com.lornenor.education.mall.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.mall.entity.AddressData;
import com.lornenor.education.mall.entity.GoodsBean;
import com.lornenor.education.mall.model.AddressManagerModelImpl;
import com.lornenor.education.mall.model.ConfrimOrderModelImpl;
import com.lornenor.education.mall.ui.address.AddressManagerActivity;
import com.lornenor.education.mall.ui.order.adapter.ConfirmOrderAdapter;
import com.lornenor.education.mall.utils.MallUtils;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认订单：收货地址（默认地址，可另选）、商品及数量、留言、合计；提交后去选择支付方式。
 * 返回调用者的结果码（orderID 为订单 id）：6 已支付或订单已处理，5 订单已生成未支付，4 订单已生成但支付未完成
 */
public class ConfirmOrderActivity extends ColorStatusBarActivity {
    private static final String KEY_GOODS = "goods";
    /**
     * Holds the caller's request code, which is sent to the server as the order's source value.
     */
    private static final String KEY_SOURCE = "source";
    private ArrayList<GoodsBean> mGoodsList;
    private ConfirmOrderAdapter mAdapter;
    private ListView mGoodsLv;
    private ConfrimOrderModelImpl mOrderModel;
    private AddressManagerModelImpl mAddressModel;
    private AddressData mAddress;
    private TextView mTotalTv;
    private EditText mCommentEdt, mPrepayEdt;
    /**
     * Set when the order is created; it is the id returned to the caller after the pay screen
     * closes.
     */
    private String mOrderId;
    private int mSource;

    /**
     * The caller's request code does double duty: it receives the result and is stored as the
     * source. The bundle gets the items as an ArrayList built from the given list.
     */
    public static void jump2Me(Activity activity, List<GoodsBean> goodsList, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(KEY_GOODS, new ArrayList<>(goodsList));
        bundle.putInt(KEY_SOURCE, requestCode);
        ViewUtil.jumpToOherActivityForResult(activity, ConfirmOrderActivity.class, bundle, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).init();
        mGoodsList = getIntent().getParcelableArrayListExtra(KEY_GOODS);
        // Defaults to 1 when the intent carries no source.
        mSource = getIntent().getIntExtra(KEY_SOURCE, 1);
        mOrderModel = new ConfrimOrderModelImpl(getUiHandler());
        mAddressModel = new AddressManagerModelImpl(getUiHandler());
        mTotalTv = (TextView) findViewById(R.id.confirm_order_total_tv);
        mCommentEdt = (EditText) findViewById(R.id.confirm_order_comment_edt);
        mPrepayEdt = (EditText) findViewById(R.id.confirm_order_prepay_edt);
        mGoodsLv = (ListView) findViewById(R.id.confirm_order_goods_lv);
        mAdapter = new ConfirmOrderAdapter(this, R.layout.mall_item_order_goods);
        mGoodsLv.setAdapter(mAdapter);
        for (GoodsBean goods : mGoodsList) {
            // Every item is bought at least once: a quantity of 0 or less becomes 1 before any
            // total is computed.
            if (goods.mBuyNum <= 0) {
                goods.mBuyNum = 1;
            }
            // 虚拟商品（话费等）需要填写充值手机号
            if (goods.mGoodsType == 1) {
                findViewById(R.id.confirm_order_prepay_layout).setVisibility(View.VISIBLE);
            }
        }
        mAdapter.resetDato(mGoodsList);
        // Runs after resetDato, so the height is computed from the rows just set.
        MallUtils.setListViewHeightBasedOnChildren(mGoodsLv);
        findViewById(R.id.confirm_order_address_layout).setOnClickListener(this);
        findViewById(R.id.confirm_order_submit_btn).setOnClickListener(this);
        // The locally stored default address is preferred, then the first saved one. With neither,
        // setAddress(null) shows the no-address notice and submit refuses to proceed.
        setAddress(mAddressModel.getDefaultAddressData() != null ? mAddressModel.getDefaultAddressData()
                : mAddressModel.getFirstAddressData());
        if (NetworkUtil.isNetworkAvaliable(this)) {
            // Without network the stored address is kept. With network, the refreshed list arrives
            // as the address-update message in processingMsg.
            mAddressModel.getAddressDataFromeServer();
        }
        sumPrice();
    }

    /**
     * null is a valid input and marks that no address is chosen; submit checks mAddress for
     * exactly that.
     */
    private void setAddress(AddressData address) {
        mAddress = address;
        if (address == null) {
            findViewById(R.id.confirm_order_no_address_tv).setVisibility(View.VISIBLE);
            findViewById(R.id.confirm_order_address_info_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.confirm_order_no_address_tv).setVisibility(View.GONE);
            findViewById(R.id.confirm_order_address_info_layout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.confirm_order_address_name_tv)).setText(address.mName);
            ((TextView) findViewById(R.id.confirm_order_address_phone_tv)).setText(address.mPhone);
            ((TextView) findViewById(R.id.confirm_order_address_tv)).setText(getFullAddress(address));
        }
    }

    private String getFullAddress(AddressData address) {
        // The region text comes from the model by the address's region code and is followed by the
        // street part. The same string is both shown and submitted.
        return mAddressModel.getPostionByCode(address.mDriCode) + address.mContent;
    }

    /**
     * 购买数量改变后（ConfirmOrderAdapter 已改好商品的 mBuyNum）重新计算合计
     */
    public void setGoodsNumber(int score, String price, int buyNum, int oldNum) {
        mAdapter.notifyDataSetChanged();
        sumPrice();
    }

    /**
     * Each call to getSumPriceStrForPay receives the running totals and returns them again in
     * slots 2 and 3, with display text from the last call in slots 0 and 1. With both totals above
     * zero, both texts are joined by " + "; with only money, the price text is shown; otherwise
     * the points total is shown. An empty list leaves both totals at 0 and shows "0积分".
     */
    private void sumPrice() {
        int scoreCount = 0;
        double priceCount = 0;
        Object[] sum = null;
        for (GoodsBean goods : mGoodsList) {
            sum = MallUtils.getSumPriceStrForPay(goods.mScore, goods.mPrice, scoreCount, priceCount, goods.mBuyNum);
            scoreCount = (Integer) sum[2];
            priceCount = (Double) sum[3];
        }
        if (scoreCount > 0 && priceCount > 0) {
            mTotalTv.setText(sum[0] + " + " + sum[1]);
        } else if (priceCount > 0) {
            mTotalTv.setText(String.valueOf(sum[1]));
        } else {
            mTotalTv.setText(scoreCount + "积分");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_order_address_layout:
                AddressManagerActivity.jumpToAddressMngActivityForResult(this);
                break;
            case R.id.confirm_order_submit_btn:
                submit();
                break;
        }
    }

    private void submit() {
        // Checks run in order: address, then phone number, then network. Nothing is sent unless
        // all of them pass.
        if (mAddress == null) {
            OtherUtilities.showToastText(this, "请添加收货地址");
            return;
        }
        String prepayNum = mPrepayEdt.getText().toString().trim();
        // Checked only while the phone box is shown; for example, a 10-digit entry is rejected.
        // Orders without that box send an empty string.
        if (findViewById(R.id.confirm_order_prepay_layout).getVisibility() == View.VISIBLE && prepayNum.length() != 11) {
            OtherUtilities.showToastText(this, getString(R.string.mall_shop_address_toast11));
            return;
        }
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            OtherUtilities.showToastText(this, getString(R.string.net_work_error));
            return;
        }
        // Items are sent as a JSON array of id and quantity pairs; for example, one item with
        // quantity 2 becomes [{"gid":"<id>","num":2}].
        JSONArray goods = new JSONArray();
        try {
            for (GoodsBean g : mGoodsList) {
                goods.put(new JSONObject().put("gid", g.mGoodsId).put("num", g.mBuyNum));
            }
        } catch (JSONException e) {
            // If building the JSON fails, the submit is dropped without a message, before the
            // loading dialog is shown.
            return;
        }
        showLoadingDialog();
        mOrderModel.requestConfirmOrder(mAddress.mName, getFullAddress(mAddress), mAddress.mPhone, goods.toString(),
                String.valueOf(mSource), mCommentEdt.getText().toString().trim(), prepayNum);
    }

    @Override
    public void processingMsg(Message msg) {
        // Every message closes the loading dialog opened by submit.
        closeLoadingDialog();
        switch (msg.what) {
            case 200201://地址列表已从服务器更新
                // The chosen address survives the refresh unless it is missing or no longer in the
                // updated list. In that case the default or first address replaces it.
                if (mAddress == null || mAddressModel.getAddressDataById(mAddress.mId) == null) {
                    setAddress(mAddressModel.getDefaultAddressData() != null ? mAddressModel.getDefaultAddressData()
                            : mAddressModel.getFirstAddressData());
                }
                break;
            case 200801://订单已生成，去支付
                mOrderId = (String) msg.obj;
                // The order id is kept so the pay result can be sent back with it.
                SelectPayActivity.jump2Me(this, mOrderId, SelectPayActivity.SELECT_PAY_CON_REQUEST_CODE);
                break;
            case 200805:
            case 200807:
                // getGoodsName turns the bean carried by the message into the local item's name.
                OtherUtilities.showToastText(this, getGoodsName(msg.obj) + "已下架");
                break;
            case 200806:
                OtherUtilities.showToastText(this, getGoodsName(msg.obj) + "已售罄");
                break;
            case 200811://商品价格已变更
                GoodsBean changed = (GoodsBean) msg.obj;
                for (GoodsBean goods : mGoodsList) {
                    // Only the matching item takes the new points, price and payment type; the
                    // list and total are then redrawn so the user confirms the new amount. A null
                    // bean changes nothing but still shows the notice.
                    if (changed != null && goods.mGoodsId.equals(changed.mGoodsId)) {
                        goods.mScore = changed.mScore;
                        goods.mPrice = changed.mPrice;
                        goods.mPaymentType = changed.mPaymentType;
                    }
                }
                mAdapter.notifyDataSetChanged();
                sumPrice();
                OtherUtilities.showToastText(this, "商品价格已变更，请重新确认");
                break;
            case 200812:
                GoodsBean quota = (GoodsBean) msg.obj;
                // A null bean gives the fallback name and a quota of 0.
                OtherUtilities.showToastText(this, getGoodsName(quota) + "每人限购" + (quota == null ? 0 : quota.mBuyerQuota) + "件");
                break;
            case 200809:
            case 200810://订单已生成，但没能完成支付
                GoodsBean order = (GoodsBean) msg.obj;
                // Result 4 returns the order id carried by the message, or null if none came with
                // it.
                backWithOrder(4, order == null ? null : order.mOrderId);
                break;
            case 200808:
            case 200814:
            case 200815:
                OtherUtilities.showToastText(this, (String) msg.obj);
                break;
        }
    }

    /**
     * Looks the name up in the local list by id. A non-GoodsBean, a null or an unknown id gives
     * the generic "商品".
     */
    private String getGoodsName(Object bean) {
        if (bean instanceof GoodsBean) {
            for (GoodsBean goods : mGoodsList) {
                if (goods.mGoodsId.equals(((GoodsBean) bean).mGoodsId)) {
                    return goods.mGoodsName;
                }
            }
        }
        return "商品";
    }

    private void backWithOrder(int resultCode, String orderId) {
        Intent intent = new Intent();
        intent.putExtra("orderID", orderId);
        // The caller's onActivityResult receives this code and the id under "orderID", which is
        // the key GoodsInfoActivity reads.
        ViewUtil.backToActivityForResult(this, resultCode, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AddressManagerActivity.ADDRESS_MANAGER_REQUEST_CODE && data != null) {
            if (resultCode == AddressManagerActivity.ADDRESS_MANAGER_CHOICE_RESULT_CODE) {
                setAddress((AddressData) data.getParcelableExtra(AddressManagerActivity.ADDRESS_MANAGER_RESULT_KEY));
            } else if (resultCode == AddressManagerActivity.ADDRESS_MANAGER_BACK_RESULT_CODE) {
                // 选中的地址在地址管理里被删掉了：换成默认地址
                String deleted = data.getStringExtra(AddressManagerActivity.ADDRESS_MANAGER_RESULT_KEY);
                // Wrapping both sides in commas makes this an exact match against the
                // comma-separated ids. With deleted "3,15" and address id "5", ",3,15," does not
                // contain ",5,", whereas a plain contains check would have matched. A null current
                // address is replaced in any case.
                if (mAddress == null || (!TextUtils.isEmpty(deleted) && ("," + deleted + ",").contains("," + mAddress.mId + ","))) {
                    setAddress(mAddressModel.getDefaultAddressData() != null ? mAddressModel.getDefaultAddressData()
                            : mAddressModel.getFirstAddressData());
                }
            }
        } else if (requestCode == SelectPayActivity.SELECT_PAY_CON_REQUEST_CODE && data != null) {
            // 支付页返回：放弃支付（7）时订单待支付，其余（已支付、订单已取消或失效）不再提示
            int payStatus = data.getIntExtra(SelectPayActivity.PAY_STATUS_KEY, SelectPayActivity.SELECT_PAY_REFRESH);
            // A missing status counts as SELECT_PAY_REFRESH, so only an explicit close returns 5.
            // Every other status returns 6, with the order id kept from creation.
            backWithOrder(payStatus == SelectPayActivity.SELECT_PAY_CLOSE_REFRESH ? 5 : 6, mOrderId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mOrderModel.destroyModel();
        mAddressModel.destoryModel();
    }

    @Override
    public int getLayoutId() {
        return R.layout.mall_activity_confirm_order;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return "确认订单";
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }
}
