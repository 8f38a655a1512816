/*
 * Emoji picker that lays out the emoji from RKLiveChatEmojiRes as ViewPager pages of seven-column
 * grids, with a dot indicator showing the current page. onCreate builds a text table indexed like
 * the icon list, and onCreateView builds the pages. A tap turns the page and cell position back
 * into an index into that table, then hands the text or a delete request to the registered
 * EmojiFragmentListener. show() rebuilds the pages before showing the fragment, and the static
 * mCurrenPage carries the selected page across rebuilds and instances.
 */
package com.calvodor.live.ui.chat;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.calvodor.live.R;
import com.calvodor.live.ui.BaseFragment;
import com.calvodor.live.ui.chat.entity.RKLiveChatEmojiRes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RKLiveChatEmojiFragment extends BaseFragment {
    private static final String TAG = "RKLiveChatEmojiFragment";

    private List<View> listView = new ArrayList<View>();

    private ViewPager viewPager;
    
    private ViewPagerAdapter mViewPagerAdapter;

    private LinearLayout viewpagerIndicator;

    /**
     * Emoji cells per page, not counting the delete cell that follows them.
     */
    private static final int emojiTotalPage = 20;
    
    /**
     * Static, so every instance shares one value and it outlives view rebuilds. The click handler
     * reads it to turn a cell position into an emoji index.
     */
    private static int mCurrenPage = 0;

    private SimpleAdapter mEmojiAdapter;

    private Context mContext;

    private String[] mEmojiTexts;
    
	private EmojiFragmentListener _listener;

    /**
     * This one instance is added at the end of showEmojiView and removed in show() before each
     * rebuild, so repeated rebuilds register it only once.
     */
    private PageChangeLister pageChangeLister = new PageChangeLister();
	
	public interface EmojiFragmentListener{
		public void onClickDelete();

		public void onClickEmoji(String text);
	}
	
	/**
	 * With no listener set, onItemClick returns at once and taps do nothing.
	 */
	public void setListener(EmojiFragmentListener listener) {
		this._listener = listener;
	}

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);

		// layout体系重绘的时候，fragment不会销毁，其实一直是之前那个。
		setRetainInstance(true);

		// Also set again in onCreateView, because a retained instance skips onCreate when it
		// attaches to a new activity.
		mContext = getActivity();

		readyData();
    }

	private void readyData()
	{
        String[] emoji_regexs = RKLiveChatEmojiRes.EMOJI_REGX;
        mEmojiTexts = new String[emoji_regexs.length];
        // Each icon's text is found by its id's offset from this first drawable id. This needs the
        // emoji drawable ids to be consecutive in the regex array's order, and EMOJI_RESIDS to be
        // no longer than EMOJI_REGX. Otherwise indexing throws ArrayIndexOutOfBoundsException.
        int emojiGroupIdxReference = R.drawable.rklive_chat_emoji_01;
        for (int i = 0; i < RKLiveChatEmojiRes.EMOJI_RESIDS.length; i++)
        {
            int emojiResId = RKLiveChatEmojiRes.EMOJI_RESIDS[i];
            mEmojiTexts[i] = emoji_regexs[emojiResId - emojiGroupIdxReference];
        }
	}

    private void initViewpagerIndictor(int emojiListTotalPage) {
        viewpagerIndicator.removeAllViews();// 先清空掉所有的点

        viewpagerIndicator.setPadding(6, 3, 6, 3);

        // One params object is shared by every dot; the margins are in pixels.
        LinearLayout.LayoutParams musicParames = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        musicParames.leftMargin = 6;
        musicParames.rightMargin = 6;

        for (int i = 0; i < emojiListTotalPage; i++)
        {
            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(musicParames);

            // The first dot starts selected; setNavigationDrable later moves the highlight to
            // mCurrenPage.
            if (i == 0)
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

    private void initView(View view) 
    {
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        viewpagerIndicator = (LinearLayout) view.findViewById(R.id.viewpager_indicator);

        mViewPagerAdapter = new ViewPagerAdapter();
        viewPager.setAdapter(mViewPagerAdapter);
        // A separate listener instance from pageChangeLister that is never removed; both write the
        // same page state.
        viewPager.addOnPageChangeListener(new PageChangeLister());

        showEmojiView();
    }

    private void showEmojiView()
    {
        listView.clear();
        viewPager.removeAllViews();

        int[] emojiResIds = RKLiveChatEmojiRes.EMOJI_RESIDS;
        int faceTotalCount = emojiResIds.length;

        // Ceiling division: 40 emoji give 2 pages, 45 give 3.
        int emojiPageTotalNums = faceTotalCount % emojiTotalPage == 0 ? faceTotalCount / emojiTotalPage : faceTotalCount / emojiTotalPage + 1;

        initViewpagerIndictor(emojiPageTotalNums);

        for (int j = 0; j < emojiPageTotalNums; j++)
        {
            ArrayList<Map<String, Object>> lstImageItem = new ArrayList<Map<String, Object>>();
            for (int k = 0; k < emojiTotalPage; k++)
            {
                Map<String, Object> map = new HashMap<String, Object>();
                // Flat emoji index; on page 2, cell 4 is 2*20+4 = 44.
                int index = j * emojiTotalPage + k;
                if (index < faceTotalCount) 
                {
                    map.put("emoji", emojiResIds[index]);
                    lstImageItem.add(map);
                }
            }

            // The delete cell follows the emoji, so on a full page it is cell 20, the 21st, which
            // fills three rows of seven.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("emoji", R.drawable.rklive_chat_emoji_delete);

            lstImageItem.add(map);

            int addDeleteBtnCount = lstImageItem.size();
            // Only a partial last page is padded. With 45 emoji, page 2 holds 5 emoji plus delete,
            // so 14 blanks bring it to 20 cells.
            if (addDeleteBtnCount < emojiTotalPage)
            {
                int addCount = emojiTotalPage - addDeleteBtnCount;
                for (int tempAddIndex = 0; tempAddIndex < addCount; tempAddIndex++)
                {
                    Map<String, Object> addMap = new HashMap<String, Object>();
                    // Zero marks a blank cell; CustSimpleAdapter reports it disabled and does not
                    // bind an image to it.
                    addMap.put("emoji", 0);

                    lstImageItem.add(addMap);
                }
            }

            RelativeLayout layout = new RelativeLayout(mContext);

            final GridView gView = new GridView(mContext);
            gView.setNumColumns(7);
            gView.setPadding(12, 0, 12, 0);
            gView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gView.setSelector(new ColorDrawable(0));

            mEmojiAdapter = new CustSimpleAdapter(mContext, lstImageItem, R.layout.rklive_chat_item_emoji, new String[] { "emoji" }, new int[]{R.id.img_one_emoji});
            gView.setAdapter(mEmojiAdapter);
            gView.setOnItemClickListener(emojiOnItemClickListener);

            // Fixed grid height of 400 pixels, centred in the page.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400);

            params.addRule(RelativeLayout.CENTER_IN_PARENT);

            layout.addView(gView, params);

            gView.setLayoutParams(params);

            listView.add(layout);
        }

        // The adapter override snapshots the page count, so each old page gets POSITION_NONE and
        // the ViewPager rebuilds every page from the new listView.
        mViewPagerAdapter.notifyDataSetChanged();
		Log.d(TAG, "" + mCurrenPage);
        // Restores the page that was open before the rebuild, since mCurrenPage is not reset here.
        viewPager.setCurrentItem(mCurrenPage);
        setNavigationDrable(mCurrenPage);
        viewPager.addOnPageChangeListener(pageChangeLister);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.rklive_chat_fragment_emoji, container, false);

		initView(view);
        return view;
    }

    AdapterView.OnItemClickListener emojiOnItemClickListener = new AdapterView.OnItemClickListener()
    {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
        {
			if (_listener == null)
			{
				return;
			}
			
            // Only a full page has its delete cell at position 20. A partial page's delete cell is
            // handled by the out-of-range branch below.
            if (position == emojiTotalPage)
            {
				_listener.onClickDelete();
            } 
            else 
            {
                // Example: page 2, position 5 gives 45. With 45 emoji that is past the table and
                // lands on the delete branch, which is exactly the delete cell of the last page.
                int emojiIndex = (mCurrenPage * emojiTotalPage) + position;
                if (emojiIndex < mEmojiTexts.length) 
                {
                    String value = mEmojiTexts[emojiIndex];
					_listener.onClickEmoji(value);
                }
                else
				{
					_listener.onClickDelete();
                }
            }
        }
    };

    class ViewPagerAdapter extends PagerAdapter
    {
        /**
         * Counts how many pending getItemPosition calls should still report POSITION_NONE after a
         * data change.
         */
        private int mChildCount = 0;

        @Override
        public void notifyDataSetChanged() 
        {
            // Snapshot taken before super, because super triggers the getItemPosition calls that
            // consume this count.
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) 
        {
            if (mChildCount > 0)
            {
                // Each existing page consumes one count, so exactly the pages present at notify
                // time are discarded.
                mChildCount--;
                return POSITION_NONE;
            }

            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Guards against positions left over from before a rebuild that shrank listView.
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
            // Pages are prebuilt views, so the view itself is the page key that isViewFromObject
            // compares by identity.
            View view = listView.get(position);
            container.addView(view, 0);

            return view;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) 
        {
            return arg1 == arg0;
        }
    }

    class PageChangeLister extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageSelected(int position) {

            // Updates the shared page index that the click handler and showEmojiView depend on.
            mCurrenPage = position;
            setNavigationDrable(position);
        }
    }

    private class CustSimpleAdapter extends SimpleAdapter {

        public CustSimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Blank cells get a freshly inflated item layout with nothing bound, so the value 0
            // never reaches SimpleAdapter's image binding.
            if (isEnabled(position)) 
            {
                return super.getView(position, convertView, parent);
            }
            else
            {
                return LayoutInflater.from(mContext).inflate(R.layout.rklive_chat_item_emoji, parent, false);
            }
        }

        @Override
        public boolean isEnabled(int position) 
        {
            Map<?, ?> map = (Map<?, ?>) getItem(position);
            // Every cell map carries an "emoji" Integer, so this unboxing does not meet null.
            int pos = (Integer) map.get("emoji");
            if (pos == 0) 
            {
                return false;
            }
            return super.isEnabled(position);
        }

    }

    private void setNavigationDrable(int position)
    {
        // Marks the dot at position as selected and every other dot unselected; a position past
        // the last dot leaves all of them unselected.
        int count =  viewpagerIndicator.getChildCount();
        for (int i = 0; i < count; i++) 
        {
            if (position != i) 
            {
                viewpagerIndicator.getChildAt(i).setBackgroundResource(R.drawable.rklive_chat_indicator_unselected); 
            } 
            else 
            {
                viewpagerIndicator.getChildAt(i).setBackgroundResource(R.drawable.rklive_chat_indicator_selected); 
            }
        }
    }
    
    public void hide(FragmentManager fragmentManager)
    {
        // The fragment is only hidden, not removed, so its views and page state stay in place.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.hide(this);
        fragmentTransaction.commit();
    }
    
    public void show (FragmentManager fragmentManager)
    {
        // Removed first because showEmojiView adds this listener again at its end. It also
        // requires that onCreateView has already created viewPager.
        viewPager.removeOnPageChangeListener(pageChangeLister);
        showEmojiView();
        
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.show(this);
        fragmentTransaction.commit();
    }
    
    @Override
    public void onHiddenChanged(boolean hidden)
    {
        
    }


}
