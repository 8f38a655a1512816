/*
 * Binds shopping cart goods to rows and keeps the set of selected goods in mSelectList, where
 * membership is decided by contains and therefore by GoodsBean equality. Toggling a row redraws
 * the list and asks the host ShoppingCartActivity to recompute the total from all items and the
 * selection. selectAll redraws the list but does not recompute the total. Tapping an on-sale,
 * in-stock row opens a count dialog, and submitting it updates the bean and hands it to
 * ShoppingCartModelImpl. Other rows ask whether to delete the goods. The context is cast to
 * ShoppingCartActivity and ColorStatusBarActivity, and setHandlerAndModelAndClickControl must run
 * before any tap.
 */
package com.lornenor.education.mall.ui.cartannoucement.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.dialog.ModifyCountDialog;
import com.lornenor.education.mall.entity.GoodsBean;
import com.lornenor.education.mall.model.ShoppingCartModelImpl;
import com.lornenor.education.mall.ui.cartannoucement.ShoppingCartActivity;
import com.lornenor.education.mall.ui.goodsinfo.GoodsInfoActivity;
import com.lornenor.education.mall.utils.MallUtils;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartAdapter extends CommonAdapter<GoodsBean> {
    private Context mCt;
    private ShoppingCartModelImpl mModel;
    private ClickControlUtil mClickControlUtil;
    private ModifyCountDialog mCountDialog;
    /**
     * Created in the constructor, toggled per tap, and cleared and refilled by selectAll.
     */
    private List<GoodsBean> mSelectList;

    public ShoppingCartAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.mCt = context;
        mSelectList = new ArrayList<>();
    }

    @Override
    public void convert(CustomCommonViewHolder holder, GoodsBean contactBean, int position) {
        // The selected state of this text view is the only visual sign of selection, and it is
        // recomputed on every bind.
        if (mSelectList != null && mSelectList.size() > 0 && mSelectList.contains(contactBean)) {
            holder.getTextView(R.id.item_shoppingcart_selectstate).setSelected(true);
        } else {
            holder.getTextView(R.id.item_shoppingcart_selectstate).setSelected(false);
        }

        if (!TextUtils.isEmpty(contactBean.mThumbImagePath)) {
            // The path may list several comma-separated images, and only the first is shown. For
            // example, "a.jpg,b.jpg" loads "a.jpg".
            String[] imgs = contactBean.mThumbImagePath.split(",");
            if (!TextUtils.isEmpty(imgs[0])) {
                ImageLoader.getInstance().displayImage(holder.getView(R.id.item_shoppingcart_goodsimg_img), imgs[0]);
            }
        }
        // The badge is hidden only when the state is 1 and stock is non-zero. When the state is
        // not 1, that drawable wins even if stock is also zero.
        if (1 == contactBean.mGoodsState && 0 != contactBean.mGoodsStorage) {
            holder.getImageView(R.id.item_shoppingcart_flag_goods_img).setVisibility(View.GONE);
        } else {
            holder.getImageView(R.id.item_shoppingcart_flag_goods_img).setVisibility(View.VISIBLE);
            if (1 != contactBean.mGoodsState) {
                holder.getImageView(R.id.item_shoppingcart_flag_goods_img).setImageResource(R.drawable.gouwuche_shopping_cart_goods_xiajia_img);
            } else if (0 == contactBean.mGoodsStorage) {
                holder.getImageView(R.id.item_shoppingcart_flag_goods_img).setImageResource(R.drawable.gouwuche_shopping_cart_goods_shouqing_img);
            }
        }
        holder.getTextView(R.id.item_shoppingcart_goodsname_tv).setText(contactBean.mGoodsName);
        holder.getTextView(R.id.item_shoppingcart_goodscount_tv).setText(contactBean.mBuyNum + "");
        holder.getTextView(R.id.item_shoppingcart_goodsprice_tv).setText(MallUtils.getPriceStr(contactBean.mScore, contactBean.mPrice, contactBean.mPaymentType));
        addListener(holder, contactBean);
    }

    private void addListener(final CustomCommonViewHolder holder, final GoodsBean contactBean) {
        holder.getView(R.id.item_shopping_cart_select_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mClickControlUtil.checkClickLock()) {
                    // Tapping toggles the item: a second tap on the same item removes it again.
                    if (mSelectList.contains(contactBean)) {
                        mSelectList.remove(contactBean);
                    } else {
                        mSelectList.add(contactBean);
                    }
                    // Redrawing refreshes every row's selection marker before the activity
                    // recomputes the total.
                    ShoppingCartAdapter.this.notifyDataSetChanged();
                    ((ShoppingCartActivity) mCt).sumMoney(getSourceList(), getmSelectList());
                }
            }
        });

        holder.getView(R.id.item_shoppingcart_goodsimg_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mClickControlUtil.checkClickLock()) {
                    GoodsInfoActivity.jumpToGoodsInfoActivityById((Activity) mCt, contactBean.mGoodsId);
                }
            }
        });
        holder.getView(R.id.item_shoppingcart_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mClickControlUtil.checkClickLock()) {
                    // Same condition as the badge in convert, so only goods without a badge are
                    // editable.
                    if (1 == contactBean.mGoodsState && 0 != contactBean.mGoodsStorage) {
                        // The buyer quota goes to the dialog as well. A new dialog replaces the
                        // one from any earlier tap.
                        mCountDialog = new ModifyCountDialog(mCt, R.layout.inputdialog, contactBean.mBuyerQuota);
                        mCountDialog.setInputEt(contactBean.mBuyNum + "");
                        mCountDialog.getPopWindowWidth();
                        mCountDialog.setInputDialogListener(new ModifyCountDialog.InputDialogListener() {

                            @Override
                            public void inputDialogCancel() {
                                mCountDialog.closeDialog();
                            }

                            @Override
                            public void inputDialogSubmit(String countStr) {
                                // without a buyer quota the count is capped at 200
                                int max;
                                // A quota of 0 means no quota, so the cap is 200. For example,
                                // with quota 0, input "250" exceeds 200, the reminder text is
                                // shown and the dialog stays open. Input "150" is accepted.
                                if (contactBean.mBuyerQuota == 0) {
                                    max = 200;
                                } else {
                                    max = contactBean.mBuyerQuota;
                                }

                                if (StringUtil.Str2Int(countStr.trim()) > max) {
                                    mCountDialog.getRemindText().setText(mCt.getString(R.string.count_out_of_range, max));
                                } else {
                                    // The bean's count changes before the network check, so when
                                    // offline the row keeps the new count locally while no update
                                    // is sent.
                                    contactBean.mBuyNum = StringUtil.Str2Int(countStr.trim());
                                    mCountDialog.closeDialog();
                                    ((ColorStatusBarActivity) mCt).showLoadingDialog();
                                    if (NetworkUtil.isNetworkAvaliable(mCt)) {
                                        mModel.updateCartGoodsCount(contactBean);
                                    } else {
                                        ((ColorStatusBarActivity) mCt).closeLoadingDialog();
                                        OtherUtilities.showToastText(mCt, mCt.getString(R.string.network_unavailable_text));
                                    }
                                }
                            }
                        });
                        mCountDialog.showDialog();
                    } else {
                        // Makes the badge visible again, then prompts for deletion with the reason
                        // that matches the same state and stock checks used in convert.
                        holder.getImageView(R.id.item_shoppingcart_flag_goods_img).setVisibility(View.VISIBLE);
                        if (1 != contactBean.mGoodsState) {
                            ((ShoppingCartActivity) mCt).delGoodsDialog(contactBean.mGoodsId, mCt.getString(R.string.prompt_del, "下架"), "否", "是", 1);

                        } else if (0 == contactBean.mGoodsStorage) {
                            ((ShoppingCartActivity) mCt).delGoodsDialog(contactBean.mGoodsId, mCt.getString(R.string.prompt_del, "售罄"), "否", "是", 1);
                        }
                    }
                }
            }
        });
    }

    /**
     * Does nothing when the list is empty or null. Otherwise it replaces the selection with every
     * current item.
     */
    public void selectAll() {
        if (mDatas != null && mDatas.size() > 0) {
            int count = mDatas.size();
            if (mSelectList == null) {
                return;
            }
            mSelectList.clear();
            for (int i = 0; i < count; i++) {
                mSelectList.add(mDatas.get(i));
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list itself, so callers' changes affect the adapter's selection.
     */
    public List<GoodsBean> getmSelectList() {
        return mSelectList;
    }

    /**
     * Returns the dialog from the latest editable-row tap, or null before any such tap.
     */
    public ModifyCountDialog getCountDialog() {
        return mCountDialog;
    }

    /**
     * Only the model and the click controller are supplied here. Both are needed by the row
     * listeners.
     */
    public void setHandlerAndModelAndClickControl(ShoppingCartModelImpl model,
                                                  ClickControlUtil clickControlUtil) {
        this.mModel = model;
        this.mClickControlUtil = clickControlUtil;
    }
}
