/*
 * Binds the user's order list. Each row shows the order's status actions, its goods, its order
 * number and its total. convert picks the buttons to show from mOrderType and draws either one
 * goods line or a scrolling strip of thumbnails through initView. It also wires the buttons: pay
 * goes to the external PayListener, confirm-receipt goes through confirmDialog to
 * OrderModelImpl.confirmReceipt, the information link opens InformationActivity, and a tap on the
 * strip opens OrderDetailsActivity. Navigation casts the context to Activity, so the adapter needs
 * an Activity context.
 */
package com.lornenor.education.mall.ui.order.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.appres.R;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.PhotoDialog;
import com.lornenor.education.mall.entity.OrderBean;
import com.lornenor.education.mall.model.OrderModelImpl;
import com.lornenor.education.mall.ui.order.InformationActivity;
import com.lornenor.education.mall.ui.order.OrderDetailsActivity;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;

public class OrderAdapter extends CommonAdapter<OrderBean> {
    private Context mContext;
    /**
     * Set through setOnPayClickListener; it must be assigned before any pay button is tapped,
     * because the click handler calls it directly.
     */
    public PayListener mPayListener;
    private OrderModelImpl mOrderModelImpl;
    /**
     * Created on the first confirmDialog call and reused for later ones.
     */
    private PhotoDialog mConfirmDialog;
    /**
     * Shared by every row's touch listener; it holds the raw X of the most recent ACTION_DOWN,
     * which the matching ACTION_UP compares against.
     */
    private int downX;


    public void setOnPayClickListener(PayListener listener) {
        mPayListener = listener;
    }

    public OrderAdapter(Context context, int layoutId, OrderModelImpl orderModelImpl) {
        super(context, layoutId);
        this.mContext = context;
        mOrderModelImpl = orderModelImpl;
    }

