/*
 * Shows one mall item's details and lets the user open the cart, add the item to it, or exchange
 * it straight away. When opened from a list, the passed GoodsBean is merged into
 * GoodsInfoModelImpl and shown at once. The detail for the id is always requested; its result
 * replaces the rows and decides whether buying is allowed. Cart additions go through
 * ShoppingCartModelImpl, and both models report back as handler messages into processingMsg. The
 * cart label reads a count held in the app-wide global entity, which this screen also raises after
 * a successful add.
 */
package com.lornenor.education.mall.ui.goodsinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.BaseListData;
import com.lornenor.education.excellentlearning.ui.photo.adapter.AlbumCommonAdapter;
import com.lornenor.education.mall.entity.GoodsBean;
import com.lornenor.education.mall.entity.MallGlobalEntity;
import com.lornenor.education.mall.model.GoodsInfoModelImpl;
import com.lornenor.education.mall.model.IMall;
import com.lornenor.education.mall.model.ShoppingCartModelImpl;
import com.lornenor.education.mall.ui.cartannoucement.ShoppingCartActivity;
import com.lornenor.education.mall.ui.order.ConfirmOrderActivity;
import com.lornenor.education.mall.utils.MallUtils;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情：商品图片与介绍（先显示列表带来的商品，再以服务器的详情替换）；购物车、加入购物车、立即兑换
 */
public class GoodsInfoActivity extends ColorStatusBarActivity {
    private static final String KEY_GOODS = "goods";
    private static final String KEY_GOODS_ID = "goodsid";
    /**
     * Passed to ConfirmOrderActivity both as the request code and, through jump2Me, as the source
     * value sent with the order.
     */
    private static final int BUY_REQUEST_CODE = 2;
    private IMall.IGoodsInfo mModel;
    private ShoppingCartModelImpl mCartModel;
    private AlbumCommonAdapter mAdapter;
    private String mGoodsId;
    private TextView mCartTv, mAddCartTv, mBuyTv;

