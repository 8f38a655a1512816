/*
 * Static helpers for the mall screens: price, sales and total texts, money multiplication rounded
 * to cents, digit-to-image lookup, an input filter for price fields, list height sizing, file-name
 * trimming, sp-to-px conversion, an order status dialog, and label icon visibility. Currency text
 * comes from a string resource read through BaseManager's context. Only setEditText is private,
 * and it serves the price input filter.
 */
package com.lornenor.education.mall.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.utility.CheckUtils;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.PhotoDialog;
import com.lornenor.education.mall.entity.GoodsBean;
import com.lornenor.education.mall.ui.order.OrderDetailsActivity;
import com.mirenor.hqutilslibrary.common.OtherUtilities;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public final class MallUtils {

    /**
     * Lets a ListView inside a scrolling parent show every row by giving it a fixed height. Each
     * row is built and measured unconstrained, and half a divider is added per row, then dividers
     * * (count - 1) is added on top. Example: 3 rows of 100px with a 4px divider give 3 * 102 + 8
     * = 314px. An empty adapter gives -divider.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null) {
            return;
        }

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight()+listView.getDividerHeight()/2;
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * new BigDecimal(double) keeps the double's exact binary value, then the product is rounded
     * half up to two decimals, e.g. mul(19.9, 3) returns 59.7.
     */
    public static double mul(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.multiply(b2).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Prefixes the count with "redeemed". Counts above 9999 are shown in units of ten thousand
     * with "w", cut (not rounded) to two decimals: 123456 gives 12.3456f, which becomes "12.34w",
     * and 10000 gives "1.0w".
     */
    public static String getSalesString(int sales) {
        String saleStr;
        if (sales > 9999) {
            float f = (float) sales / 10000;
            String saleStr1 = String.valueOf(f);
            // 最多保留两位小数
            saleStr = "已兑换" + saleStr1.substring(0, Math.min(saleStr1.length(), saleStr1.indexOf(".") + 3)) + "w";
        } else {
            saleStr = "已兑换" + sales;
        }
        return saleStr;
    }

    /**
     * 根据支付方式生成价格文字：1 积分，2 金额，3 积分 + 金额
     */
    public static String getPriceStr(int score, String price, int paymentType) {
        String scoreAndPrice;
        // The price string is inserted as given, with no formatting.
        switch (paymentType) {
            case 3:
                scoreAndPrice = score + "积分 + " + BaseManager.getInstance().getContext().getString(2131690714) + price;
                break;
            case 2:
                scoreAndPrice = BaseManager.getInstance().getContext().getString(2131690714) + price;
                break;
            case 1:
                scoreAndPrice = score + "积分";
                break;
            default:
                scoreAndPrice = "暂无报价";
                break;
        }
        return scoreAndPrice;
    }

    /**
     * 累加积分和金额，返回 {积分文字, 金额文字, 积分合计, 金额合计}
     */
    public static Object[] getSumPriceStrForPay(int score, String goodsPrice, int prcie1, double price2, int nums) {
        // The result array mixes types, so callers must cast: [0] and [1] are Strings, [2] is an
        // Integer and [3] a Double. Example: score 50, nums 2, running totals 100 and 10.0,
        // goodsPrice "5.50" gives 200 points and 10.0 + 11.0 = 21.0, shown as "21.00".
        Object[] objects = new Object[4];
        String scoreStr;
        String priceStr;
        int scoreCount = prcie1;
        double priceCount = price2;
        // A zero score leaves scoreCount at prcie1, and the text shows that total.
        if (score == 0) {
            scoreStr = scoreCount + "积分";
            priceStr = BaseManager.getInstance().getContext().getString(2131690714) + new DecimalFormat("0.00").format(priceCount);
        } else {
            scoreCount += score * nums;
            scoreStr = scoreCount + "积分";
            priceStr = BaseManager.getInstance().getContext().getString(2131690714) + new DecimalFormat("0.00").format(priceCount);
        }

        // A parsed price is added to the running total shown in the money text; a non-numeric
        // price throws NumberFormatException.
        if (!CheckUtils.stringIsEmpty(goodsPrice) && !goodsPrice.equals("0.00")) {
            DecimalFormat df = new DecimalFormat("0.00");
            priceCount += mul(Double.valueOf(goodsPrice), Double.valueOf(nums));
            priceStr = BaseManager.getInstance().getContext().getString(2131690714) + df.format(priceCount);
        }
        objects[0] = scoreStr;
        objects[1] = priceStr;
        objects[2] = scoreCount;
        objects[3] = priceCount;
        return objects;
    }


    /**
     * Maps a digit 0 to 9 to its image resource id; any other number returns 0.
     */
    public static int getNumImage(int number) {
        int imageId;
        switch (number) {
            case 0:
                imageId = 2131559452;
                break;
            case 1:
                imageId = 2131559454;
                break;
            case 2:
                imageId = 2131559455;
                break;
            case 3:
                imageId = 2131559456;
                break;
            case 4:
                imageId = 2131559457;
                break;
            case 5:
                imageId = 2131559458;
                break;
            case 6:
                imageId = 2131559459;
                break;
            case 7:
                imageId = 2131559460;
                break;
            case 8:
                imageId = 2131559461;
                break;
            case 9:
                imageId = 2131559453;
                break;
            default:
                imageId = 0;
                break;
        }
        return imageId;
    }

    /**
     * Limits a price field while typing. With a dot: 9 or more characters are cut to 8 with a
     * toast, more than two decimals are cut to two ("12.345" becomes "12.34"), and a lone "."
     * becomes "0.". Without a dot: 6 or more characters are cut to 5 with a toast, and a leading
     * zero followed by a digit keeps only that second character ("07" becomes "7"). Each setText
     * fires this listener again on the shorter text, which then passes the checks.
     */
    public static void setPricePoint(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    if (s.length() >= 9) {
                        s = s.toString().substring(0, 8);
                        setEditText(editText, s, s.length(), true);
                        return;
                    }
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        setEditText(editText, s, s.length(), false);
                    }
                    // substring(0) is the whole trimmed text, so this only matches when the field
                    // is just "."; the cursor goes after the added zero.
                    if (s.toString().trim().substring(0).equals(".")) {
                        s = "0" + s;
                        setEditText(editText, s, 2, false);
                    }
                } else {
                    if (s.length() >= 6) {
                        s = s.toString().substring(0, 5);
                        setEditText(editText, s, s.length(), true);
                        return;
                    }
                    if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                        if (!s.toString().substring(1, 2).equals(".")) {
                            s = s.subSequence(1, 2);
                            setEditText(editText, s, 1, false);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Cuts from the last "_thumb" if present, otherwise from the last dot: "img_thumb.jpg" gives
     * "img" and "a.png" gives "a". A non-empty name with neither throws
     * StringIndexOutOfBoundsException. Null or empty is returned unchanged.
     */
    public static String getFileNameNotPostfix(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            if (fileName.contains("_thumb")) {
                fileName = fileName.substring(0, fileName.lastIndexOf("_thumb"));
            } else {
                fileName = fileName.substring(0, fileName.lastIndexOf("."));
            }
        }
        return fileName;
    }

    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 14sp at scale 2.75
        // gives 38.5 + 0.5, which becomes 39.
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Moves the cursor to pos after replacing the text, and shows a toast from YouXue.context when
     * hint is set.
     */
    private static void setEditText(EditText editText, CharSequence s, int pos, boolean hint) {
        editText.setText(s);
        editText.setSelection(pos);
        if (hint) {
            OtherUtilities.showToastText(YouXue.context, YouXue.context.getResources().getString(2131690025));
        }
    }

    /**
     * 订单状态提示，状态为 6 时不提示
     */
    public static void showOrderCreatedDialog(Context context, int orderStatus, String orderId) {
        if (orderStatus == 6) {
            return;
        }
        // Only statuses 5 and 4 set a title; any other status except 6 leaves 0, and getString(0)
        // throws Resources.NotFoundException.
        int titleId = 0;
        final PhotoDialog dialog;
        dialog = (PhotoDialog) DialogFactory.createDialog(context, DialogFactory.PHOTO_DIALOG);
        if (orderStatus == 5) {
            titleId = 2131690749;
        } else if (orderStatus == 4) {
            titleId = 2131690785;
        }
        dialog.hideIconView();
        dialog.setGroupNoGone();
        // The dialog can't be closed by touching outside it, so the user must choose "Got it"
        // (cancel, close only) or "Take a look" (close and open the order details). The second
        // button needs context to be a ColorStatusBarActivity.
        dialog.getDialog().setCanceledOnTouchOutside(false);
        dialog.setGroupName(context.getString(titleId));
        dialog.setTextForCancel("知道了");
        dialog.setTextForConfirmTv("去看看");
        dialog.setPhotoDialogListener(new PhotoDialog.PhotoDialogListener() {
            @Override
            public void photoDialogCancel() {
                dialog.closeDialog();
            }

            @Override
            public void photoDialogConfirm() {
                dialog.closeDialog();
                OrderDetailsActivity.jumpToOrderDetailsActivity((ColorStatusBarActivity) context, orderId);
            }
        });
        dialog.showDialog();
    }

    /**
     * 按 mLabel 的二进制位显示新、热、荐、特标签
     */
    public static void setLabelVisibility(ImageView newImg, ImageView hotImg, ImageView recommendImg, ImageView specialImg, GoodsBean goodsBean) {
        // The binary string is read as a decimal number so that DecimalFormat can pad it to four
        // digits. Example: mLabel 5 gives "101", then 101, then "0101", so new and hot show. From
        // left to right the digits stand for 8 = recommend, 4 = new, 2 = special and 1 = hot.
        // Values 16 to 1023 give more than four digits and only the first four are read. 1024 or
        // above, or any negative value, overflows Integer.valueOf and throws
        // NumberFormatException.
        String label = Integer.toBinaryString(goodsBean.mLabel);
        String[] labels = new String[4];
        DecimalFormat df = new DecimalFormat("0000");
        label = df.format(Integer.valueOf(label));
        for (int i = 0; i < 4; i++) {
            labels[i] = label.substring(i, i + 1);
        }

        if (labels[0].equals("1")) {
            recommendImg.setVisibility(View.VISIBLE);
        } else {
            recommendImg.setVisibility(View.GONE);
        }

        if (labels[1].equals("1")) {
            newImg.setVisibility(View.VISIBLE);
        } else {
            newImg.setVisibility(View.GONE);
        }

        if (labels[2].equals("1")) {
            specialImg.setVisibility(View.VISIBLE);
        } else {
            specialImg.setVisibility(View.GONE);
        }

        if (labels[3].equals("1")) {
            hotImg.setVisibility(View.VISIBLE);
        } else {
            hotImg.setVisibility(View.GONE);
        }
    }
}
