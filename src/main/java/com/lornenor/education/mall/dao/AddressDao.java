/*
 * Keeps the local address_table in step with the server's address records, with server_id as the
 * key that updates, deletes and lookups match on. Each AddressData is turned into ContentValues
 * for writes and rebuilt from a Cursor on reads. Bulk replacement and default switching run
 * through executeTransaction so their several writes are grouped. Single-row operations catch and
 * print any exception instead of passing it on. Reads close their cursor in finally and return an
 * empty list or null when nothing matches or the query fails. The isdefault column holds 1 for the
 * default address and 0 otherwise.
 */
package com.lornenor.education.mall.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lornenor.education.base.db.BaseDao;
import com.lornenor.education.excellentlearning.db.dao.YouXueBaseDao;
import com.lornenor.education.mall.entity.AddressData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressDao extends YouXueBaseDao {

    /**
     * Appends one row without checking whether the server_id already exists. A failure is printed
     * and swallowed, so the caller gets no signal.
     */
    public void insertAddress(AddressData addressData) {
        try {
            insert("address_table", null, getContentVaules(addressData));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the whole table with the given list. The unconditional delete runs first so rows
     * dropped on the server do not survive, then each entry is inserted in list order. An empty
     * list leaves the table empty.
     */
    public void insertAddressList(final List<AddressData> addressDatas) {
        executeTransaction(new BaseDao.SQLiteTransactionCallback() {
            @Override
            public void useTransaction(SQLiteDatabase db) {
                delete("address_table", null, null);
                for (AddressData addressData : addressDatas) {
                    ContentValues values = getContentVaules(addressData);
                    insert("address_table", null, values);
                }
            }
        });
    }

    /**
     * Removes every row whose server_id equals serverId; an id with no match leaves the table
     * unchanged.
     */
    public void deleteAddressByServerId(String serverId) {
        try {
            delete("address_table", " server_id = ?", new String[] { serverId });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites all columns of the rows whose server_id equals addressData.mId, including
     * isdefault. The entity must therefore carry its current default flag, or the update will
     * change it.
     */
    public void updateAddressData(AddressData addressData) {
        try {
            ContentValues values = getContentVaules(addressData);
            update("address_table", values, " server_id = ?",
                    new String[] { addressData.mId });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes serverId the default address in two updates: first every row gets isdefault 0, then
     * the matching rows get 1. For example, with rows A(1) and B(0) and serverId B, the first step
     * gives A(0), B(0) and the second gives A(0), B(1). An id with no row leaves no default at
     * all.
     */
    public void updateDefault(final String serverId) {
        executeTransaction(new BaseDao.SQLiteTransactionCallback() {
            @Override
            public void useTransaction(SQLiteDatabase db) {
                ContentValues values = new ContentValues();
                values.put("isdefault", 0);
                update("address_table", values, null, null);
                ContentValues value2 = new ContentValues();
                value2.put("isdefault", 1);
                update("address_table", value2,
                        " server_id = ?", new String[] { serverId });
            }
        });
    }

    /**
     * Lists every address with the default first, then newer add_date values first. add_date is
     * compared as stored, so its text format decides the order. If the query fails, the empty list
     * created here is returned.
     */
    public List<AddressData> getAddressList() {
        List<AddressData> addressDataLst = new ArrayList<AddressData>();
        Cursor c = null;
        try {
            c = query("address_table", null, null,
                    null, null, null, "isdefault desc , add_date desc");
            addressDataLst = getListByCursor(c);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return addressDataLst;
    }

    public AddressData getAddressDataForDefault() {
        AddressData addressData = null;
        Cursor c = null;
        try {
            c = query("address_table", null,
                    " isdefault = ? ",
                    new String[] { String.valueOf(1) }, null, null, null);
            // Only the first matching row is used. With no default row, or on any exception, null
            // is returned.
            if (c.moveToFirst()) {
                addressData = getAddressDataByCursor(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return addressData;
    }

    /**
     * Looks up a single address by its server_id and returns the first match, or null when none
     * exists or the query fails.
     */
    public AddressData getAddressDataById(String addressId) {
        AddressData addressData = null;
        Cursor c = null;
        try {
            c = query("address_table", null,
                    " server_id = ?",
                    new String[] { addressId }, null, null, null);
            if (c.moveToFirst()) {
                addressData = getAddressDataByCursor(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return addressData;
    }

    /**
     * Maps the cursor's current row to an AddressData, looking up each column index on every call.
     * The cursor must already be positioned on a row.
     */
    private AddressData getAddressDataByCursor(Cursor cursor) {
        AddressData addressData = new AddressData();
        addressData.mId = cursor.getString(cursor.getColumnIndex("server_id"));
        addressData.mName = cursor.getString(cursor.getColumnIndex("name"));
        addressData.mPhone = cursor.getString(cursor.getColumnIndex("phone"));
        addressData.mProCode = cursor.getString(cursor.getColumnIndex("procode"));
        addressData.mCityCode = cursor.getString(cursor.getColumnIndex("citycode"));
        addressData.mDriCode = cursor.getString(cursor.getColumnIndex("dricode"));
        addressData.mContent = cursor.getString(cursor.getColumnIndex("content"));
        addressData.mPostCode = cursor.getString(cursor.getColumnIndex("postcode"));
        addressData.mIsDefault = cursor.getInt(cursor.getColumnIndex("isdefault"));
        addressData.mAddDate = cursor.getString(cursor.getColumnIndex("add_date"));
        return addressData;
    }

    /**
     * Walks every row of the cursor into a list. Column indexes are resolved once on the first row
     * and then reused from the map for the remaining rows. A null or empty cursor gives an empty
     * list.
     */
    private List<AddressData> getListByCursor(Cursor cursor) {
        List<AddressData> dataList = new ArrayList<AddressData>();
        if (cursor != null && cursor.getCount() > 0) {
            Map<String, Integer> columnIndexMap = new HashMap<String, Integer>();
            boolean isInit = true;
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
                    .moveToNext()) {
                if (isInit) {
                    columnIndexMap.put("server_id",
                            cursor.getColumnIndex("server_id"));
                    columnIndexMap.put("name",
                            cursor.getColumnIndex("name"));
                    columnIndexMap.put("phone",
                            cursor.getColumnIndex("phone"));
                    columnIndexMap.put("procode",
                            cursor.getColumnIndex("procode"));
                    columnIndexMap.put("citycode",
                            cursor.getColumnIndex("citycode"));
                    columnIndexMap.put("dricode",
                            cursor.getColumnIndex("dricode"));
                    columnIndexMap.put("content",
                            cursor.getColumnIndex("content"));
                    columnIndexMap.put("postcode",
                            cursor.getColumnIndex("postcode"));
                    columnIndexMap.put("isdefault",
                            cursor.getColumnIndex("isdefault"));
                    columnIndexMap.put("add_date",
                            cursor.getColumnIndex("add_date"));
                    isInit = false;
                }
                AddressData addressData = new AddressData();
                addressData.mId = cursor.getString(columnIndexMap.get("server_id"));
                addressData.mName = cursor.getString(columnIndexMap.get("name"));
                addressData.mPhone = cursor.getString(columnIndexMap.get("phone"));
                addressData.mProCode = cursor.getString(columnIndexMap.get("procode"));
                addressData.mCityCode = cursor.getString(columnIndexMap.get("citycode"));
                addressData.mDriCode = cursor.getString(columnIndexMap.get("dricode"));
                addressData.mContent = cursor.getString(columnIndexMap.get("content"));
                addressData.mPostCode = cursor.getString(columnIndexMap.get("postcode"));
                addressData.mIsDefault = cursor.getInt(columnIndexMap.get("isdefault"));
                addressData.mAddDate = cursor.getString(columnIndexMap.get("add_date"));
                dataList.add(addressData);
            }
        }
        return dataList;
    }

    /**
     * Builds the column values for an insert or update from the entity. The keys here must match
     * those read back in getAddressDataByCursor and getListByCursor.
     */
    private ContentValues getContentVaules(AddressData addressData) {
        ContentValues values = new ContentValues();
        values.put("server_id", addressData.mId);
        values.put("name", addressData.mName);
        values.put("phone", addressData.mPhone);
        values.put("procode", addressData.mProCode);
        values.put("citycode", addressData.mCityCode);
        values.put("dricode", addressData.mDriCode);
        values.put("content", addressData.mContent);
        values.put("postcode", addressData.mPostCode);
        values.put("isdefault", addressData.mIsDefault);
        values.put("add_date", addressData.mAddDate);
        return values;
    }

}
