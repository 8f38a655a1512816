/*
 * Fills one cell of the group member grid. A real member shows its name and head photo. A null
 * item is a placeholder cell drawn from a built-in drawable, labelled delete or add.
 */
package chat.demo.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.SessionMemberBean;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;

/**
 * 群聊设置里的成员格子：头像和姓名；空位（null）是群主的“删除成员”（倒数第二格）和“添加成员”（最后一格）
 */
public class ChatManagerPersonalGroupAdapter extends CommonAdapter<SessionMemberBean> {
    private final Context mContext;

    public ChatManagerPersonalGroupAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
        mContext = context;
    }

    @Override
    public void convert(CustomCommonViewHolder holder, SessionMemberBean item, int position) {
        SimpleDraweeView head = holder.getView(R.id.user_head);
        TextView name = holder.getView(R.id.user_name);
        if (item == null) {
            // A null cell is the delete cell only when it is second to last and the last item is
            // also null. Example: with 5 items whose last two are null, position 3 is delete and
            // position 4 is add; with only one trailing null, that cell is add.
            boolean isDelete = position == getCount() - 2 && getCount() >= 2 && getItem(getCount() - 1) == null;
            name.setText(isDelete ? mContext.getString(R.string.delete) : mContext.getString(R.string.add_contacts));
            ImageLoader.getInstance().displayImage(head, "res://" + mContext.getPackageName() + "/"
                    + (isDelete ? R.drawable.chat_manager_member_delete : R.drawable.chat_manager_member_add));
            name.setVisibility(View.VISIBLE);
        } else {
            name.setText(item.mUserName);
            ImageLoader.getInstance().displayHeadPhoto(head, item.mServerFaceThumbPath);
        }
    }
}
