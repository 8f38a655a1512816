/*
 * Turns a list of BaseListData rows into views, one BaseCellGroup kind per row type.
 * getItemViewType is the row's mType ordinal and createCell builds a new cell for that type.
 * getView stores each cell in its root view's tag, so a recycled view is refilled with setData
 * instead of being rebuilt. Loading-row cells are kept in mLoadingCells so that stopAnim can reach
 * them later. A type that createCell does not handle comes back as a hidden empty view.
 */
package com.lornenor.education.excellentlearning.ui.photo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lornenor.education.excellentlearning.entity.BaseListData;
import com.lornenor.education.excellentlearning.ui.group.BaseCellGroup;
import com.lornenor.education.excellentlearning.ui.group.CellGroupAlbum;
import com.lornenor.education.excellentlearning.ui.group.CellGroupAlbumHeader;
import com.lornenor.education.excellentlearning.ui.group.CellGroupAlbumList;
import com.lornenor.education.excellentlearning.ui.group.CellGroupLoadingData;
import com.lornenor.education.excellentlearning.ui.group.CellGroupNoData;
import com.lornenor.education.excellentlearning.ui.group.CellGroupPhoto;
import com.lornenor.education.excellentlearning.ui.group.CellGroupTitle;
import com.lornenor.education.mall.ui.address.CellGroupAddress;
import com.lornenor.education.mall.ui.about.CellGroupMallAboutItem;
import com.lornenor.education.mall.ui.about.CellGroupMallAboutTitle;
import com.lornenor.education.mall.ui.goodsinfo.CellGroupGoodsExchangeHistory;
import com.lornenor.education.mall.ui.goodsinfo.CellGroupGoodsHeadImg;
import com.lornenor.education.mall.ui.goodsinfo.CellGroupGoodsProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * 分段列表（相册、照片、标题、无数据/加载中，商城的关于、兑换记录等）的通用适配器：
 * 每一行是一个 BaseListData，按它的 mType 选对应的 CellGroup 显示。
 */
public class AlbumCommonAdapter extends BaseAdapter {
    private List<BaseListData> mList = new ArrayList<>();
    /**
     * Every loading cell this adapter has built is added here, so stopAnim can reach those still
     * on screen as well as earlier ones.
     */
    private final List<CellGroupLoadingData> mLoadingCells = new ArrayList<>();

    public void setListData(ArrayList<BaseListData> list) {
        // A null list becomes an empty one, so getCount and getView never see null. A non-null
        // list is held as given.
        mList = list == null ? new ArrayList<BaseListData>() : list;
        notifyDataSetChanged();
    }

    /** 停止“加载中”行的动画 */
    public void stopAnim() {
        for (CellGroupLoadingData cell : mLoadingCells) {
            cell.stopAnim();
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever rows are inserted or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every getItemViewType result to be below this count, so every row type
        // must be declared before ETypeCount in LayoutType.
        return BaseListData.LayoutType.ETypeCount.ordinal();
    }

    @Override
    public int getItemViewType(int position) {
        // ListView hands getView only a convertView made for a row of the same type, which is why
        // a tagged cell can be refilled with another row's data.
        return mList.get(position).mType.ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseListData data = mList.get(position);
        // The hidden empty view made for an unknown type has no tag, so it is never reused and the
        // row falls through to createCell again.
        if (convertView != null && convertView.getTag() instanceof BaseCellGroup) {
            ((BaseCellGroup) convertView.getTag()).setData(data);
            return convertView;
        }
        BaseCellGroup cell = createCell(parent.getContext(), parent, data);
        if (cell == null) {
            // Unknown types get a zero-effect placeholder rather than a null view, which ListView
            // would not accept.
            View empty = new View(parent.getContext());
            empty.setVisibility(View.GONE);
            return empty;
        }
        // The tag is what lets this view be reused by the branch above.
        cell.mView.setTag(cell);
        return cell.mView;
    }

    private BaseCellGroup createCell(Context context, ViewGroup parent, BaseListData data) {
        switch (data.mType) {
            case ETypeAlbum2x1:
                return new CellGroupAlbum(context, parent, data);
            case ETypeAlbum3x1:
                return new CellGroupPhoto(context, parent, data);
            case ETypeAlbumTitle:
                return new CellGroupTitle(context, parent, data);
            case ETypeAlbumHeader:
                return new CellGroupAlbumHeader(context, parent, data);
            case ETypeAlbumList:
                return new CellGroupAlbumList(context, parent, data);
            case ETypeNoData:
                return new CellGroupNoData(context, parent, data);
            case ETypeLoadingData:
                CellGroupLoadingData loading = new CellGroupLoadingData(context, parent, data);
                // Recorded so that stopAnim can stop its animation later.
                mLoadingCells.add(loading);
                return loading;
            case ETypeAddressData:
                return new CellGroupAddress(context, parent, data);
            case ETypeGoodsInfoHeadImg:
                // These two cells are built without data, so setData fills them right after
                // construction; the other cells take the data in their constructors.
                BaseCellGroup headImg = new CellGroupGoodsHeadImg(context, parent);
                headImg.setData(data);
                return headImg;
            case ETypeGoodsProfile:
                BaseCellGroup profile = new CellGroupGoodsProfile(context, parent);
                profile.setData(data);
                return profile;
            case ETypeMallAboutTitle:
                return new CellGroupMallAboutTitle(context, parent, data);
            case ETypeMallAboutItem:
                return new CellGroupMallAboutItem(context, parent, data);
            case ETypeMallExchangeHistoryItem:
                return new CellGroupGoodsExchangeHistory(context, parent, data);
            default:
                // Leads getView to return the hidden placeholder.
                return null;
        }
    }
}
