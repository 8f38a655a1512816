/*
 * Caches goods in goods_table. Each row is tagged with a data_type, so several goods lists share
 * one table and are read back separately. insertGoodsList replaces the entire table in one
 * SQLiteDatabase transaction from getDb(). getGoodsList selects the rows of one data_type sorted
 * by goods_sort. Beans are converted to and from rows by getContentValues and getListByCursor,
 * which share the same column names.
 */
package com.lornenor.education.mall.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.lornenor.education.excellentlearning.db.dao.CommBaseDao;
import com.lornenor.education.mall.entity.GoodsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsDao extends CommBaseDao {
    
    /**
     * The delete has no data_type filter, so every stored list is wiped and only the given beans
     * remain, whatever their mDataType. A null or empty list clears the table. An exception skips
     * setTransactionSuccessful, so endTransaction rolls everything back.
     */
    public void insertGoodsList(List<GoodsBean> goodss) {
        try {
            getDb().beginTransaction();
            getDb().delete("goods_table", null,null);
            if (goodss != null && goodss.size() > 0) {
                for (GoodsBean goods : goodss) {
                    ContentValues values = getContentValues(goods);
                    getDb().insert("goods_table", null, values);
                }
            }
            getDb().setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            getDb().endTransaction();
        }
    }
    
    /**
     * type is passed as text, so type 2 becomes the selection argument "2" matched against
     * data_type. A query with no matches gives an empty list, while an exception leaves the result
     * null, so callers must handle both.
     */
    public List<GoodsBean> getGoodsList(int type){
        List<GoodsBean> goodsList=null;
        Cursor cursor = null;
        try {
            cursor = getDb().query("goods_table",null," data_type = ?", new String[] { String.valueOf(type)},  null, null,
                           "goods_sort asc");
            goodsList = getListByCursor(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return goodsList;
    }
    
    /**
     * Column indexes are resolved once on the first row and reused for the rest. data_type is not
     * among the columns read, so mDataType is not set here; on the read side, data_type is used
     * only as the filter in getGoodsList.
     */
    private List<GoodsBean> getListByCursor(Cursor cursor) {
        List<GoodsBean> goodsList = new ArrayList<GoodsBean>();
        if (cursor != null && cursor.getCount() > 0) {
            Map<String, Integer> columnIndexMap = new HashMap<String, Integer>();
            boolean isInit = true;
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                if (isInit) {
                    columnIndexMap.put("goods_id", cursor.getColumnIndex("goods_id"));
                    columnIndexMap.put("price", cursor.getColumnIndex("price"));
                    columnIndexMap.put("goods_sort", cursor.getColumnIndex("goods_sort"));
                    columnIndexMap.put("sales", cursor.getColumnIndex("sales"));
                    columnIndexMap.put("thumb_image", cursor.getColumnIndex("thumb_image"));
                    columnIndexMap.put("payment_type", cursor.getColumnIndex("payment_type"));
                    columnIndexMap.put("goods_name", cursor.getColumnIndex("goods_name"));
                    columnIndexMap.put("score", cursor.getColumnIndex("score"));
                    columnIndexMap.put("goods_type", cursor.getColumnIndex("goods_type"));
                    columnIndexMap.put("goods_regular_price", cursor.getColumnIndex("goods_regular_price"));
                    columnIndexMap.put("goods_label", cursor.getColumnIndex("goods_label"));
                    isInit = false;
                }
                GoodsBean goodsBean = new GoodsBean();
                goodsBean.mGoodsId = cursor.getString(columnIndexMap.get("goods_id"));
                goodsBean.mPrice = cursor.getString(columnIndexMap.get("price"));
                // goods_sort, sales, payment_type, score, goods_type and goods_label are read as
                // ints. price and goods_regular_price stay strings, as they were written.
                goodsBean.mGoodsSort = cursor.getInt(columnIndexMap.get("goods_sort"));
                goodsBean.mSales = cursor.getInt(columnIndexMap.get("sales"));
                goodsBean.mThumbImagePath = cursor.getString(columnIndexMap.get("thumb_image"));
                goodsBean.mPaymentType = cursor.getInt(columnIndexMap.get("payment_type"));
                goodsBean.mGoodsName = cursor.getString(columnIndexMap.get("goods_name"));
                goodsBean.mScore = cursor.getInt(columnIndexMap.get("score"));
                goodsBean.mGoodsType = cursor.getInt(columnIndexMap.get("goods_type"));
                goodsBean.mGoodsRegularPri = cursor.getString(columnIndexMap.get("goods_regular_price"));
                goodsBean.mLabel = cursor.getInt(columnIndexMap.get("goods_label"));
                goodsList.add(goodsBean);
            }
        }
        return goodsList;
    }
    
    /**
     * Writes data_type alongside the displayed fields so getGoodsList can filter on it. The other
     * keys must match those read in getListByCursor.
     */
    private ContentValues getContentValues(GoodsBean goodsBean) {
        ContentValues values = new ContentValues();
        values.put("goods_id", goodsBean.mGoodsId);
        values.put("price", goodsBean.mPrice);
        values.put("goods_sort", goodsBean.mGoodsSort);
        values.put("sales", goodsBean.mSales);
        values.put("thumb_image", goodsBean.mThumbImagePath);
        values.put("payment_type", goodsBean.mPaymentType);
        values.put("goods_name", goodsBean.mGoodsName);
        values.put("score", goodsBean.mScore);
        values.put("goods_type", goodsBean.mGoodsType);
        values.put("data_type", goodsBean.mDataType);
        values.put("goods_regular_price", goodsBean.mGoodsRegularPri);
        values.put("goods_label", goodsBean.mLabel);
        return values;
    }
}
