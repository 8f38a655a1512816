package com.calvodor.live.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvodor.live.R;
import com.calvodor.live.manager.EventCenter;
import com.calvodor.live.ui.chat.RKLiveChatFragment;
import com.calvodor.live.ui.document.DocementFragment;
import com.calvodor.live.ui.speaker.SpeakerFragment;

/**
 * Holds the chat, speaker and document tabs in one container, showing exactly one at a time and
 * adding red-dot badges for unseen events.
 */
public class RKLiveDocAndChat extends BaseFragment implements Handler.Callback,
        View.OnClickListener {
    private String TAG = this.getClass().getSimpleName();
    private FragmentManager fm;
    private FragmentTransaction transaction;

    private BaseFragment currentFragment;
    // 聊天窗口
    private RKLiveChatFragment chatFrangment;
    // 演讲者窗口
    private SpeakerFragment speakerFragment;
    // 文档窗口
    private DocementFragment documentFragment;

    private TextView docTv;
    private TextView chatTv;
    private TextView speakTv;

    private ImageView redPointImg, docRedPointImg;

    private View docContainer, chatContainer, speakerContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Uses this fragment's own manager, not the child manager, so the tabs are added to the
        // activity-level container.
        fm = getFragmentManager();
        View rootView = inflater.inflate(R.layout.rklive_doc_and_chat_layout,
                container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        speakerContainer = get(R.id.rklive_speaker_container);
        speakTv = get(R.id.rklive_speaker);

        docContainer = get(R.id.rklive_doc_and_live_doc_container);
        docTv = get(R.id.rklive_doc_and_live_doc);
        docRedPointImg = get(R.id.doc_red_point);

        chatContainer = get(R.id.rklive_chat_container);
        chatTv = get(R.id.rklive_doc_and_live_chat);

        documentFragment = new DocementFragment();
        chatFrangment = new RKLiveChatFragment();
        speakerFragment = new SpeakerFragment();

        // The speaker tab is shown first; chat is added hidden so it can receive messages straight
        // away.
        switchContent(chatFrangment, speakerFragment);
        get(R.id.rklive_doc_and_live_doc_container).setOnClickListener(this);
        get(R.id.rklive_chat_container).setOnClickListener(this);
        get(R.id.rklive_speaker_container).setOnClickListener(this);

        redPointImg = get(R.id.chat_red_point);
        // 系统消息监听
        EventCenter.subscribe("__MESSAGE_TOPIC__", this);
        // Both topics deliver events to handleMessage and are removed again in onDestroyView.
        EventCenter.subscribe("__DOCUMENT_TOPIC__", this);

        // The selected state is reset before the speaker tab is marked, matching the fragment
        // shown in switchContent.
        reset();
        speakerContainer.setSelected(true);
        speakTv.setSelected(true);
    }

    /**
     * 切换content
     * 
     * @param from 要隐藏的fragment
     * @param to 要显示的fragment
     */
    public void switchContent(BaseFragment from, BaseFragment to) {
        // A fresh transaction is needed for each switch, since a committed one cannot be reused.
        transaction = fm.beginTransaction();
        if (from.isAdded()) {
            transaction.hide(from);
        } else {
            // A fragment that was never added is added and hidden in the same step, so it exists
            // but is not shown.
            transaction.add(R.id.rklive_doc_and_live_container, from);
            transaction.hide(from);
        }

        if (!to.isAdded()) { // 先判断是否被add过
            // Allowing state loss lets a switch made after onSaveInstanceState go through rather
            // than throw; the switch may be lost on restore.
            transaction.add(R.id.rklive_doc_and_live_container, to).commitAllowingStateLoss();
        } else {
            transaction.show(to).commitAllowingStateLoss();
        }

        // Updated before the commit runs, so the currentFragment checks in onClick and
        // handleMessage see the new tab at once.
        currentFragment = to;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rklive_doc_and_live_doc_container) {
            // Clicking the tab that is already shown does nothing, which avoids a redundant
            // transaction.
            if (documentFragment == currentFragment) {
                return;
            }
            // Only chat is told it lost focus here; the other switches do not call onUnSelected on
            // the outgoing tab.
            if (chatFrangment != null) {
                chatFrangment.onUnSelected();
            }
            reset();
            docContainer.setSelected(true);
            docTv.setSelected(true);

            switchContent(currentFragment, documentFragment);
            documentFragment.onSelected();
            // Opening the tab clears its badge because the user now sees the new content.
            docRedPointImg.setVisibility(View.GONE);
        } else if (v.getId() == R.id.rklive_chat_container) {
            if (chatFrangment == currentFragment) {
                return;
            }
            reset();
            chatContainer.setSelected(true);
            chatTv.setSelected(true);

            switchContent(currentFragment, chatFrangment);
            chatFrangment.onSelected();
            redPointImg.setVisibility(View.GONE);
        } else if (v.getId() == R.id.rklive_speaker_container) {
            if (speakerFragment == currentFragment) {
                return;
            }
            reset();
            speakerContainer.setSelected(true);
            speakTv.setSelected(true);

            switchContent(currentFragment, speakerFragment);
            speakerFragment.onSelected();
        }
    }

    /**
     * Clears all three tabs' selected state so that exactly one can then be marked.
     */
    private void reset() {
        speakerContainer.setSelected(false);
        speakTv.setSelected(false);

        docContainer.setSelected(false);
        docTv.setSelected(false);

        chatContainer.setSelected(false);
        chatTv.setSelected(false);
    }

    /**
     * 移除listener
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // 系统消息监听
        EventCenter.unSubscribe("__MESSAGE_TOPIC__", this);
        EventCenter.unSubscribe("__DOCUMENT_TOPIC__", this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Events 9010001, 9030001, 9030002 and 9030003 come through the topics subscribed in
        // onActivityCreated.
        int what = msg.what;
        switch (what) {
            // 收到聊天消息
            case 9010001:
                // The badge appears only when chat is not the visible tab.
                if (currentFragment != chatFrangment) {
                    redPointImg.setVisibility(View.VISIBLE);
                } else {
                    redPointImg.setVisibility(View.GONE);
                }
                break;
            // 文档事件
            case 9030001:
            case 9030002:
            case 9030003:
                if (currentFragment != documentFragment) {
                    docRedPointImg.setVisibility(View.VISIBLE);
                } else {
                    docRedPointImg.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
        // Returns false so the event is not treated as consumed.
        return false;
    }

}
