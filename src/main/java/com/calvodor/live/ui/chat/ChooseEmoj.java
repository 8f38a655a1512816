/*
 * Builds a paged emoji picker shown in a bottom PopupWindow and reports picks to a
 * ChooseEmojListener. The constructor maps each emoji drawable to its text once. show inflates the
 * layout and builds one 7-column GridView page per 20 emoji, each page with a delete cell. It also
 * lifts the activity's content by the popup and toolbar heights until hiden or a dismissal resets
 * it. A ViewPager adapter serves the prebuilt pages, and page listeners keep the indicator dots
 * and the static current page in step. Each cell's click handler turns its grid position and the
 * current page into either an emoji text or a delete event.
 */
package com.calvodor.live.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.calvodor.live.R;
import com.calvodor.live.ui.BaseFragment;
import com.calvodor.live.ui.RKLiveMainActivity;
import com.calvodor.live.ui.chat.entity.RKLiveChatEmojiRes;
import com.calvodor.live.util.RKLiveLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseEmoj extends ChooseBase
{
  
  private final static String TAG = RKLiveChatEmojiFragment.class.getSimpleName();
  
  /**
   * Emoji per page. It is also the grid position of the delete cell on a full page: 20 emoji fill
   * positions 0 to 19, so delete lands at 20.
   */
  private static final int emojiTotalPage = 20;
  /**
   * Static, so the selected page is shared by every instance and kept between shows. showEmojiView
   * reopens the pager on it, and click handlers use it to offset grid positions.
   */
  private static int mCurrenPage = 0;
  
  private ViewPager viewPager;
  
  private ViewPagerAdapter mViewPagerAdapter;
  
  private LinearLayout viewpagerIndicator;
  
  private Context mContext;
  
  private RKLiveMainActivity activity;
  
  private PopupWindow popupWindow;
  
  /**
   * Receives emoji and delete clicks; while it is null, clicks are ignored.
   */
  private ChooseEmojListener _listener;
  
  public void setListener(ChooseEmojListener _listener)
  {
    this._listener = _listener;
  }
  
  /** 
   * 是否显示中，默认为false，不显示.
   */
  private boolean isShow = false;

  /**
   * Emoji texts in the order of RKLiveChatEmojiRes.EMOJI_RESIDS, so page*20+position indexes it
   * directly.
   */
  private String[] mEmojiTexts;
  
  /**
   * One prebuilt view per pager page; the adapter takes its count and its items from here.
   */
  private List<View> listView = new ArrayList<View>();
  
  public ChooseEmoj()
  {
    // 数据准备
    readyData();
  }
  
  /** 记录emoji对应的文字描述信息. */
  private void readyData()
  {
    String[] regxs = RKLiveChatEmojiRes.EMOJI_REGX;
    
    // 计算每个图片与第1个的偏移位置
    mEmojiTexts = new String[regxs.length];
    int delta = 0;
    int firstResId = R.drawable.rklive_chat_emoji_01;
    for (int i = 0; i < RKLiveChatEmojiRes.EMOJI_RESIDS.length; i++)
    {
      // Relies on the emoji drawables having consecutive resource ids in the same order as
      // EMOJI_REGX: an id 3 above rklive_chat_emoji_01 takes regxs[3]. EMOJI_RESIDS must be no
      // longer than EMOJI_REGX, because mEmojiTexts is sized by the latter.
      delta = RKLiveChatEmojiRes.EMOJI_RESIDS[i] - firstResId;
      mEmojiTexts[i] = regxs[delta];
    }
  }
  
  /**
   * Rebuilds one indicator dot per page and marks the first as selected. showEmojiView then moves
   * the mark to the current page through setNavigationDrable.
   */
  private void initViewpagerIndictor(int amount)
  {
    viewpagerIndicator.removeAllViews();
    viewpagerIndicator.setPadding(6, 3, 6, 3);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    params.leftMargin = 6;
    params.rightMargin = 6;
    
    for (int i = 0; i < amount; i++)
    {
      ImageView imageView = new ImageView(mContext);
      imageView.setLayoutParams(params);
      if (0 == i)
      {
        imageView.setBackgroundResource(R.drawable.rklive_chat_indicator_selected);
      }
      else
      {
        imageView.setBackgroundResource(R.drawable.rklive_chat_indicator_unselected);
      }
      viewpagerIndicator.addView(imageView);
    }
  }
  
  /**
   * Must run after mContext is set, since the page and dot views are created from it; show sets it
   * first.
   */
  private void initView(View convertView)
  {
    viewPager = (ViewPager)convertView.findViewById(R.id.pager);
    viewpagerIndicator = (LinearLayout)convertView.findViewById(R.id.viewpager_indicator);
    
    mViewPagerAdapter = new ViewPagerAdapter();
    viewPager.setAdapter(mViewPagerAdapter);
    
    viewPager.addOnPageChangeListener(new PageChangeLister());
    
    showEmojiView();
  }
  
  private PageChangeLister pageChangeLister = new PageChangeLister();
  
  private void showEmojiView()
  {
    // 表情展示
    listView.clear();
    // Clearing listView and the pager before rebuilding means every show starts from fresh page
    // views.
    viewPager.removeAllViews();
    
    int[] emojiResIds = RKLiveChatEmojiRes.EMOJI_RESIDS;
    int length = emojiResIds.length;
    
    int pageCount = 0;
    
    // Ceiling division: 45 emoji give 45/20 = 2 with remainder 5, so 3 pages, while 40 give
    // exactly 2.
    pageCount = length % emojiTotalPage == 0 ? length / emojiTotalPage : length / emojiTotalPage + 1;
    
    initViewpagerIndictor(pageCount);
    
    for (int i = 0; i < pageCount; i++)
    {
      List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
      for (int j = 0; j < emojiTotalPage; j++)
      {
        Map<String, Object> map = new HashMap<String, Object>();
        int id = i * emojiTotalPage + j;
        if (id < length)
        {
          map.put("emoji", emojiResIds[id]);
          list.add(map);
        }
      }
      // The delete cell always follows the page's emoji. On a full page it is the 21st item, at
      // position 20; on a short page it comes right after the last emoji.
      Map<String, Object> map = new HashMap<String, Object>();
      map.put("emoji", R.drawable.rklive_chat_emoji_delete);
      list.add(map);
      
      // 不足一页的位置用空项填充
      int fillcount = list.size();
      if (fillcount < emojiTotalPage)
      {
        for (int k = 0; k < emojiTotalPage - fillcount; k++)
        {
          Map<String, Object> mp = new HashMap<String, Object>();
          mp.put("emoji", 0);
          list.add(mp);
        }
      }
      
      RelativeLayout linearLayout = new RelativeLayout(mContext);
      GridView gridView = new GridView(mContext);
      // Seven columns put a full page's 21 cells in three rows.
      gridView.setNumColumns(7);
      gridView.setPadding(12, 0, 12, 0);
      gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
      gridView.setSelector(new ColorDrawable(0));
      SimpleAdapter simpleAdapter =
        new CustSimpleAdapter(mContext, list, R.layout.rklive_chat_item_emoji, new String[] { "emoji" },
          new int[] { R.id.img_one_emoji });
      gridView.setAdapter(simpleAdapter);
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
      layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
      linearLayout.addView(gridView, layoutParams);
      
      listView.add(linearLayout);
    }
    
    // Arms the adapter so the next getItemPosition calls return POSITION_NONE, which makes the
    // pager recreate its pages from the new listView.
    mViewPagerAdapter.notifyDataSetChanged();
    RKLiveLog.d(TAG, "" + mCurrenPage);
    
    // Restores the page from the static mCurrenPage, so a picker reopened after paging stays on
    // that page.
    viewPager.setCurrentItem(mCurrenPage);
    setNavigationDrable(mCurrenPage);
    
    viewPager.addOnPageChangeListener(pageChangeLister);
  }
  
  class ViewPagerAdapter extends PagerAdapter
  {
    
    /** 刷新后需重新创建的页数，期间getItemPosition返回POSITION_NONE. */
    private int mChildCount = 0;
    
    @Override
    public void notifyDataSetChanged()
    {
      mChildCount = getCount();
      super.notifyDataSetChanged();
    }
    
    @Override
    public int getItemPosition(Object object)
    {
      if (mChildCount > 0)
      {
        mChildCount--;
        return POSITION_NONE;
      }
      return super.getItemPosition(object);
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
      // Positions left over from an earlier page set may lie past the rebuilt list, so they are
      // skipped.
      if (position < listView.size())
      {
        container.removeView(listView.get(position));
      }
    }
    
    @Override
    public int getCount()
    {
      return listView.size();
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
      View itemview = listView.get(position);
      container.addView(itemview, 0);
      return itemview;
    }
    
    @Override
    public boolean isViewFromObject(View view, Object object)
    {
      return view == object;
    }
  }
  
  AdapterView.OnItemClickListener emojiOnItemClickListener = new AdapterView.OnItemClickListener()
  {
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
      
      if (null == _listener)
      {
        return;
      }
      
      if (position == emojiTotalPage)
      {
        _listener.onClickDelete();
        
      }
      else
      {
        // 注意排除填充部分;
        int index = mCurrenPage * emojiTotalPage + position;
        if (index < mEmojiTexts.length)
        {
          String emotion = mEmojiTexts[mCurrenPage * emojiTotalPage + position];
          _listener.onClickEmoji(emotion);
        }
        else
        {
          _listener.onClickDelete();
        }
      }
    }
  };
  
  /**
   * Marks only the dot whose index equals selectCurrent; an index past the last dot leaves none
   * marked.
   */
  private void setNavigationDrable(int selectCurrent)
  {
    int temp = viewpagerIndicator.getChildCount();
    for (int i = 0; i < temp; i++)
    {
      if (selectCurrent != i)
      {
        viewpagerIndicator.getChildAt(i).setBackgroundResource(R.drawable.rklive_chat_indicator_unselected);
      }
      else
      {
        viewpagerIndicator.getChildAt(i).setBackgroundResource(R.drawable.rklive_chat_indicator_selected);
      }
    }
  }
  
  class PageChangeLister extends ViewPager.SimpleOnPageChangeListener
  {
    
    @Override
    public void onPageSelected(int position)
    {
      // Click handlers map grid positions by this page, so it must be updated as soon as the page
      // changes.
      mCurrenPage = position;
      setNavigationDrable(position);
    }
  }
  
  @Override
  public synchronized void show(BaseFragment fragment, RKLiveMainActivity activity, View convertView)
  {
    this.activity = activity;
    
    mContext = activity;
    
    if (isShow())
    {
      RKLiveLog.w(TAG, "show method was called, but current view was showing.");
      return;
    }
    
    View view = LayoutInflater.from(activity).inflate(R.layout.rklive_chat_fragment_emoji, null);
    popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, activity.getResources().getDimensionPixelOffset(R.dimen.rklive_chat_height), false);
    
    popupWindow.setOutsideTouchable(false);
    // Resets the margin and the flag whatever closes the popup, so isShow stays accurate even when
    // hiden is not the path.
    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
    {
      
      @Override
      public void onDismiss()
      {
        
        ChooseEmoj.this.activity.setMarginTop(0);
        ChooseEmoj.this.isShow = false;
        
      }
    });
    
    // 初始化ui
    initView(view);
    // isShow is set only after the views are built. The top margin then makes room for the popup
    // plus the chat toolbar.
    isShow = true;
    this.activity.setMarginTop(activity.getResources().getDimensionPixelOffset(R.dimen.rklive_chat_height)
        + activity.getResources().getDimensionPixelOffset(R.dimen.rklive_chat_tool_height));
    popupWindow.showAtLocation(convertView, Gravity.BOTTOM, 0, 0);
    
  }
  
  @Override
  public synchronized boolean hiden()
  {
    if (isShow)
    {
      isShow = false;
      activity.setMarginTop(0);
      popupWindow.dismiss();
      return true;
    }
    return false;
  }
  
  @Override
  public synchronized boolean isShow()
  {
    return isShow;
  }
  
  private class CustSimpleAdapter extends SimpleAdapter
  {
    
    public CustSimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to)
    {
      super(context, data, resource, from, to);
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
      // Enabled cells get SimpleAdapter binding, which puts the drawable id into img_one_emoji,
      // plus a click handler. Filler cells get a fresh unbound item view, so they show blank and
      // take no clicks.
      if (isEnabled(position))
      {
        View view = super.getView(position, convertView, parent);
        view.setOnClickListener(new View.OnClickListener()
        {
          
          @Override
          public void onClick(View v)
          {
            
            if (null == _listener)
            {
              return;
            }
            // Position 20 is the delete cell of a full page.
            if (position == emojiTotalPage)
            {
              _listener.onClickDelete();
            }
            else
            {
              // 注意排除填充部分;
              int index = mCurrenPage * emojiTotalPage + position;
              // On a short last page the delete cell's index reaches the end of mEmojiTexts. With
              // 45 texts, page 2 position 5 gives 45, so the click falls to onClickDelete.
              if (index < mEmojiTexts.length)
              {
                String emotion = mEmojiTexts[mCurrenPage * emojiTotalPage + position];
                _listener.onClickEmoji(emotion);
              }
              else
              {
                _listener.onClickDelete();
              }
            }
          }
        });
        
        return view;
      }
      else
      {
        return LayoutInflater.from(mContext).inflate(R.layout.rklive_chat_item_emoji, parent, false);
      }
    }
    
    @Override
    public boolean isEnabled(int position)
    {
      // Every item map holds an Integer under "emoji"; the 0 used for padding marks a disabled
      // filler cell.
      Map<?, ?> map = (Map<?, ?>)getItem(position);
      int value = (Integer)map.get("emoji");
      if (value == 0)
      {
        return false;
      }
      else
      {
        return super.isEnabled(position);
      }
    }
    
  }
  
  /**
   * Callbacks fired from the emoji cells' click handlers.
   */
  public static interface ChooseEmojListener
  {
    /**
     * 单击表情控件事件.
     * 
     * @param emojiKey 表情对应的文字
     */
    void onClickEmoji(String emojiKey);
    
    /** 单击删除事件. */
    void onClickDelete();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
  }

}
