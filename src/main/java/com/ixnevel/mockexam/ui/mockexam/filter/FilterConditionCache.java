/*
 * Keeps the mock-exam filter choices for four categories, keyed 0 to 3 as area, grade, type and
 * status, and mirrors them into an in-memory map of list scroll and selection positions. The
 * chosen options live in mParams and are saved to and loaded from shared preferences as JSON.
 * getFilterParams turns them into request parameters. The option lists come from the network and
 * are held in a static field; they are fetched only while no list is held. Once the lists arrive,
 * the saved choices are matched by id against them to rebuild the selection positions, and key 4
 * of the memory cache records which category is currently open.
 */
package com.ixnevel.mockexam.ui.mockexam.filter;

import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.ixnevel.corelib.core.network.Api;
import com.ixnevel.corelib.core.network.observer.XSObserver;
import com.ixnevel.corelib.core.network.service.mockexam.entity.mockfilter.MockFilterEntity;
import com.ixnevel.corelib.utils.XSResourceUtil;
import com.ixnevel.corelib.utils.XSSpUtil;
import com.ixnevel.mockexam.R;
import com.galnerex.mrouter.core.BuildConfigs;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description ：模考筛选条件缓存
 * <p>
 */
public class FilterConditionCache {
    /**
     * Eagerly created single instance; the option lists below are static and shared, while mParams
     * belongs to this instance.
     */
    private static FilterConditionCache instance = new FilterConditionCache();
    /**
     * Option lists from the last successful request; null until loaded or after resetCache, and
     * while null syncSelectPosition does nothing.
     */
    private static MockFilterEntity sConditionEntity;
    /**
     * Chosen option per category key 0 to 3; an absent entry or an id of 0 reads as the "all"
     * choice in getFilterTxt.
     */
    private SparseArray<ConditionDetailEntity> mParams = new SparseArray<>();


    /**
     * Clears the loaded option lists, the memory positions and the chosen options, so the next
     * getConditionData call has to go to the network.
     */
    public static void resetCache() {
        sConditionEntity = null;
        MemoryConditionCache.getSingleInstance().reset();
        getSingleInstance().reset();
    }

    public static FilterConditionCache getSingleInstance() {
        return instance;
    }

    /**
     * Order is area, grade, type; the status text is not included.
     */
    public static String[] getConditionTxt() {
        return new String[]{getSingleInstance().getFilterAreaText(),
                getSingleInstance().getFilterGradeText(),
                getSingleInstance().getFilterTypeText()
        };
    }

    public void saveConditionDetail(int key, ConditionDetailEntity entity) {
        mParams.put(key, entity);
    }

    public void reset() {
        mParams.clear();
    }

    /**
     * Maps a category key to display text. Example: key 1 with no entry returns the all-grades
     * string, while an entry with id 5 returns its own txt. When no entry is saved, positon must
     * be 0 to 3 to fit the four-element array.
     */
    private String getFilterTxt(int positon) {
        ConditionDetailEntity entity = mParams.get(positon);
        if (entity == null || entity.id == 0) {
            String[] params = new String[]{
                    XSResourceUtil.getString(R.string.txt_filter_all_mock_exam),
                    XSResourceUtil.getString(R.string.txt_filter_all_grade),
                    XSResourceUtil.getString(R.string.txt_filter_all_category),
                    XSResourceUtil.getString(R.string.txt_filter_all_status)
            };
            return params[positon];
        }
        return entity.txt;
    }

