/*
 * Shows one of two filter popups anchored to a view: a two-list popup where the left list picks a
 * top-level condition and the right list picks a detail for it, and a single-list popup fixed to
 * condition index 3. Both lists are filled through FilterConditionCache.getConditionData. After
 * loading, each list restores the scroll offset and the selected row that the singleton cache
 * remembers for that condition. Selections are written into the same singleton cache and also into
 * isSelected flags on the entities the adapters hold. Confirming a choice calls saveDiskCondition
 * and then posts EventBus MessageEvent(1). formatConditionDetailEntity turns condition indices 0
 * to 3 into the area, grade, type and status lists.
 */
package com.ixnevel.mockexam.ui.mockexam.filter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.PopupWindowCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.ui.adapterv1.BaseRecyclerAdapter;
import com.example.ui.adapterv1.ItemDataDelegates;
import com.example.ui.adapterv1.MultiItemAdapter;
import com.example.ui.adapterv1.defaults.EmptyDelegate;
import com.example.ui.adapterv1.defaults.EmptyEntity;
import com.example.ui.adapterv1.layout.WrapperLinerLayoutManager;
import com.example.ui.utils.DisplayUtil;
import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.core.network.observer.XSObserver;
import com.ixnevel.corelib.core.network.service.mockexam.entity.mockfilter.MockFilterEntity;
import com.ixnevel.corelib.utils.ActivityUtil;
import com.ixnevel.corelib.utils.XSResourceUtil;
import com.ixnevel.mockexam.R;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterPopUpWindow extends PopupWindow {

    /**
     * selectCondition is the top-level row shown as selected, and it is saved as the first-level
     * choice. Passing false gives the down-up animation, dims the activity and docks the popup to
     * the bottom.
     */
    public static void showFilterCategoryPop(Activity activity, View anchor, int selectCondition) {
        showFilterPop(activity, anchor, R.layout.pop_filter_layout, selectCondition, false);
    }

    /**
     * The -1 is ignored on this path, because dealStatusView always works with condition index 3.
     */
    public static void showFilterStatusPop(Activity activity, View anchor) {
        showFilterPop(activity, anchor, R.layout.pop_filter_status_layout, -1, true);
    }

    /**
     * Returns without showing anything when activity is null. anchor must not be null, because its
     * location is read before the WindowManager check. If the WindowManager is null, nothing is
     * shown.
     */
    private static void showFilterPop(Activity activity, View anchor, @LayoutRes int rid, int selectCondition, boolean isFilterStatus) {
        if (activity == null) {
            return;
        }
        FilterPopUpWindow popWnd = new FilterPopUpWindow();
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The view is inflated with a null parent, so the root element's layout_* attributes from
        // XML are not applied. Width and height are set on the popup instead.
        View rootView = inflater.inflate(rid, null, false);
        popWnd.setContentView(rootView);
        popWnd.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置宽度
        // A style of 0 shows the status popup with no enter or exit animation.
        int animStyle = isFilterStatus ? 0 : R.style.PopupAnimation_DownUp;
        popWnd.setAnimationStyle(animStyle);
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        popWnd.setOutsideTouchable(true);
        popWnd.setTouchable(true);
        Drawable drawable = ContextCompat.getDrawable(activity, R.color.color_000000_40);
        popWnd.setBackgroundDrawable(drawable);
        popWnd.setFocusable(true);// 设置PopupWindow可获得焦点
        int[] points = new int[2];
        // After this call, points[1] holds the anchor's top edge in window coordinates. Only that
        // value is used below.
        anchor.getLocationInWindow(points);
        if (wm != null) {
            if (isFilterStatus) {
                int margin = DisplayUtil.dip2px(activity, 8);
                // Example: a display height of 1920, an anchor top of 300 and 8dp at density 3
                // (24px) give 1920 - 300 + 24 = 1644.
                int height = wm.getDefaultDisplay().getHeight() - points[1] + margin;
                popWnd.setHeight(height);
                RecyclerView rvContent = (RecyclerView) rootView.findViewById(R.id.id_item_filter_rv_content);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rvContent.getLayoutParams();
                // The list gets 27.5% of the popup height, truncated: 1644 * 0.275 = 452.1, which
                // becomes 452.
                params.height = (int) (height * 0.275d);
                rvContent.setLayoutParams(params);
                // Tapping the id_filter_empty area dismisses the popup without saving anything.
                rootView.findViewById(R.id.id_filter_empty).setOnClickListener(v -> popWnd.dismiss());
                // The popup is shown before dealStatusView starts loading data, so the list fills
                // in after it is already visible.
                PopupWindowCompat.showAsDropDown(popWnd, anchor, 0, 0, Gravity.BOTTOM);
                dealStatusView(rvContent, popWnd);
            } else {
                int availableHeight = popWnd.getMaxAvailableHeight(anchor);
                // Example: an available height of 1400 gives 900.0000000000001, which the int cast
                // makes 900.
                double height = availableHeight * 0.6428571428571429;
                popWnd.setHeight((int) height);
                // The activity is dimmed to 0.6 alpha. The dismiss listener below restores 1 on
                // every way of closing: cancel, OK or an outside touch.
                ActivityUtil.updateActivityAlpha(activity, 0.6f);
                // 重新加载筛选条件缓存
                FilterConditionCache.getSingleInstance().reload();
                popWnd.setOnDismissListener(() -> ActivityUtil.updateActivityAlpha(activity, 1f));
                dealContentView(rootView, selectCondition, popWnd);
                // Gravity.BOTTOM with zero offsets docks the popup to the bottom of the window.
                // The anchor supplies only the window token here.
                popWnd.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
            }
        }
    }


    /**
     * Fills the single-list popup with the status items (index 3). A tap on a row saves that row
     * as the final choice and closes the popup.
     */
    private static void dealStatusView(RecyclerView rvContent, FilterPopUpWindow popWnd) {
        Context context = rvContent.getContext();
        rvContent.setLayoutManager(new WrapperLinerLayoutManager(context));
        // The constructor leaves the adapter in first-loading mode. No first layout or empty
        // layout is set here, unlike the detail list in dealContentView.
        ConditionDetailAdapter detailAdapter = new ConditionDetailAdapter();
        rvContent.setAdapter(detailAdapter);
        Map<Class, ItemDataDelegates> map = new HashMap<>();
        map.put(ConditionDetailEntity.class, new ConditionDetailDelegate());
        detailAdapter.addItemDelegate(map);
        FilterConditionCache.getSingleInstance()
                .getConditionData(new XSObserver<MockFilterEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MockFilterEntity entity) {
                        // Loading mode is turned off before adding rows, so the list shows items
                        // instead of the first view.
                        detailAdapter.closeFirstLoading();
                        int total = 3;
                        detailAdapter.addAll(formatConditionDetailEntity(entity, total));

                        // The entry remembered for index 3 holds the last scroll offset and the
                        // last selected row. selectPosition needs that row to exist in the new
                        // list, because it calls mTList.get without a bounds check.
                        FilterConditionCache.MemoryConditionCache.Condition cache = FilterConditionCache.getSingleInstance().getCondition(total);

                        if (cache != null) {
                            int scrollPos = cache.scrollPosition;
                            int selectPosition = cache.selectPosition;
                            rvContent.scrollToPosition(scrollPos);
                            detailAdapter.selectPosition(selectPosition);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        // 点击选择筛选条件
        detailAdapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Object>() {

            @Override
            public void onClick(View view, BaseRecyclerAdapter.BaseViewHolder holder, Object item, int position) {
                // 保存选择的条件
                popWnd.dismiss();
                // A tap here always records 3 as the first-level condition, whatever was chosen
                // earlier in the two-list popup.
                int total = 3;
                FilterConditionCache.getSingleInstance().saveSelectCondition(total);// 保存第一层的选择条件
                FilterConditionCache.getSingleInstance().saveSelectConditionDetail(position);
                FilterConditionCache.getSingleInstance().saveConditionDetail(total, (ConditionDetailEntity) item);
                // The memory entries are written first, so the disk save includes this selection.
                FilterConditionCache.getSingleInstance().saveDiskCondition();
                // This is the same event code that the OK button of the two-list popup posts.
                EventBusManager.MessageEvent me = new EventBusManager.MessageEvent(1);
                EventBusManager.getInstance().post(me);
            }

            @Override
            public void onLongClick(View view, BaseRecyclerAdapter.BaseViewHolder holder, Object item, int position) {

            }
        });
    }


    /**
     * Wires up cancel and OK, the top-level list and the detail list, and the click handlers that
     * keep both lists and the cache in step.
     */
    private static void dealContentView(View rootView, int selectCondition, FilterPopUpWindow popWnd) {
        rootView.findViewById(R.id.id_filter_cancel).setOnClickListener(v -> popWnd.dismiss());
        // OK only dismisses, persists and notifies. Detail taps have already written the memory
        // cache. Cancel does not undo those writes, but the next two-list popup calls reload
        // before reading.
        rootView.findViewById(R.id.id_filter_ok).setOnClickListener(v -> {
            popWnd.dismiss();
            FilterConditionCache.getSingleInstance().saveDiskCondition();
            EventBusManager.MessageEvent me = new EventBusManager.MessageEvent(1);
            EventBusManager.getInstance().post(me);
        });

        RecyclerView rvCondition = (RecyclerView) rootView.findViewById(R.id.id_filter_condition);
        Context context = rootView.getContext();
        rvCondition.setLayoutManager(new LinearLayoutManager(context));
        ConditionAdapter adapter = new ConditionAdapter();
        Map<Class, ItemDataDelegates> map = new HashMap<>();
        map.put(ConditionEntity.class, new ConditionDelegate());
        adapter.addItemDelegate(map);
        rvCondition.setAdapter(adapter);

        // The incoming choice is saved and then read back. From here on, the value read back
        // decides the highlighted top-level row and which detail list loads.
        FilterConditionCache.getSingleInstance().saveSelectCondition(selectCondition);// 保存第一层的选择条件
        int conditionType = FilterConditionCache.getSingleInstance().getSelectCondition();

        RecyclerView rvConditionDetail = (RecyclerView) rootView.findViewById(R.id.id_filter_condition_detail);
        ConditionDetailAdapter adapterDetail = new ConditionDetailAdapter();
        Map<Class, ItemDataDelegates> detailMap = new HashMap<>();
        detailMap.put(ConditionDetailEntity.class, new ConditionDetailDelegate());
        adapterDetail.addItemDelegate(detailMap);
        // The loading layout shows until closeFirstLoading is called. The EmptyEntity and
        // EmptyDelegate pair renders the empty state.
        adapterDetail.setFirstLayout(R.layout.loading_layout);
        adapterDetail.setEmptyLayout(Pair.create(EmptyEntity.createMockRecordEmpty(), EmptyDelegate.createMockRecordEmpty()));
        rvConditionDetail.setLayoutManager(new WrapperLinerLayoutManager(context));
        rvConditionDetail.setAdapter(adapterDetail);
        FilterConditionCache.getSingleInstance()
                .getConditionData(new XSObserver<MockFilterEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MockFilterEntity entity) {
                        // One ConditionEntity is built per text from getConditionTxt. Flags start
                        // from selectCondition, but notifySelectPosition(conditionType) then
                        // rewrites every flag, so conditionType decides. Example: 4 texts and
                        // conditionType 2 give flags [F,F,T,F].
                        String[] txts = FilterConditionCache.getConditionTxt();
                        List<ConditionEntity> datas = new ArrayList<>();
                        int index = 0;
                        for (String txt : txts) {
                            ConditionEntity item = new ConditionEntity();
                            item.txt = txt;
                            item.isSelected = index == selectCondition;
                            index++;
                            datas.add(item);
                        }
                        adapter.addAll(datas);
                        adapter.notifySelectPosition(conditionType);
                        adapterDetail.closeFirstLoading();
                        // formatConditionDetailEntity returns null when the matching list in
                        // entity is null, and an empty list for an index outside 0 to 3.
                        adapterDetail.addAll(formatConditionDetailEntity(entity, conditionType));

                        FilterConditionCache.MemoryConditionCache.Condition cache = FilterConditionCache.getSingleInstance().getCondition(conditionType);

                        if (cache != null) {
                            int scrollPos = cache.scrollPosition;
                            int selectPosition = cache.selectPosition;
                            rvConditionDetail.scrollToPosition(scrollPos);
                            adapterDetail.selectPosition(selectPosition);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        // 选择筛选条件
        adapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Object>() {
            @Override
            public void onClick(View view, BaseRecyclerAdapter.BaseViewHolder holder, Object item, int position) {
                // Highlights the tapped row and saves it as the first-level choice. It then
                // fetches the data again, swaps in that condition's details and restores the
                // scroll and selection remembered for it.
                adapter.notifySelectPosition(position);
                FilterConditionCache.getSingleInstance().saveSelectCondition(position);// 保存第一层的选择条件
                FilterConditionCache.getSingleInstance()
                        .getConditionData(new XSObserver<MockFilterEntity>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(MockFilterEntity entity) {
                                // Only this observer checks for a null entity. The others pass the
                                // entity straight to formatConditionDetailEntity.
                                if (entity == null) {
                                    return;
                                }
                                // refreshConditionData replaces the rows but keeps the adapter's
                                // lastSelect. On the next selectPosition, indexOf returns -1 for
                                // it, so row 0 is refreshed in its place.
                                adapterDetail.refreshConditionData(formatConditionDetailEntity(entity, position));
                                // 显示上次用户选择的条件
                                FilterConditionCache.MemoryConditionCache.Condition cache = FilterConditionCache.getSingleInstance().getCondition(position);
                                if (cache != null) {
                                    int scrollPos = cache.scrollPosition;
                                    rvConditionDetail.scrollToPosition(scrollPos);
                                    int selectPosition = cache.selectPosition;
                                    adapterDetail.selectPosition(selectPosition);
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }

            @Override
            public void onLongClick(View view, BaseRecyclerAdapter.BaseViewHolder holder, Object item, int position) {

            }
        });

        // 设置选中的筛选条件
        adapterDetail.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Object>() {
            @Override
            public void onClick(View view, BaseRecyclerAdapter.BaseViewHolder holder, Object o, int position) {
                // The detail choice is stored under whichever first-level index the cache holds
                // right now.
                adapterDetail.selectPosition(position);
                FilterConditionCache.getSingleInstance().saveSelectConditionDetail(position);
                int conditionIndex = FilterConditionCache.getSingleInstance().getSelectCondition();
                ConditionDetailEntity item = (ConditionDetailEntity) o;
                FilterConditionCache.getSingleInstance().saveConditionDetail(conditionIndex, item);
                // Row 0 puts back the condition's default text, and any other row shows the picked
                // text. Example: conditionIndex 1 and position 0 give getConditionTxt()[1].
                String txt = position == 0 ? FilterConditionCache.getConditionTxt()[conditionIndex] : item.txt;
                // 显示选择的条件
                adapter.notifyTextDisplay(conditionIndex, txt);
            }

            @Override
            public void onLongClick(View view, BaseRecyclerAdapter.BaseViewHolder holder, Object o, int position) {
            }
        });
    }

    /**
     * Maps index 0 to area, 1 to grade, 2 to type and 3 to status, copying each bean's value into
     * id and its text into txt. It returns null when the chosen list is null and an empty list for
     * any other index. entity must not be null for indices 0 to 3.
     */
    private static List<ConditionDetailEntity> formatConditionDetailEntity(MockFilterEntity entity, int totalIndex) {
        List<ConditionDetailEntity> list = new ArrayList<>();

        switch (totalIndex) {
            case 0:
                List<MockFilterEntity.AreaBean> area = entity.getArea();
                if (area == null) {
                    return null;
                }
                for (MockFilterEntity.AreaBean eachArea : area) {
                    ConditionDetailEntity detailEntity = new ConditionDetailEntity();
                    detailEntity.id = eachArea.getValue();
                    detailEntity.txt = eachArea.getText();
                    list.add(detailEntity);
                }
                break;
            case 1:
                List<MockFilterEntity.GradeBean> grades = entity.getGrade();
                if (grades == null) {
                    return null;
                }
                for (MockFilterEntity.GradeBean eachGrade : grades) {
                    ConditionDetailEntity detailEntity = new ConditionDetailEntity();
                    detailEntity.id = eachGrade.getValue();
                    detailEntity.txt = eachGrade.getText();
                    list.add(detailEntity);
                }
                break;
            case 2:
                List<MockFilterEntity.TypeBean> types = entity.getType();
                if (types == null) {
                    return null;
                }
                for (MockFilterEntity.TypeBean eachType : types) {
                    ConditionDetailEntity detailEntity = new ConditionDetailEntity();
                    detailEntity.id = eachType.getValue();
                    detailEntity.txt = eachType.getText();
                    list.add(detailEntity);
                }
                break;
            case 3:
                List<MockFilterEntity.StatusBean> status = entity.getStatus();
                if (status == null) {
                    return null;
                }
                for (MockFilterEntity.StatusBean eachStatus : status) {
                    ConditionDetailEntity detailEntity = new ConditionDetailEntity();
                    detailEntity.id = eachStatus.getValue();
                    detailEntity.txt = eachStatus.getText();
                    list.add(detailEntity);
                }
                break;
            default:
                break;
        }
        return list;
    }


    /**
     * Adapter for the top-level list. It edits the ConditionEntity items in mTList in place and
     * redraws the whole list.
     */
    private static class ConditionAdapter extends MultiItemAdapter {

        /**
         * 通知刷新显示
         */
        public void notifySelectPosition(int position) {
            // Only the row at position ends up with isSelected true. A position outside the list
            // clears every flag.
            for (int index = 0; index < mTList.size(); index++) {
                Object item = mTList.get(index);
                if (item instanceof ConditionEntity) {
                    ((ConditionEntity) item).isSelected = index == position;
                }
            }
            notifyDataSetChanged();
        }

        /**
         * 刷新指定位置的文本
         */
        public void notifyTextDisplay(int position, String txt) {
            // position must be a valid index, because mTList.get throws otherwise. Only txt
            // changes, and the selection flags are left as they are.
            Object item = mTList.get(position);
            if (item instanceof ConditionEntity) {
                ((ConditionEntity) item).txt = txt;
            }
            notifyDataSetChanged();
        }

    }

    /**
     * Draws a top-level row. Background, check mark, icon and text colour all follow isSelected.
     */
    private static class ConditionDelegate implements ItemDataDelegates<ConditionEntity> {

        @Override
        public int getItemType(List list, int pos) {
            return R.layout.item_filter_condition;
        }

        @Override
        public void handlerWayForItem(ConditionEntity entity, BaseRecyclerAdapter.BaseViewHolder holder, int pos) {
            boolean selected = entity.isSelected;
            View rootView = holder.getView(R.id.id_filter_item_root);
            // A selected row gets the selected background, the check mark, primary-coloured text
            // and a tinted icon. Other rows get the unselected background and #333333-coloured
            // text.
            Drawable itemBg = XSResourceUtil.getDrawableCompat(selected ? R.drawable.bg_shape_filter_selected : R.drawable.bg_shape_filter_un_selected);
            XSResourceUtil.setDrawableCompat(rootView, itemBg);
            holder.getView(R.id.id_item_filter_selected).setVisibility(selected ? View.VISIBLE : View.GONE);
            TextView tvTxt = holder.getView(R.id.id_item_filter_tv);
            Drawable drawable = getDrawable(pos, selected);
            XSResourceUtil.setTvDrawables(tvTxt, new Drawable[]{drawable});
            tvTxt.setText(entity.txt);
            tvTxt.setTextColor(XSResourceUtil.getColor(selected ? R.color.colorPrimary : R.color.color_333333));
        }

        /**
         * The icon is chosen by row position, not by the entity. Position 3 and above reuse the
         * type icons, and the tint is applied only when the row is selected.
         */
        Drawable getDrawable(int pos, boolean selected) {
            int resId;
            switch (pos) {
                case 0:
                    resId = selected ? R.drawable.ic_filter_area_selected : R.drawable.ic_filter_all_place;
                    break;
                case 1:
                    resId = selected ? R.drawable.ic_filter_grade_selected : R.drawable.ic_filter_all_grade;
                    break;
                case 2:
                    resId = selected ? R.drawable.ic_filter_type_selected : R.drawable.ic_filter_category;
                    break;
                default:
                    resId = selected ? R.drawable.ic_filter_type_selected : R.drawable.ic_filter_category;
                    break;
            }
            Drawable drawable = XSResourceUtil.getDrawableCompat(resId);
            if (selected) {
                XSResourceUtil.setDrawablesTint(drawable, R.color.colorPrimary);
            }
            return drawable;
        }
    }

    /**
     * Draws a detail row with the same layout as a top-level row, but with the check mark hidden
     * and the divider shown. Selection shows only as text colour.
     */
    private static class ConditionDetailDelegate implements ItemDataDelegates<ConditionDetailEntity> {

        @Override
        public int getItemType(List list, int pos) {
            return R.layout.item_filter_condition;
        }

        @Override
        public void handlerWayForItem(ConditionDetailEntity entity, BaseRecyclerAdapter.BaseViewHolder holder, int pos) {
            View ivSelected = holder.getView(R.id.id_item_filter_selected);
            ivSelected.setVisibility(View.GONE);
            holder.getView(R.id.id_item_filter_divider).setVisibility(View.VISIBLE);
            TextView tvTxt = holder.getView(R.id.id_item_filter_tv);
            tvTxt.setText(entity.txt);
            tvTxt.setTextColor(XSResourceUtil.getColor(entity.isSelected ? R.color.colorPrimary : R.color.color_333333));
        }
    }

    private static class ConditionDetailAdapter extends MultiItemAdapter {
        /**
         * The entity currently highlighted. It is used to clear the old flag and to refresh its
         * row when the selection moves.
         */
        private ConditionDetailEntity lastSelect;

        ConditionDetailAdapter() {
            // While mIsFirstLoading is true, the adapter shows its first view. bindFirstView is
            // empty, so that view is shown exactly as inflated.
            mIsFirstLoading = true;
        }

        @Override
        protected void bindFirstView(BaseRecyclerAdapter.BaseViewHolder viewHolder) {

        }

        public void closeFirstLoading() {
            mIsFirstLoading = false;
        }

        /**
         * Replaces the rows in place. lastSelect is left unchanged.
         */
        public void refreshConditionData(List<ConditionDetailEntity> entities) {
            mTList.clear();
            addAll(entities);
        }

        /**
         * Re-selecting the same entity returns with no redraw. Otherwise the new row is flagged
         * and the previous one cleared, then rows are refreshed in this order: the previous index
         * (0 if it is absent), pos, and row 0. Example: lastSelect at 2 and pos 5 refresh 2, 5 and
         * 0. On the first call, indexOf(null) gives -1, so row 0 is used.
         */
        public void selectPosition(int pos) {
            Object item = mTList.get(pos);
            if (item instanceof ConditionDetailEntity) {
                if (item == lastSelect) {
                    return;
                }
                ConditionDetailEntity entity = (ConditionDetailEntity) item;
                entity.isSelected = true;
                if (lastSelect != null) {
                    lastSelect.isSelected = false;
                }
                int index = mTList.indexOf(lastSelect);
                index = index >= 0 ? index : 0;
                notifyItemRangeChanged(index, 1);
                lastSelect = entity;
            }
            // Rows pos and 0 are refreshed even when the item is not a ConditionDetailEntity and
            // its flags were left unchanged.
            notifyItemRangeChanged(pos, 1);
            if (mTList.size() > 0) {
                notifyItemRangeChanged(0, 1);
            }
        }
    }
}