    /**
     * Sends the full bean so the details can be drawn before the server answers. The id is stored
     * separately because onCreate reads only the id to request the detail.
     */
    public static void jumpToGoodsInfoActivity(Activity activity, GoodsBean goods) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_GOODS, goods);
        bundle.putString(KEY_GOODS_ID, goods.mGoodsId);
        ViewUtil.jumpToOtherActivity(activity, GoodsInfoActivity.class, bundle);
    }

    /**
     * Only the id is passed, so the screen has no rows until the server's detail arrives.
     */
    public static void jumpToGoodsInfoActivityById(Activity activity, String goodsId) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_GOODS_ID, goodsId);
        ViewUtil.jumpToOtherActivity(activity, GoodsInfoActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).init();
        mGoodsId = getIntent().getStringExtra(KEY_GOODS_ID);
        mModel = new GoodsInfoModelImpl(getUiHandler());
        mCartModel = new ShoppingCartModelImpl(getUiHandler());
        mAdapter = new AlbumCommonAdapter();
        ((ListView) findViewById(R.id.goods_info_lv)).setAdapter(mAdapter);
        mCartTv = (TextView) findViewById(R.id.goods_info_cart_tv);
        mAddCartTv = (TextView) findViewById(R.id.goods_info_add_cart_tv);
        mBuyTv = (TextView) findViewById(R.id.goods_info_buy_tv);
        mCartTv.setOnClickListener(this);
        mAddCartTv.setOnClickListener(this);
        mBuyTv.setOnClickListener(this);
        GoodsBean goods = getIntent().getParcelableExtra(KEY_GOODS);
        // Only the list-entry path supplies a bean; the by-id path waits for the detail requested
        // below.
        if (goods != null) {
            mModel.mergeData(goods);
            showGoods();
        }
        mModel.getGoodsInfo(mGoodsId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every return, so a count changed elsewhere, for example in the cart screen,
        // shows up here.
        showCartCount();
    }

    private void showGoods() {
        List<BaseListData> rows = mModel.getGoodsData();
        // The adapter gets its own copy of the rows, so it reflects the model's list only as of
        // this call.
        mAdapter.setListData(new ArrayList<>(rows));
    }

    private void showCartCount() {
        MallGlobalEntity entity = (MallGlobalEntity) BaseManager.getInstance().getGlobalEntity(0);
        // A missing global entity counts as 0. For example, a count of 3 shows "购物车(3)", and 0
        // shows the plain label.
        int count = entity == null ? 0 : entity.mCartCount;
        mCartTv.setText(count > 0 ? "购物车(" + count + ")" : "购物车");
    }

    /**
     * Add-to-cart and exchange are switched together, and the exchange label becomes the sold-out
     * text when disabled.
     */
    private void setCanBuy(boolean canBuy) {
        mAddCartTv.setEnabled(canBuy);
        mBuyTv.setEnabled(canBuy);
        mBuyTv.setText(canBuy ? "立即兑换" : "已售罄");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goods_info_cart_tv:
                ViewUtil.jumpToOtherActivity(this, ShoppingCartActivity.class);
                break;
            case R.id.goods_info_add_cart_tv:
                if (!NetworkUtil.isNetworkAvaliable(this)) {
                    OtherUtilities.showToastText(this, getString(R.string.net_work_error));
                    return;
                }
                showLoadingDialog();
                mCartModel.addGoodsIntoShoppingCart(mGoodsId);
                break;
            case R.id.goods_info_buy_tv:
                // Null until the model holds a bean, either from the passed parcel or from the
                // server detail; a tap before that does nothing.
                GoodsBean goods = mModel.getGoodsBean();
                if (goods == null) {
                    return;
                }
                // The order gets a clone with quantity 1, so the bean held by the model is not
                // given the purchase quantity.
                GoodsBean buy = goods.clone();
                buy.mBuyNum = 1;
                List<GoodsBean> list = new ArrayList<>();
                list.add(buy);
                ConfirmOrderActivity.jump2Me(this, list, BUY_REQUEST_CODE);
                break;
        }
    }

    @Override
    public void processingMsg(Message msg) {
        // Every message closes the loading dialog first; the first-load message below opens it
        // again, so the dialog stays up while the detail loads.
        closeLoadingDialog();
        switch (msg.what) {
            case 200305://首次加载
                showLoadingDialog();
                break;
            case 200301:
                showGoods();
                // Buying is allowed only with stock above zero. A stock of 0 disables both buttons
                // and shows the sold-out text.
                setCanBuy(mModel.getGoodsBean().mGoodsStorage > 0);
                break;
            case 200306://商品已下架
                OtherUtilities.showToastText(this, "该商品已下架");
                setCanBuy(false);
                break;
            case 200302:
                OtherUtilities.showToastText(this, getString(R.string.prompt_netdata_error));
                break;
            case 200303:
            case 200304:
                OtherUtilities.showToastText(this, getString(R.string.net_work_error));
                break;
            case 200506://已加入购物车
                MallGlobalEntity entity = (MallGlobalEntity) BaseManager.getInstance().getGlobalEntity(0);
                if (entity != null) {
                    // The count is raised locally by one instead of being reloaded, so the label
                    // updates at once.
                    entity.mCartCount++;
                }
                showCartCount();
                OtherUtilities.showToastText(this, "已加入购物车");
                break;
            case 200507:
                // Failure codes 7000 and 7100 are reported as the item being off the shelf; any
                // other failure gets the generic message.
                OtherUtilities.showToastText(this, msg.arg1 == 7000 || msg.arg1 == 7100 ? "该商品已下架"
                        : "加入购物车失败");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored. Otherwise the result code and order id are handed to
        // MallUtils to show the outcome dialog.
        if (requestCode == BUY_REQUEST_CODE && data != null) {
            MallUtils.showOrderCreatedDialog(this, resultCode, data.getStringExtra("orderID"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mModel.destoryModel();
        mCartModel.destroyModel();
    }

    @Override
    public int getLayoutId() {
        return R.layout.mall_activity_goods_info;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return "商品详情";
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }
}
