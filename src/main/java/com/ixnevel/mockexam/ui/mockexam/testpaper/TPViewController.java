/*
 * Builds the on-screen views for one test-paper entry at a time inside a host FrameLayout.
 * createBaseViewForType takes an entry from the list given to the constructor and branches on its
 * category and categoryFlag. It usually clears the host and inflates a fresh root, then fills that
 * root through the create helpers, which inflate title, text, picture, edit and choice views and
 * give them ids parsed from entity ids. Most builders end by passing the entity and the filled
 * container to the registered callback, so the callback should be set before pages are built. Text
 * typed into answer boxes is written straight back into the entities, and one category can append
 * further entries below those already shown instead of replacing them.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ui.utils.DeviceUtil;
import com.example.ui.utils.DisplayUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.ixnevel.corelib.utils.ImageLoaderUtils;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.entity.v0.choice.ChoiceEntity;
import com.ixnevel.mockexam.entity.v0.choice.ChoiceItemEntity;
import com.ixnevel.mockexam.entity.v0.testpager.TestPaperEntity;
import com.ixnevel.mockexam.widget.ListeningChoiceView;

import java.util.ArrayList;
import java.util.List;

/**
 * this class only to create TestPager view
 */

public class TPViewController {
    private       Context             mContext;                                                //上下文
    /**
     * Host container. Every page build except the category 174 append path removes its children
     * and adds a new root.
     */
    private       FrameLayout         mCoreLayout;                                             //core layout
    /**
     * The constructor replaces this initializer with the caller's list, so both refer to the same
     * entries and the answers typed later end up in them.
     */
    private       List<TestPaperEntity> mFinalTestPaperLists        = new ArrayList<>();     //试卷所有数据
    /**
     * Null until setTPViewControllerCallback is called. Every call site checks it, so without a
     * callback the views are still built but no one is notified.
     */
    private TPViewControllerCallback mTPViewControllerCallback;                                    //回调

    /**
     * Only stores references. Nothing is built until createBaseViewForType is called.
     */
    public TPViewController(Context context, FrameLayout coreView, List<TestPaperEntity> allData) {
        mContext = context;
        mCoreLayout = coreView;
        mFinalTestPaperLists = allData;
    }