    /**
     * Fills one order row; the steps below set status views, goods display, number, total and
     * click handlers.
     */
    @Override
    public void convert(CustomCommonViewHolder holder, final OrderBean value, int position) {
        SimpleDraweeView goodsImage = (SimpleDraweeView) holder.getItemView(R.id.imageView_goods_icon);
        TextView goodsName = (TextView) holder.getItemView(R.id.textView_goods_name);
        TextView goodsCount = (TextView) holder.getItemView(R.id.textView_goods_count);
        TextView orderId = (TextView) holder.getItemView(R.id.textView_order_id);
        final TextView ordersum = (TextView) holder.getItemView(R.id.order_sum);
        TextView orderType = (TextView) holder.getItemView(R.id.order_type);
        TextView orderConfirm = (TextView) holder.getItemView(R.id.order_confirm);
        TextView payMoneyTxt = (TextView) holder.getItemView(R.id.pay_money);
        RelativeLayout itemLayout = (RelativeLayout) holder.getItemView(R.id.goods_information_one);
        LinearLayout goodsInformationTwo = (LinearLayout) holder.getItemView(R.id.ll_goods_information_two);
        TextView orderInformationTxt = (TextView) holder.getItemView(R.id.tv_order_information);
        HorizontalScrollView linearLayout = (HorizontalScrollView) holder.getItemView(R.id.order_details_item_1);


        if (value != null) {
            int orderTypeInt = value.mOrderType;
            // Maps status to visible controls. -1 shows "已取消" (cancelled), 1 shows only the pay
            // button, 2 shows "待审核" (pending review), 3 shows "待发货" (awaiting shipment), 4 shows
            // only the information link, 5 shows only the confirm-receipt button, and 7 shows
            // "交易完成" (completed). Any other value changes nothing, so a recycled row keeps its
            // previous visibility.
            switch (orderTypeInt) {
                case -1:
                    payMoneyTxt.setVisibility(View.GONE);
                    orderType.setVisibility(View.VISIBLE);
                    orderType.setText("已取消");
                    orderType.setTextColor(mContext.getResources().getColor(R.color.light_gray));
                    orderConfirm.setVisibility(View.GONE);
                    orderInformationTxt.setVisibility(View.GONE);
                    break;
                case 1:
                    payMoneyTxt.setVisibility(View.VISIBLE);
                    orderType.setVisibility(View.GONE);
                    orderConfirm.setVisibility(View.GONE);
                    orderInformationTxt.setVisibility(View.GONE);
                    break;
                case 2:
                    payMoneyTxt.setVisibility(View.GONE);
                    orderType.setVisibility(View.VISIBLE);
                    orderType.setText("待审核");
                    orderType.setTextColor(mContext.getResources().getColor(R.color.light_gray));
                    orderConfirm.setVisibility(View.GONE);
                    orderInformationTxt.setVisibility(View.GONE);
                    break;
                case 3:
                    payMoneyTxt.setVisibility(View.GONE);
                    orderType.setVisibility(View.VISIBLE);
                    orderType.setText("待发货");
                    orderType.setTextColor(mContext.getResources().getColor(R.color.light_gray));
                    orderConfirm.setVisibility(View.GONE);
                    orderInformationTxt.setVisibility(View.GONE);
                    break;
                case 4:
                    orderInformationTxt.setVisibility(View.VISIBLE);
                    payMoneyTxt.setVisibility(View.GONE);
                    orderType.setVisibility(View.GONE);
                    orderConfirm.setVisibility(View.GONE);
                    break;
                case 5:
                    payMoneyTxt.setVisibility(View.GONE);
                    orderType.setVisibility(View.GONE);
                    orderConfirm.setVisibility(View.VISIBLE);
                    orderInformationTxt.setVisibility(View.GONE);
                    break;
                case 7:
                    payMoneyTxt.setVisibility(View.GONE);
                    orderType.setVisibility(View.VISIBLE);
                    orderType.setText("交易完成");
                    orderType.setTextColor(mContext.getResources().getColor(R.color.light_gray));
                    orderConfirm.setVisibility(View.GONE);
                    orderInformationTxt.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

            // One goods item shows name, "×count" and image in the single-item layout. Two or more
            // hide that layout and show the horizontal thumbnail strip built by initView. A null
            // or empty list leaves both layouts as they were.
            if (value.mGoodsLists != null && value.mGoodsLists.size() > 0) {
                if (value.mGoodsLists.size() <= 1) {
                    itemLayout.setVisibility(View.VISIBLE);
                    linearLayout.setVisibility(View.GONE);
                    goodsName.setText(value.mGoodsLists.get(0).mGoodsName);
                    goodsCount.setText("×" + value.mGoodsLists.get(0).mBuyNum);
                    goodsImage.setImageURI(Uri.parse(value.mGoodsLists.get(0).mThumbImagePath));
                } else {
                    itemLayout.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.VISIBLE);
                    initView(goodsInformationTwo, value);
                }
            }

            orderId.setText(mContext.getString(R.string.order_detail_number, String.valueOf(value.mOrderNum)));
            // Total text: points 0 gives the currency unit plus mPrice. Nonzero points with price
            // exactly "0.00" gives points only. Otherwise both are shown, e.g. 100 and "12.50"
            // become "100积分+¥12.50". The price is compared as a string, so "0" would still print
            // the currency part.
            if (value.mIntegration == 0) {
                ordersum.setText(mContext.getString(R.string.yuan_unit) + value.mPrice);
            } else {
                if (value.mIntegration != 0 && !value.mPrice.equals("0.00"))
                    ordersum.setText(value.mIntegration + "积分+\u00A5" + value.mPrice);
                else
                    ordersum.setText(value.mIntegration + "积分");
            }

            // The pay callback receives the displayed total text rather than a numeric amount,
            // plus the order id.
            payMoneyTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPayListener.onPayClick(ordersum.getText().toString(), value.mOrderId);
                }
            });
            orderConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog(mContext.getString(R.string.confirm_order), value.mOrderId);
                }
            });

            orderInformationTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InformationActivity.jumpToInformationActivity((Activity) mContext, value);
                }
            });

            // Separates taps from horizontal scrolls. Down at X=200 and up at 205 gives margin 5,
            // inside ±10, so the order details open. Up at 260 gives 60 and nothing opens.
            // Returning false lets the scroll view still handle the gesture.
            linearLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent e) {
                    switch (e.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = (int) e.getRawX();
                            break;
                        case MotionEvent.ACTION_UP:
                            int upX = (int) e.getRawX();
                            int margin = upX - downX;
                            if (margin < 10 && margin > -10) {
                                OrderDetailsActivity.jumpToOrderDetailsActivity((Activity) mContext, value.mOrderId);
                            }
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });


        }
    }


    /**
     * Builds one 75dp square thumbnail per goods item, with 7-unit corner rounding, a 1-pixel
     * border and 10px left padding. Existing children are removed first because row views are
     * recycled and would otherwise pile up images.
     */
    private void initView(LinearLayout goodsInformationTwo, OrderBean value) {
        goodsInformationTwo.removeAllViews();
        for (int i = 0; i < value.mGoodsLists.size(); i++) {
            SimpleDraweeView img = new SimpleDraweeView(mContext);
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(mContext.getResources());

            RoundingParams roundingParams = RoundingParams.fromCornersRadius(7f);
            roundingParams.setBorderColor(mContext.getResources().getColor(R.color.transparency_1));
            roundingParams.setBorderWidth(1f);

            GenericDraweeHierarchy hierarchy = builder
                    .setRoundingParams(roundingParams)
                    .build();

            img.setHierarchy(hierarchy);
            img.setPadding(10, 0, 0, 0);
            img.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DpSpPxSwitch.dp2px(mContext, 75), DpSpPxSwitch.dp2px(mContext, 75));
            img.setLayoutParams(lp);

            // The placeholder is set on the hierarchy already attached to the view and is shown
            // until the URI image loads.
            hierarchy.setPlaceholderImage(R.mipmap.youxue_selectimg_icon_pictures_no);
            img.setImageURI(Uri.parse(value.mGoodsLists.get(i).mThumbImagePath));

            goodsInformationTwo.addView(img);
        }
    }

    /**
     * Implemented by the screen that owns the list, to start payment for an order.
     */
    public interface PayListener {
        void onPayClick(String ordersum, String orderId);
    }


    /**
     * The dialog is configured only once, but its listener is replaced on every call so confirm
     * acts on the latest oid. Without a network a toast is shown instead of calling
     * confirmReceipt, and the dialog closes in both cases.
     */
    public void confirmDialog(String text, final String oid) {
        if (mConfirmDialog == null) {
            mConfirmDialog = (PhotoDialog) DialogFactory.createDialog(mContext, DialogFactory.PHOTO_DIALOG);
            mConfirmDialog.hideIconView();
            mConfirmDialog.setGroupNoGone();
            mConfirmDialog.setTextForConfirmTv(mContext.getString(R.string.ok));
        }
        mConfirmDialog.setPhotoDialogListener(new PhotoDialog.PhotoDialogListener() {

            @Override
            public void photoDialogCancel() {
                mConfirmDialog.closeDialog();
            }

            @Override
            public void photoDialogConfirm() {
                if (!NetworkUtil.isNetworkAvaliable(mContext)) {
                    OtherUtilities.showToastText(mContext, mContext.getString(R.string.no_net_work));
                } else {
                    mOrderModelImpl.confirmReceipt(oid);
                }
                mConfirmDialog.closeDialog();
            }
        });

        mConfirmDialog.setGroupName(text);
        mConfirmDialog.showDialog();
    }


}