    /**
     * 同步条件选项
     *
     * @param positon
     * @param id
     */
    private void syncSelectPosition(int positon, int id) {
        // Finds the index of the option whose value equals id in this category's list and stores
        // it as both scroll and selected position. Example: area values 0, 3, 7 and id 7 give
        // saveCondition(0, 2, 2). If nothing matches, the memory entry is left as it was.
        if (sConditionEntity == null) {
            return;
        }
        switch (positon) {
            case 0:
                // This needs the network result; if no condition list has been loaded,
                // the method has already returned above.
                List<MockFilterEntity.AreaBean> area = sConditionEntity.getArea();
                int size = area.size();
                for (int i = 0; i < size; i++) {
                    MockFilterEntity.AreaBean bean = area.get(i);
                    if (bean.getValue() == id) {
                        saveCondition(0, i, i);
                        break;
                    }
                }
                break;
            case 1:
                List<MockFilterEntity.GradeBean> grade = sConditionEntity.getGrade();
                int size1 = grade.size();
                for (int i = 0; i < size1; i++) {
                    MockFilterEntity.GradeBean bean = grade.get(i);
                    if (bean.getValue() == id) {
                        saveCondition(1, i, i);
                        break;
                    }
                }
                break;
            case 2:
                List<MockFilterEntity.TypeBean> type = sConditionEntity.getType();
                int size2 = type.size();
                for (int i = 0; i < size2; i++) {
                    MockFilterEntity.TypeBean bean = type.get(i);
                    if (bean.getValue() == id) {
                        saveCondition(2, i, i);
                        break;
                    }
                }
                break;
            case 3:
                List<MockFilterEntity.StatusBean> status = sConditionEntity.getStatus();
                int size3 = status.size();
                for (int i = 0; i < size3; i++) {
                    MockFilterEntity.StatusBean bean = status.get(i);
                    if (bean.getValue() == id) {
                        saveCondition(3, i, i);
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 保存筛选条件到本地磁盘
     */
    public void saveDiskCondition() {
        // Serializes mParams with Gson and stores it under mock_filter_key, replacing any earlier
        // save.
        Gson gson = new Gson();
        String json = gson.toJson(mParams);
        XSSpUtil.getSingleInstance().putString("mock_filter_key", json);
    }

    /**
     * 从磁盘加载缓存
     */
    public void loadDiskCondition() {
        Gson gson = new Gson();
        String json = XSSpUtil.getSingleInstance().getString("mock_filter_key");
        if (!TextUtils.isEmpty(json)) {
            // Parses into a raw SparseArray whose entries come back as Gson LinkedTreeMap objects
            // rather than ConditionDetailEntity, so each one is rebuilt field by field below.
            SparseArray sparseArray = gson.fromJson(json, SparseArray.class);
            if (sparseArray != null) {
                int size = sparseArray.size();
                for (int i = 0; i < size; i++) {
                    int keyAt = sparseArray.keyAt(i);
                    Object obj = sparseArray.get(keyAt);
                    if (obj instanceof LinkedTreeMap) {
                        LinkedTreeMap treeMap = (LinkedTreeMap) obj;
                        /**
                         * 使用round四舍五入处理
                         * gson会将数字解析成double，例如0解析成0.0
                         */
                        ConditionDetailEntity entity = new ConditionDetailEntity();
                        entity.id = (int) Math.round((double) treeMap.get("id"));
                        entity.isSelected = (boolean) treeMap.get("isSelected");
                        entity.txt = (String) treeMap.get("txt");
                        // Loaded entries are added on top of the current ones and replace any
                        // entry with the same key.
                        mParams.put(keyAt, entity);
                    }
                }
            }
        }
    }

    /**
     * 将得到磁盘内的数据，同步到内存中
     * <p>
     * 请求网络数据成功或重新加载时，都需要先同步磁盘内的数据到内存中
     */
    private void syncDiskToMemory() {
        // Any exception from parsing or casting the stored JSON is caught and ignored, so entries
        // put before it stay and the position sync below still runs.
        try {
            loadDiskCondition();
        } catch (Exception e) {

        }
        //接口内数据的变化,会导致内存中的数据与当前选中的不同
        syncConditionToMemory();
    }

    /**
     * 重新从磁盘加载筛选条件
     */
    public void reload() {
        // Both caches are cleared first so that keys missing from the saved JSON do not keep
        // earlier values.
        reset();
        MemoryConditionCache.getSingleInstance().reset();
        syncDiskToMemory();
    }

    /**
     * 将当前的筛选条件，同步到内存中的选中位置
     */
    public void syncConditionToMemory() {
        // For each saved category key 0 to 3, looks up its option index in the loaded lists; other
        // keys are skipped.
        int size = mParams.size();
        for (int i = 0; i < size; i++) {
            int keyAt = mParams.keyAt(i);
            ConditionDetailEntity entity = mParams.get(keyAt);
            switch (keyAt) {
                case 0:
                    syncSelectPosition(0, entity.id);
                    break;
                case 1:
                    syncSelectPosition(1, entity.id);
                    break;
                case 2:
                    syncSelectPosition(2, entity.id);
                    break;
                case 3:
                    syncSelectPosition(3, entity.id);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获取地区筛选名称
     *
     * @return
     */
    public String getFilterAreaText() {
        return getFilterTxt(0);
    }

    /**
     * 获取年级分类名称
     *
     * @return
     */
    public String getFilterGradeText() {
        return getFilterTxt(1);
    }

    /**
     * 获取类型筛选名称
     *
     * @return
     */
    public String getFilterTypeText() {
        return getFilterTxt(2);
    }

    /**
     * 获取状态筛选名称
     *
     * @return
     */
    public String getFilterStatusText() {
        return getFilterTxt(3);
    }


    /**
     * 获取条件选项的参数
     *
     * @return
     */
    public Map<String, String> getFilterParams() {
        // Builds the request parameters from the saved ids. Example: only area saved with id 3
        // gives area=3, grade=0, type=0, status=0.
        HashMap<String, String> map = new HashMap<>();
        int size = mParams.size();
        for (int i = 0; i < size; i++) {
            int keyAt = mParams.keyAt(i);
            ConditionDetailEntity entity = mParams.get(keyAt);
            switch (keyAt) {
                case 0:
                    map.put("area", String.valueOf(entity.id));
                    break;
                case 1:
                    map.put("grade", String.valueOf(entity.id));
                    break;
                case 2:
                    map.put("type", String.valueOf(entity.id));
                    break;
                case 3:
                    map.put("status", String.valueOf(entity.id));
                    break;
                default:
                    break;
            }
        }
        //未设置的条件默认传0
        if (!map.containsKey("area")) {
            map.put("area", "0");
        }
        if (!map.containsKey("type")) {
            map.put("type", "0");
        }
        if (!map.containsKey("grade")) {
            map.put("grade", "0");
        }
        if (!map.containsKey("status")) {
            map.put("status", "0");
        }
        return map;
    }


    /**
     * 获取筛选条件列表
     */
    public void getConditionData(XSObserver<MockFilterEntity> xsObserver) {
        // Only the access token is sent; the response's data field is cast to MockFilterEntity.
        HashMap<String, String> map = new HashMap<>();
        map.put("access-token", BuildConfigs.getInstance().getAccessToken());
        Observable<MockFilterEntity> observable =
                Api.instance().getMockExamService()
                        .getMockExamCondition(map)
                        .subscribeOn(Schedulers.io())
                        .map(listBaseEntity -> {
                            if (listBaseEntity == null) {
                                return null;
                            }
                            MockFilterEntity mockFilterEntity = (MockFilterEntity) listBaseEntity.data;
                            // The lists are stored before syncing because syncSelectPosition
                            // returns early while sConditionEntity is null; this step runs on the
                            // io scheduler.
                            sConditionEntity = mockFilterEntity;
                            //联网成功后，同步筛选结果到内存
                            syncDiskToMemory();
                            return mockFilterEntity;
                        })
                        .observeOn(AndroidSchedulers.mainThread());

        // concat subscribes to the network observable only after the first source completes, and
        // firstElement stops after one item. A held list is therefore emitted without a request,
        // and the network is used only when sConditionEntity is null.
        Observable
                .concat(Observable.create(emitter -> {
                    if (sConditionEntity != null) {
                        emitter.onNext(sConditionEntity);
                    }
                    emitter.onComplete();
                }), observable)
                .firstElement()
                .toObservable()
                .subscribe(new XSObserver<MockFilterEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        xsObserver.onSubscribe(d);
                    }

                    @Override
                    public void onNext(MockFilterEntity mockFilterEntity) {
                        // The caller always receives the static field, which holds the latest
                        // list.
                        if (mockFilterEntity != null) {
                            sConditionEntity = mockFilterEntity;
                        }
                        xsObserver.onNext(sConditionEntity);
                    }

                    @Override
                    public void onComplete() {
                        xsObserver.onComplete();
                    }
                });
    }

    /**
     * 获取筛选中的选项
     *
     * @return
     */
    public int getSelectCondition() {
        // Key 4 holds the open category index in selectPosition; an unsaved key yields a new
        // Condition with 0, so this returns 0 by default.
        MemoryConditionCache.Condition condition = getCondition(4);
        return condition != null ? condition.selectPosition : 0;
    }

    /**
     * 保存当前选中的筛选
     */
    public void saveSelectCondition(int id) {
        // Stores the category index as selectPosition under key 4, with scroll position 0.
        saveCondition(4, 0, id);
    }

    /**
     * 根据当前的筛选条件，更新选中的详细选项
     *
     * @param id 条件选项
     */
    public void saveSelectConditionDetail(int id) {
        // Looks up the open category from key 4, then sets that category's selected position to id
        // while keeping its scroll position. Example: with category 2 open and id 5,
        // selectPosition 5 is stored under key 2.
        int selectId = getSelectCondition();
        MemoryConditionCache.Condition condition = getCondition(selectId);
        if (condition == null) {
            condition = MemoryConditionCache.create(0, 1);
        }
        condition.selectPosition = id;
        saveCondition(selectId, condition);
    }

    /**
     * 保存内存筛选条件的检索历史
     *
     * @param key
     * @param scrollPosition 当前条目位置
     * @param selectPosition 当前选中的位置
     */
    void saveCondition(int key, int scrollPosition, int selectPosition) {
        MemoryConditionCache.Condition condition = MemoryConditionCache.create(scrollPosition, selectPosition);
        MemoryConditionCache.getSingleInstance().saveCondition(key, condition);
    }

    void saveCondition(int key, MemoryConditionCache.Condition condition) {
        MemoryConditionCache.getSingleInstance().saveCondition(key, condition);
    }

    /**
     * 获取内存中的筛选条件
     *
     * @param key
     */
    public MemoryConditionCache.Condition getCondition(int key) {
        return MemoryConditionCache.getSingleInstance().getCondition(key);
    }

    /**
     * Process-wide map from key to a scroll and select pair; keys 0 to 3 are filter categories and
     * key 4 is the open category.
     */
    static class MemoryConditionCache {

        static MemoryConditionCache instance = new MemoryConditionCache();
        private final SparseArray<Condition> mMap = new SparseArray<>();

        public static MemoryConditionCache getSingleInstance() {
            return instance;
        }

        public static Condition create(int position, int selectPosition) {
            return new Condition(position, selectPosition);
        }


        /**
         * 清空所有的筛选缓存
         */
        public void reset() {
            mMap.clear();
        }

        /*
         *保存条件
         * */
        void saveCondition(int key, Condition condition) {
            mMap.put(key, condition);
        }


        /**
         * Never returns null: a missing key gives a new Condition(0, 0) that is not stored, so
         * changes to it are lost unless saved back.
         */
        Condition getCondition(int key) {
            Condition condition = mMap.get(key);
            return condition == null ? create(0, 0) : condition;
        }


        /**
         * 数据结构
         */
        static class Condition {

            /**
             * scrollPosition is the list item to scroll to; selectPosition is the chosen item or,
             * under key 4, the category index.
             */
            int scrollPosition;
            int selectPosition;

            Condition(int position, int selectPosition) {
                this.scrollPosition = position;
                this.selectPosition = selectPosition;
            }
        }
    }
}