    /**
     * only create view for index of item
     *
     * @param index
     */
    public void createBaseViewForType(int index) {
        // An index at or past the end is ignored and leaves the current page as it is. A negative
        // index is not checked, so get throws.
        if (index >= mFinalTestPaperLists.size()) {
            return;
        }
        TestPaperEntity testPaperEntity = mFinalTestPaperLists.get(index);
        // Category codes are matched as they stand. A category not listed here builds nothing and
        // leaves the host unchanged.
        if (testPaperEntity.category == 106) {                                         //选择题
            ViewGroup viewGroup = addSlideRootView();
            createChoiceViewFor106(testPaperEntity, viewGroup);
        } else if (testPaperEntity.category == 160) {                                   //部分朗读
            // Within category 160 the flag picks both the root and the builder: 1607691 uses the
            // non-scrolling root with the generic builder, 1600 uses the scrolling root with the
            // same builder, and any other value uses the read-aloud builder.
            if (testPaperEntity.categoryFlag == 1607691) {
                ViewGroup viewGroup = addRootView();
                createViewFor173(testPaperEntity, viewGroup, true);
            } else if (testPaperEntity.categoryFlag == 1600) {
                ViewGroup viewGroup = addSlideRootView();
                createViewFor173(testPaperEntity, viewGroup, true);
            } else {
                ViewGroup viewGroup = addRootView();
                createReadAloudViewFor160(testPaperEntity, viewGroup);
            }
        } else if (testPaperEntity.category == 161) {
            ViewGroup viewGroup = addSlideRootView();
            createReadAloudViewFor161(testPaperEntity, viewGroup);
        } else if (testPaperEntity.category == 162) {
            ViewGroup viewGroup = addRootView();
            createOralExpressionViewFor162(testPaperEntity, viewGroup);
        } else if (testPaperEntity.category == 171) {
            // These two flags go to the generic builder and all other flags go to
            // createViewFor171. Both paths use the scrolling root.
            if (testPaperEntity.categoryFlag == 171020 || testPaperEntity.categoryFlag == 171755) {
                ViewGroup viewGroup = addSlideRootView();
                createViewFor173(testPaperEntity, viewGroup, true);
            } else {
                ViewGroup viewGroup = addSlideRootView();
                createViewFor171(testPaperEntity, viewGroup);
            }
        } else if (testPaperEntity.category == 174) {
            // The append path does not clear the host. It looks up item_list in the layout already
            // showing, so an earlier call must have built a scrolling root for the lookup to find
            // anything.
            if (testPaperEntity.addViewFlag) {                                               // add more one view
                final ViewGroup itemList = (ViewGroup) mCoreLayout.findViewById(R.id.item_list);
                final int childCount = itemList.getChildCount();
                // lock the answers already entered in earlier views
                for (int i = 0; i < childCount; i++) {
                    View view = itemList.getChildAt(i);
                    Object tag = view.getTag();
                    // In this class only createEditView sets an EditText as a tag, so this greys
                    // out and disables the answer boxes shown so far, while boxes added below stay
                    // editable.
                    if (tag != null && tag instanceof EditText) {
                        EditText editText = ((EditText) tag);
                        editText.setTextColor(Color.GRAY);
                        editText.setFocusable(false);
                        editText.setFocusableInTouchMode(false);
                    }
                }
                // The list's own tag records whether an append has happened. The first append
                // builds the entry's views here, and later appends add nothing here and only pass
                // the list to the callback.
                if (itemList.getTag()==null) {
                    itemList.setTag(true);
                    createViewFor173(testPaperEntity, itemList, true);
                } else {
                    if (mTPViewControllerCallback != null) {
                        mTPViewControllerCallback.tpViewController(testPaperEntity, itemList);
                    }
                }
                FrameLayout frameLayout = (FrameLayout) mCoreLayout;
                // The scroll waits 500 ms so the appended views have been measured. It then lines
                // up the bottom of the list with the bottom of the scroll view: for example, a
                // list 2400 px tall in a 1600 px viewport scrolls to y = 800.
                frameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // nsv_root is looked up inside the runnable, after the delay, and must
                        // exist in the layout showing at that time.
                        final NestedScrollView sv = (NestedScrollView) mCoreLayout.findViewById(R.id.nsv_root);
                        int height = itemList.getMeasuredHeight();
                        int y = height;
                        sv.scrollTo(0, y - sv.getHeight());
                    }
                }, 500);
            } else {                                                                     // first view
                // The first entry of this category starts a fresh scrolling page.
                ViewGroup viewGroup = addSlideRootView();
                createViewFor174(testPaperEntity, viewGroup, true);
            }

        } else if (testPaperEntity.category == 173) {
            ViewGroup viewGroup = addSlideRootView();
            createViewFor173(testPaperEntity, viewGroup, true);
        }
    }

    /**
     * 1.添加rootView
     * 2.滑动root View
     */
    private ViewGroup addSlideRootView() {
        // Replaces whatever page was shown. The returned inner list, not the inflated root, is
        // where the builders add their views and where the category 174 append path looks later.
        mCoreLayout.removeAllViews();
        ViewGroup rootLayout = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.view_core_choice, null);
        ViewGroup vg = (ViewGroup) rootLayout.findViewById(R.id.item_list);
        mCoreLayout.addView(rootLayout);
        return vg;
    }

    private ViewGroup addRootView() {
        // Clears the host the same way as addSlideRootView, but returns the inflated root itself
        // for filling.
        mCoreLayout.removeAllViews();
        ViewGroup rootLayout = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.view_core_oral_language, null);
        mCoreLayout.addView(rootLayout);
        return rootLayout;
    }

    /**
     * create choice view
     * 生成一个选择题的View，一般包含三个部分：1大题名称  2大题要求  3选项
     */
    private void createChoiceViewFor106(TestPaperEntity testPaperEntity, ViewGroup parent) {
        // Two shapes. Any stitleType other than 21 turns the children into the options of a single
        // choice view. With 21, each child is its own question and that child's children are its
        // options.
        if (testPaperEntity.stitleType != 21) {
            //题目信息： 大题名  大题要求  选项
            List<TestPaperEntity> item = testPaperEntity.child;
            View descriptionView = createDescriptionView(testPaperEntity.description);//大题描述
            parent.addView(descriptionView);
            addPicView(parent, testPaperEntity);                                 // 大题要求图片
            //split item
            ChoiceEntity choiceEntity = new ChoiceEntity();
            // The choice view takes this id in createChoiceView, so it must parse as an int.
            choiceEntity.id = testPaperEntity.id;
            choiceEntity.title = testPaperEntity.astring;

            List<ChoiceItemEntity> choiceItemEntityList = new ArrayList<>();
            boolean isSortQuestion = false;
            for (int i = 0; i < item.size(); i++) {
                ChoiceItemEntity choiceItemEntity = new ChoiceItemEntity();
                TestPaperEntity paperEntity = item.get(i);
                String name = getName(paperEntity);                                               //cell name
                String url = getPicUrl(paperEntity);                                             //pic url
                choiceItemEntity.name = name;
                choiceItemEntity.pic = url;
                choiceItemEntityList.add(choiceItemEntity);
                // The flag is overwritten on every pass, so only the last option decides whether
                // the group is shown in sort mode.
                isSortQuestion = isOpenSortChoiceView(paperEntity);
            }
            choiceEntity.choiceItems = choiceItemEntityList;
            View choiceView = createChoiceView(choiceEntity, isSortQuestion);
            parent.addView(choiceView);
        } else {
            //题目信息：大题名  大题要求  大题
            List<TestPaperEntity> child = testPaperEntity.child;
            //add big title and content
            View descriptionView = createDescriptionView(testPaperEntity.description);//大题描述
            parent.addView(descriptionView);
            //add  subtitle and content
            //add question pic
            View smallView = createSmallDescriptionView(testPaperEntity.astring);
            if (smallView != null) {
                parent.addView(smallView);
            }
            // A null child list stops here, before the callback at the end is reached.
            if (child == null) {
                return;
            }
            if (child.size() > 0) {
                // One picture for the whole group comes from the first child's description entity,
                // not from the child itself.
                addPicView(parent, child.get(0).description); // 拼贴展示的题目
            }
            boolean isSortQuestion = false;
            for (int i = 0; i < child.size(); i++) {
                TestPaperEntity childEntity = child.get(i); //题目信息：代表小题
                ChoiceEntity choiceEntity = new ChoiceEntity();
                choiceEntity.id = childEntity.id;
                choiceEntity.title = childEntity.astring; //题目
                // Each question's own child list must be present. Its entries become that
                // question's options.
                List<TestPaperEntity> grandsonChild = childEntity.child; //小题中的下一级（题目下方选项的第一级parent）
                List<ChoiceItemEntity> choiceItemEntityList = new ArrayList<>();

                for (int j = 0; j < grandsonChild.size(); j++) {
                    TestPaperEntity paperEntity = grandsonChild.get(j);
                    String name = getName(paperEntity);                                               //cell name
                    String url = getPicUrl(paperEntity);                                             //pic url
                    ChoiceItemEntity choiceItemEntity = new ChoiceItemEntity();
                    choiceItemEntity.name = name;
                    choiceItemEntity.pic = url;
                    choiceItemEntityList.add(choiceItemEntity);
                    isSortQuestion = isOpenSortChoiceView(paperEntity);
                }
                choiceEntity.choiceItems = choiceItemEntityList;
                // The same last-option rule for the sort flag applies here, once per question.
                View choiceView = createChoiceView(choiceEntity, isSortQuestion);    //选择题：答案自动排序
                parent.addView(choiceView);
            }
        }
        // Called last so the callback sees the container with all views already added.
        if (mTPViewControllerCallback != null) {
            mTPViewControllerCallback.tpViewController(testPaperEntity, parent);
        }
    }

    /**
     * add pic view
     *
     * @param frameLayout
     */
    private void addPicView(ViewGroup frameLayout, TestPaperEntity testPaperEntity) {
        // Nothing is added when the entity is null or has no picture path, so callers may pass
        // optional description entities.
        if (testPaperEntity == null) {
            return;
        }
        FrameLayout rootLayout = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.view_mm_item_image, null);
        SimpleDraweeView view = (SimpleDraweeView) rootLayout.findViewById(R.id.paper_pic);
        if (view == null) {
            return;
        }
        String url = getPicUrl(testPaperEntity);
        if (!TextUtils.isEmpty(url)) {
            view.setVisibility(View.VISIBLE);
            ImageLoaderUtils.loadImage(view, url);
            // The display width is the screen width minus 40 dp. setControllerListener sizes the
            // image to that width once it has loaded.
            setControllerListener(view, url, DeviceUtil.getScreenWidth(mContext) - DisplayUtil.dip2px(mContext, 40));
            frameLayout.addView(rootLayout);
        }
    }

    /**
     * is true sort question
     *
     * @param childEntity
     * @return
     */
    private boolean isOpenSortChoiceView(TestPaperEntity childEntity) {
        String url = getPicUrl(childEntity);
        String name = getName(childEntity);
        // An option counts as a sort item when it has neither a picture path nor a name.
        boolean isSortQuestion = TextUtils.isEmpty(url) && TextUtils.isEmpty(name);
        return isSortQuestion;
    }

    private String getPicUrl(TestPaperEntity paperEntity) {
        if (paperEntity == null) {
            return "";
        }
        String url = "";
        // pic takes precedence over picUrl, and either one is appended to the same fixed host
        // prefix. An entity with neither field, or a null entity, gives an empty string.
        if (!TextUtils.isEmpty(paperEntity.pic)) {
            url = "http://data.paperhost.example" + paperEntity.pic;
        } else if (!TextUtils.isEmpty(paperEntity.picUrl)) {
            url = "http://data.paperhost.example" + paperEntity.picUrl;
        }
        return url;
    }

    private String getName(TestPaperEntity paperEntity) {
        if (paperEntity == null) {
            return "";
        }
        // Only a null entity is turned into an empty string. A null astring is returned as null.
        return paperEntity.astring;
    }

    /**
     * only create  view for 160like
     */
    private void createReadAloudViewFor160(TestPaperEntity testPaperEntity, ViewGroup viewGroup) {
        //题目信息：大题名  大题要求
        View descriptionView = createDescriptionView(testPaperEntity.description); //大题描述
        // Description first, then the read-aloud block, then the callback.
        // createOralExpressionViewFor162 builds the same sequence.
        viewGroup.addView(descriptionView);
        View readAlouderView = createReadAloudView(testPaperEntity);
        viewGroup.addView(readAlouderView);
        if (mTPViewControllerCallback != null) {
            mTPViewControllerCallback.tpViewController(testPaperEntity, viewGroup);
        }
    }

    /**
     * only create  view for 161like
     */
    private void createReadAloudViewFor161(TestPaperEntity testPaperEntity, ViewGroup viewGroup) {

        // categoryFlag picks one of four layouts. Values other than 0, 1 and 161010 fall through
        // to the generic createViewFor173.
        if (testPaperEntity.categoryFlag == 0) {
            View descriptionView = createDescriptionViewNew(false, testPaperEntity); //大题描述
            viewGroup.addView(descriptionView);

            List<TestPaperEntity> questionDesFor161 = testPaperEntity.questionDesFor161;
            if (questionDesFor161 != null && questionDesFor161.size() > 0) {
                TestPaperEntity top = new TestPaperEntity();
                List<TestPaperEntity> subChild = new ArrayList<>();
                for (int i = 0; i < questionDesFor161.size(); i++) {
                    if (i == 0) {
                        top = questionDesFor161.get(0);
                    } else {
                        subChild.add(questionDesFor161.get(i));
                    }
                    // In this branch every description entry, the first one included, becomes its
                    // own text cell.
                    View view = createCellView(questionDesFor161.get(i));
                    viewGroup.addView(view);
                }
            }
            View layout = LayoutInflater.from(mContext).inflate(R.layout.view_test_pager_item_content, null);
            // The item takes the entity's id and its title takes that id plus one: for example, id
            // "305" gives 305 and 306. A non-numeric id makes parseInt throw.
            layout.setId(Integer.parseInt(testPaperEntity.id));

            TextView titleView = (TextView) layout.findViewById(R.id.paper_title);
            // With display == 1 the trimmed astring is shown. Any other value shows flag instead.
            titleView.setText(testPaperEntity.display == 1 ? testPaperEntity.astring.trim() : testPaperEntity.flag);
            titleView.setId(Integer.parseInt(testPaperEntity.id) + 1);
            viewGroup.addView(layout);

            if (mTPViewControllerCallback != null) {
                mTPViewControllerCallback.tpViewController(testPaperEntity, viewGroup);
            }
        } else if (testPaperEntity.categoryFlag == 1) {
            View descriptionView;
            // Without description entries, only the big-question header is shown and no title item
            // is added. With entries, the first becomes the heading and the rest form its body.
            if (testPaperEntity.questionDesFor161 == null) {
                descriptionView = createDescriptionViewNew(false, testPaperEntity); //大题描述
                viewGroup.addView(descriptionView);
            } else {
                List<TestPaperEntity> questionDesFor161 = testPaperEntity.questionDesFor161;
                if (questionDesFor161 != null && questionDesFor161.size() > 0) {
                    TestPaperEntity top = new TestPaperEntity();
                    List<TestPaperEntity> subChild = new ArrayList<>();
                    for (int i = 0; i < questionDesFor161.size(); i++) {
                        if (i == 0) {
                            top = questionDesFor161.get(0);
                        } else {
                            subChild.add(questionDesFor161.get(i));
                        }
                    }
                    descriptionView = createDescriptionViewFor161(top, subChild); //大题描述
                    viewGroup.addView(descriptionView);
                }

                View layout = LayoutInflater.from(mContext).inflate(R.layout.view_test_pager_item_content, null);
                layout.setId(Integer.parseInt(testPaperEntity.id));

                TextView titleView = (TextView) layout.findViewById(R.id.paper_title);
                titleView.setText(testPaperEntity.display == 1 ? testPaperEntity.astring.trim() : testPaperEntity.flag);
                titleView.setId(Integer.parseInt(testPaperEntity.id) + 1);
                viewGroup.addView(layout);
            }
            if (mTPViewControllerCallback != null) {
                mTPViewControllerCallback.tpViewController(testPaperEntity, viewGroup);
            }
        } else if (testPaperEntity.categoryFlag == 161010) {
            View descriptionView = createDescriptionViewNew(false, testPaperEntity); //大题描述
            viewGroup.addView(descriptionView);

            if (testPaperEntity.description != null) {
                // A nested description is shown in the small style, and its content view takes the
                // description's own id.
                View smallDescriptionView = createSmallDescriptionView(testPaperEntity.description.astring); //大题描述
                if (smallDescriptionView != null) {
                    View contentView = smallDescriptionView.findViewById(R.id.paper_content_small);
                    contentView.setId(Integer.parseInt(testPaperEntity.description.id));
                    viewGroup.addView(smallDescriptionView);
                }
            }
            View layout = LayoutInflater.from(mContext).inflate(R.layout.view_test_pager_item_content, null);
            layout.setId(Integer.parseInt(testPaperEntity.id));

            TextView titleView = (TextView) layout.findViewById(R.id.paper_title);
            titleView.setText(testPaperEntity.display == 1 ? testPaperEntity.astring.trim() : testPaperEntity.flag);
            titleView.setId(Integer.parseInt(testPaperEntity.id) + 1);
            viewGroup.addView(layout);
            if (mTPViewControllerCallback != null) {
                mTPViewControllerCallback.tpViewController(testPaperEntity, viewGroup);
            }
        } else {
            // Any other flag is rendered as a generic question list with its header.
            createViewFor173(testPaperEntity, viewGroup, true);
        }
    }

    /**
     * only create  view for 162like
     */
    private void createOralExpressionViewFor162(TestPaperEntity testPaperEntity, ViewGroup viewGroup) {
        //题目信息：大题名  大题要求
        View descriptionView = createDescriptionView(testPaperEntity.description); //大题描述
        viewGroup.addView(descriptionView);
        // Uses the same read-aloud block as category 160.
        View readAlouderView = createReadAloudView(testPaperEntity);
        viewGroup.addView(readAlouderView);
        if (mTPViewControllerCallback != null) {
            mTPViewControllerCallback.tpViewController(testPaperEntity, viewGroup);
        }
    }

    /**
     * only for only title data set question
     */
    private void createViewFor171(TestPaperEntity testPaperEntity, ViewGroup viewGroup) {
        // Shows the header, then the entity's own text and each questionFor171 entry as separate
        // text views, each keyed by its entity id.
        View descriptionView = createDescriptionViewNew(false, testPaperEntity); //大题描述
        viewGroup.addView(descriptionView);
        FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.view_test_pager_title, null);
        TextView titleView = (TextView) frameLayout.findViewById(R.id.paper_title);
        TextView contentView = (TextView) frameLayout.findViewById(R.id.paper_content);
        // The title slot of the shared layout is hidden, so only the content line is used.
        titleView.setVisibility(View.GONE);
        String asting = testPaperEntity.astring;
        contentView.setText(asting.trim());
        contentView.setId(Integer.parseInt(testPaperEntity.id));
        viewGroup.addView(frameLayout);

        // questionFor171 is iterated without a null check, so this path needs the list to be
        // present, even if it is empty.
        List<TestPaperEntity> questionFor171 = testPaperEntity.questionFor171;
        for (int i = 0; i < questionFor171.size(); i++) {
            TestPaperEntity paperEntity = questionFor171.get(i);
            FrameLayout rootLayout = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.view_test_pager_title, null);
            TextView title = (TextView) rootLayout.findViewById(R.id.paper_title);
            TextView contentTv = (TextView) rootLayout.findViewById(R.id.paper_content);
            title.setVisibility(View.GONE);
            contentTv.setText(paperEntity.astring.trim());
            contentTv.setId(Integer.parseInt(paperEntity.id));
            viewGroup.addView(rootLayout);
        }

        if (mTPViewControllerCallback != null) {
            mTPViewControllerCallback.tpViewController(testPaperEntity, viewGroup);
        }
    }

    /**
     * only for only title data set question
     */
    private void createViewFor173(TestPaperEntity testPaperEntity, ViewGroup viewGroup, boolean needCreateDescription) {
        //题目信息：大题名  大题要求
        if (needCreateDescription) {
            // needCreateDescription is false only when createViewFor174 has already added the
            // header.
            View descriptionView = createDescriptionViewNew(false, testPaperEntity); //大题描述
            viewGroup.addView(descriptionView);
        }
        List<TestPaperEntity> questionFor173 = testPaperEntity.questionFor173;
        // A null question list returns before the callback, so the callback is not told about such
        // a page.
        if (questionFor173 == null) {
            return;
        }
        for (int i = 0; i < questionFor173.size(); i++) {
            TestPaperEntity paperEntity = questionFor173.get(i);
            // Entries are rendered by stitleType and any type not listed is skipped. continue
            // moves on to the next entry of the loop, not just out of the switch.
            switch (paperEntity.stitleType) {
                case 2:
                    //题目
                    if (TextUtils.isEmpty(paperEntity.astring)) {
                        continue;
                    }
                    View cellView1 = createCellView(paperEntity);
                    viewGroup.addView(cellView1);
                    break;
                case 3:
                    //题目
                    if (TextUtils.isEmpty(paperEntity.astring)) {
                        continue;
                    }
                    View cellView = createCellView(paperEntity);
                    viewGroup.addView(cellView);
                    break;
                case 5: //edit
                    // Type 5 is dropped only when the text and all three sound or link fields are
                    // empty. A "###" marker in the text turns it into an answer box; otherwise it
                    // is plain text.
                    if (TextUtils.isEmpty(paperEntity.astring) && TextUtils.isEmpty(paperEntity.soundEng)
                            && TextUtils.isEmpty(paperEntity.soundEngUrl) && TextUtils.isEmpty(paperEntity.engUrl)
                            ) {
                        continue;
                    }
                    if (paperEntity.astring.contains("###")){
                        viewGroup.addView(createEditView(paperEntity));
                    }else {
                        viewGroup.addView(createCellView(paperEntity));
                    }
                    break;
                case 6: //pic
                    // Type 6 needs pic itself. A picUrl alone does not qualify here.
                    if (TextUtils.isEmpty(paperEntity.pic)) {
                        continue;
                    }
                    viewGroup.addView(createPicView(paperEntity));
                    break;
                case 21:  //title only
                    if (TextUtils.isEmpty(paperEntity.astring)) {
                        continue;
                    }
                    viewGroup.addView(createCellView(paperEntity));
                    break;
            }
        }
        if (mTPViewControllerCallback != null) {
            mTPViewControllerCallback.tpViewController(testPaperEntity, viewGroup);
        }
    }

    private View createEditView(final TestPaperEntity entity) {
        FrameLayout layout = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.view_test_pager_edit_text, null);
        TextView num = (TextView) layout.findViewById(R.id.answer_num);
        EditText editText = (EditText) layout.findViewById(R.id.answer_text);
        String asting = entity.astring.trim();
        // The text before the first '#' becomes the label: "3###" splits to ["3"] and "(2)###x" to
        // ["(2)", "", "", "x"]. split drops trailing empty strings, so text made only of '#' gives
        // an empty array, which the length check covers.
        String[] split = asting.split("#");
        if (split.length > 0) {
            String label = split[0];
            num.setText(label);
            // The label view, not the answer box, takes the entity id.
            num.setId(Integer.parseInt(entity.id));
        }
        // The container's tag holds the EditText so the category 174 append path can find it and
        // lock it later.
        layout.setTag(editText);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable data) {
                // Every edit is written straight into the entity's answer field, so answers live
                // in the entity objects reached through the controller's list rather than in the
                // views.
                entity.answer = data.toString();
            }
        });
        return layout;
    }

    private View createPicView(TestPaperEntity entity) {
        FrameLayout layout = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.view_mm_item_image, null);
        SimpleDraweeView view = (SimpleDraweeView) layout.findViewById(R.id.paper_pic);
        // The image view, not its container, takes the entity id. The URL is built the same way as
        // in getPicUrl, and the caller has already required pic to be non-empty.
        view.setId(Integer.parseInt(entity.id));
        String url = "";
        if (!TextUtils.isEmpty(entity.pic)) {
            url = "http://data.paperhost.example" + entity.pic;
        } else if (!TextUtils.isEmpty(entity.picUrl)) {
            url = "http://data.paperhost.example" + entity.picUrl;
        }
        ImageLoaderUtils.loadImage(view, url);
        setControllerListener(view, url, DeviceUtil.getScreenWidth(mContext) - DisplayUtil.dip2px(mContext, 40));
        return layout;
    }

    private View createCellView(TestPaperEntity paperEntity) {
        FrameLayout rootLayout = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.view_test_pager_title, null);
        TextView title = (TextView) rootLayout.findViewById(R.id.paper_title);
        TextView contentTv = (TextView) rootLayout.findViewById(R.id.paper_content);
        title.setVisibility(View.GONE);
        // An entity that is null or has no astring gives an empty cell whose text view keeps its
        // layout id.
        if (paperEntity == null || TextUtils.isEmpty(paperEntity.astring)) {
            return rootLayout;
        }
        // With display == 1 the astring is shown as HTML; otherwise flag is shown if present.
        // Entries with categoryFlag 1607691 are converted to half-width first, and type 5 among
        // them uses the font bundled in assets.
        if (paperEntity.display == 1) {
            if (paperEntity.categoryFlag == 1607691) {
                if (paperEntity.stitleType == 5){
                    contentTv.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/segoeui.ttf"));
                }else {
                    contentTv.setTypeface(Typeface.DEFAULT);
                }
                contentTv.setText(Html.fromHtml(ToDBC(paperEntity.astring).trim()));
            } else {
                contentTv.setText(Html.fromHtml(paperEntity.astring.trim()));
            }
        } else if (!TextUtils.isEmpty(paperEntity.flag)) {
            contentTv.setText(Html.fromHtml(paperEntity.flag.trim()));
        }

        // Reached whenever astring is non-empty, even if display is not 1 and flag is empty, so
        // such a cell is blank but still carries the id.
        contentTv.setId(Integer.parseInt(paperEntity.id));
        return rootLayout;
    }

    //全角转半角
    private String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // 12288 is the ideographic space (U+3000) and becomes an ordinary space.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            // Full-width forms 65281 to 65374 (U+FF01 to U+FF5E) map to ASCII 33 to 126 by
            // subtracting 65248. For example, full-width 'Ａ' 65313 becomes 'A' 65. Other
            // characters are left alone.
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /**
     * only for only title data set question
     */
    private void createViewFor174(TestPaperEntity testPaperEntity, ViewGroup viewGroup, boolean needCreateDescription) {
        //题目信息：大题名  大题要求
        if (needCreateDescription) {
            View descriptionView = createDescriptionViewNew(false, testPaperEntity); //大题描述
            viewGroup.addView(descriptionView);
        }

        // Flag 161020 is handed whole to createViewFor173, with that method's header enabled.
        if (testPaperEntity.categoryFlag == 161020) {
            createViewFor173(testPaperEntity, viewGroup, true);
        } else {
            int pageFlag = testPaperEntity.pageFlag;
            // A pageFlag of zero or less renders the question list without a second header. A
            // positive pageFlag shows two title-only lines, the entity's text and then
            // questionFor174's text, each keyed by its own id, so questionFor174 must be present.
            if (pageFlag <= 0) {
                //题目
                createViewFor173(testPaperEntity, viewGroup, false);
            } else {
                FrameLayout layout = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.view_test_pager_title_only, null);
                TextView contentView = (TextView) layout.findViewById(R.id.paper_content);
                contentView.setId(Integer.parseInt(testPaperEntity.id));
                contentView.setText(testPaperEntity.astring.trim());
                viewGroup.addView(layout);

                TestPaperEntity questionFor174 = testPaperEntity.questionFor174;
                FrameLayout layout1 = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.view_test_pager_title_only, null);
                TextView content = (TextView) layout1.findViewById(R.id.paper_content);
                content.setId(Integer.parseInt(questionFor174.id));
                content.setText(questionFor174.astring.trim());
                viewGroup.addView(layout1);

                if (mTPViewControllerCallback != null) {
                    mTPViewControllerCallback.tpViewController(testPaperEntity, viewGroup);
                }
            }
        }
    }

    private View createDescriptionViewNew(boolean isTitle, TestPaperEntity childChildren) {
        if (childChildren == null) {
            return null;
        }
        FrameLayout layout = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.view_test_pager_title, null);
        TextView title = (TextView) layout.findViewById(R.id.paper_title);
        TextView content = (TextView) layout.findViewById(R.id.paper_content);

        TestPaperEntity bigQuestion = childChildren.bigQuestion;
        TestPaperEntity bigQuestionDes = childChildren.bigQuestionDes;
        TestPaperEntity bigQuestionDes2 = childChildren.bigQuestionDes2;
        // The whole header is hidden only when both bigQuestion and bigQuestionDes are missing,
        // even if bigQuestionDes2 has text.
        if (bigQuestion == null && bigQuestionDes == null) {
            layout.setVisibility(View.GONE);
        }
        if (bigQuestion != null) {
            // isTitle adds the flag and a space in front. Every call in this class passes false,
            // so only the trimmed astring is used.
            String asting = isTitle ? bigQuestion.flag + " " + bigQuestion.astring : "" + bigQuestion.astring.trim();
            title.setText(asting);
        } else {
            title.setVisibility(View.GONE);
        }
        String contentStr = "";
        if (bigQuestionDes != null) {
            contentStr = TextUtils.isEmpty(bigQuestionDes.astring) ? "" : bigQuestionDes.astring.trim();
        }
        if (bigQuestionDes2 != null) {
            // A non-empty second description goes on a new line: "Listen" and "Answer" give
            // "Listen\nAnswer". If the first part is empty, the result starts with a newline.
            contentStr = TextUtils.isEmpty(bigQuestionDes2.astring) ? contentStr :
                    contentStr + "\n" + bigQuestionDes2.astring.trim();
        }
        if (!TextUtils.isEmpty(contentStr)) {
            content.setText(contentStr);
        } else {
            content.setVisibility(View.GONE);
        }
        return layout;
    }

    private View createDescriptionViewFor161(TestPaperEntity top, List<TestPaperEntity> subChild) {
        FrameLayout layout = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.view_test_pager_title, null);
        TextView title = (TextView) layout.findViewById(R.id.paper_title);
        TextView content = (TextView) layout.findViewById(R.id.paper_content);
        if (top != null) {
            // The title uses the first entry's text and id, and the content takes the id of the
            // first sub entry.
            title.setId(Integer.parseInt(top.id));
            title.setText(top.astring.trim());
        }
        if (subChild != null && subChild.size() > 0) {
            content.setId(Integer.parseInt(subChild.get(0).id));
            String contentStr = "";
            for (int i = 0; i < subChild.size(); i++) {
                TestPaperEntity subEntry = subChild.get(i);
                // Non-empty entries are joined with newlines, with none after the last, and an
                // empty entry adds nothing. ["a", "", "c"] gives "a\nc", and ["a", "b", ""] gives
                // "a\nb\n", which trim reduces to "a\nb".
                String str = TextUtils.isEmpty(subEntry.astring) ? "" : subEntry.astring + (subChild.size() - 1 == i ? "" : "\n");
                contentStr = contentStr + str;
            }
            content.setText(contentStr.trim());
        }
        return layout;
    }

    /**
     * create big title description
     */
    private View createDescriptionView(TestPaperEntity entity) {
        if (entity == null) {
            return null;
        }
        FrameLayout layout = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.view_test_pager_title, null);
        TextView title = (TextView) layout.findViewById(R.id.paper_title);
        TextView content = (TextView) layout.findViewById(R.id.paper_content);
        // The section heading comes from sectionStr, and the body comes from the entity's own
        // astring, which must not be null.
        TestPaperEntity astring = entity.sectionStr;
        if (astring != null) {
            title.setText(astring.astring.trim());
        }
        content.setText(entity.astring.trim());
        return layout;
    }

    /**
     * create small title description
     */
    private View createSmallDescriptionView(String title) {
        // Returns null for null or empty text, so callers check before adding. The small title
        // slot is always hidden.
        if (TextUtils.isEmpty(title)) {
            return null;
        }
        FrameLayout layout = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.view_test_pager_title_small, null);
        TextView title_small = (TextView) layout.findViewById(R.id.paper_title_small);
        TextView contentStr = (TextView) layout.findViewById(R.id.paper_content_small);
        title_small.setVisibility(View.GONE);
        contentStr.setText(title.trim());
        return layout;
    }

    /**
     * create read aloud view: prompts, picture and text
     */
    private View createReadAloudView(TestPaperEntity paperEntity) {
        // Everything is stacked in a full-width vertical LinearLayout: an optional prompt block
        // first, then the main block.
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        List<TestPaperEntity> promptChilds = paperEntity.promptChilds;
        if (promptChilds != null && promptChilds.size() > 0) {
            ViewGroup item = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.view_test_pager_content, null);
            item.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            SimpleDraweeView view = (SimpleDraweeView) item.findViewById(R.id.choice_pic);
            view.setVisibility(View.GONE);
            TextView contentStr = (TextView) item.findViewById(R.id.paper_content);
            StringBuilder promptText = new StringBuilder();
            for (int i = 0; i < promptChilds.size(); i++) {
                // Prompt texts are trimmed and joined by newlines, with none after the last, and
                // the block takes the first prompt's id.
                promptText.append(promptChilds.get(i).astring.trim()).append(i == promptChilds.size() - 1 ? "" : "\n");
            }
            contentStr.setText(promptText.toString());
            contentStr.setId(Integer.parseInt(promptChilds.get(0).id));
            root.addView(item);
        }
        ViewGroup item = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.view_test_pager_content, null);
        item.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        SimpleDraweeView view = (SimpleDraweeView) item.findViewById(R.id.choice_pic);
        String url = "";
        if (!TextUtils.isEmpty(paperEntity.pic)) {
            url = "http://data.paperhost.example" + paperEntity.pic;
        } else if (!TextUtils.isEmpty(paperEntity.picUrl)) {
            url = "http://data.paperhost.example" + paperEntity.picUrl;
        }
        // The picture is hidden when neither pic nor picUrl is set.
        if (TextUtils.isEmpty(url)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            ImageLoaderUtils.loadImage(view, url);
            setControllerListener(view, url, DeviceUtil.getScreenWidth(mContext) - DisplayUtil.dip2px(mContext, 40));
        }
        TextView contentStr = (TextView) item.findViewById(R.id.paper_content);
        contentStr.setId(Integer.parseInt(paperEntity.id));
        // The main text is rendered as HTML without trimming, and the text view takes the entity's
        // id.
        contentStr.setText(Html.fromHtml(paperEntity.astring));
        root.addView(item);
        return root;
    }

    public static void setControllerListener(final SimpleDraweeView simpleDraweeView,
                                             String url,
                                             final int imageWidth) {
        //simpleDraweeView的布局参数
        final ViewGroup.LayoutParams layoutParams = simpleDraweeView.getLayoutParams();

        // The layout params were captured before the listener, and are changed in place when the
        // final image arrives.
        ControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                Log.d("TAG", "Intermediate image received");
            }

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                if (imageInfo == null) {
                    return;
                }
                //设置加载后的大小
                layoutParams.width = imageWidth;
                // Keeps the image's aspect ratio at the given width: width 1000 px and an 800×600
                // image give a height of 1000 * 600 / 800 = 750. The product is computed as an int
                // before the float division.
                layoutParams.height = (int) ((float) (imageWidth * imageInfo.getHeight()) / imageInfo.getWidth());
                simpleDraweeView.setLayoutParams(layoutParams);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                throwable.printStackTrace();
            }
        };
        // The controller carrying this sizing listener is built for the URL and set on the view.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(listener)
                .setUri(Uri.parse(url))
                .build();
        simpleDraweeView.setController(controller);
    }

    /**
     * create choiceView
     */
    private View createChoiceView(ChoiceEntity entity, boolean isSortQuestion) {
        // The choice view is wrapped in a plain LinearLayout, takes its id from the entity, and
        // gets 8 dp margins on the left, top and right, with none at the bottom.
        ViewGroup viewGroup = new LinearLayout(mContext);
        ListeningChoiceView view = new ListeningChoiceView(mContext);
        viewGroup.addView(view);
        view.setId(Integer.parseInt(entity.id));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int dip2px = DisplayUtil.dip2px(mContext, 8);
        params.setMargins(dip2px, dip2px, dip2px, 0);
        view.setLayoutParams(params);
        // Sort mode uses updateViewSort and normal mode uses udpateView, as named on
        // ListeningChoiceView.
        if (isSortQuestion) {
            view.updateViewSort(entity);
        } else {
            view.udpateView(entity);
        }
        return viewGroup;
    }


    /**
     * 设置回调
     */
    public void setTPViewControllerCallback(TPViewControllerCallback callback) {
        // Replaces any earlier callback. Set it before building pages, since the builders call it
        // as they finish.
        mTPViewControllerCallback = callback;
    }

    public interface TPViewControllerCallback {
        /**
         * Receives the entity just rendered and the container its views were added to, after those
         * views are in place.
         */
        void tpViewController(TestPaperEntity paperEntity, View rootView);
    }

}
