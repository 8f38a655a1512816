/*
 * Runs one multi-party voice meeting on top of a native call library. A meeting starts in one of
 * two ways: dial sends an HTTP room lookup, and joinMeeting decrypts an invitation into relay and
 * media settings, starts a 15-second connect timer and registers with the relay. Native events
 * reach onEvent and run in arrival order on one event dispatcher thread. State callbacks,
 * attendee-store updates and the periodic meeting-info sync run through a main-looper Handler.
 * Both threads share mCurrCallState, mIaxNo and the room fields, and resetCallState returns all of
 * them to idle. initialize must run before a call, because it creates the dispatcher, the audio
 * manager and the attendee store.
 */
package com.calvodor.multiVoice.meeting;

import android.content.ContentValues;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zaldavia.jni.ZaldaViaJNI;
import com.calvodor.foundation.common.util.EventDispatcherThread;
import com.calvodor.multiVoice.RKCloudMeetingInfo;
import com.calvodor.multiVoice.RKCloudMeetingInvitedInfoBean;
import com.calvodor.multiVoice.RKCloudMeetingManager;
import com.calvodor.multiVoice.RKCloudMeetingUserBean;
import com.calvodor.multiVoice.db.UserDao;
import com.calvodor.multiVoice.c.AesCrypto;
import com.calvodor.multiVoice.c.IdGenerator;
import com.calvodor.multiVoice.interfaces.RKCloudMeetingInviteCallBack;
import com.calvodor.multiVoice.interfaces.RKCloudMeetingRequestCallBack;
import com.calvodor.multiVoice.interfaces.RKCloudMeetingStateCallBack;
import com.calvodor.sdkbase.HttpCallback;
import com.calvodor.sdkbase.Progress;
import com.calvodor.sdkbase.RKCloud;
import com.calvodor.sdkbase.RKCloudLog;
import com.calvodor.sdkbase.Request;
import com.calvodor.sdkbase.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton behind the meeting API. It receives native call events as a
 * ZaldaViaJNI.StatusListener, and it receives pushed invitation messages as the
 * RKCloud.MessageCallBack that initialize registers for message type 3.
 */
public class MeetingManagerImpl extends RKCloudMeetingManager implements ZaldaViaJNI.StatusListener, RKCloud.MessageCallBack {
    static final String TAG = "c";

    /** 
     *  register session id 
     */
    String sessionId;

    /*
     * 会议呼叫所需要变量
     * */
    private Request roomRequest;
    
    /**
     * Created lazily by getInstance, and never replaced after that.
     */
    private static MeetingManagerImpl instance = null;
    /**
     * Shared native call instance; register, hangup, SendText, createOffer and the media setup all
     * go through it.
     */
    ZaldaViaJNI jni = ZaldaViaJNI.getInstance();
    /**
     * Id returned by jni.register in joinMeeting. A register reply whose "id" differs is ignored,
     * so a reply to an earlier registration cannot drive the current attempt.
     */
    int regId = -1;

    /**
     * Serial worker for native events, hangups and received messages. It is null before initialize
     * and after release, and then hangup and onEvent return without acting.
     */
    private EventDispatcherThread mEventDispatcher;
    private UserDao attendeeStore;
    private AudioManager audioManager;
    private RKCloudMeetingStateCallBack stateCallBack;
    private boolean mIsDialing = true;
    private MeetingManagerImpl() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized MeetingManagerImpl getInstance() {
        if (instance == null) {
            instance = new MeetingManagerImpl();
        }
        return instance;
    }

    /**
     * The audio manager is created only once, but the attendee store and the dispatcher are
     * replaced on each call. Any previous dispatcher is stopped first, so two dispatcher threads
     * never process events at the same time.
     */
    public final void initialize() {
        if (audioManager == null) {
            audioManager = (AudioManager) RKCloud.getContext().getSystemService(Context.AUDIO_SERVICE);
        }
        attendeeStore = new UserDao(RKCloud.getContext());


        if (mEventDispatcher != null) mEventDispatcher.stopDispatching();
        mEventDispatcher = new EventDispatcherThread();
        mEventDispatcher.setName("metting_call_event_dispatcher");
        mEventDispatcher.startDispatching();
        // Message type 3 routes pushed invitation messages to onMessageReceive.
        RKCloud.setMessageCallBack(3, this);
    }

    /**
     * After this, native events and hangup requests are dropped because the dispatcher is null.
     * resetCallState still writes to attendeeStore and audioManager, so it relies on initialize
     * having run at least once.
     */
    public final void release() {
        if (mEventDispatcher != null) {
            mEventDispatcher.stopDispatching();
            mEventDispatcher = null;
        }

        resetCallState();
    }

    String fullRoomId; // 会议室号前缀加会议室号
    String roomId; // 会议室号
    String roomPrefix; // 会议室号前缀
    String relayServer; // 中继服务器地址
    String meetingFullInfo; // 解密后的完整会议信息
    /**
     * Kept so that inviteAttendees can forward the same encrypted id to invitees. When it is null,
     * as on the dial path, the decrypted meetingFullInfo is sent instead.
     */
    String invitedMeetingId; // encrypted meeting id received with an invitation
    /**
     * Parsed from the invitation. tcpPort is joined to relayServer as "host:port" for both
     * register and RealDialTask.
     */
    int tcpPort, tlsPort;
    String authAccount;
    String authPassword;
    String iceServer;

    /** 
     *  current calling status
     */
    int mCurrCallState = CALLSTATE_IDLE;
    /** 
     *  The current iax call ID (or will use it to make call or receive incoming call). 
     */
    int mIaxNo =-1;

    /*
     * MeetingInfo and attendee information
     */
    private long meetingStartTime = 0;
    /**
     * Extension text from the invitation or from the last inviteAttendees call, reported by
     * getMeetingInfo.
     */
    private String extension;
    /**
     * Local mute flag, changed only by conference member events. The sync uses it to build the
     * local user's entry when the server list leaves that user out.
     */
    private boolean selfMuted = false;

    /*
     * Artificial termination reason
     * */
    private int hangupReason = 0;
    /**
     * Set when a dial or join starts, and zeroed by resetCallState.
     */
    private long dialStartTime = 0;
    private long joinStartTime = 0;
    /**
     * Created in joinMeeting, then stopped and cleared on CONNECTED or in resetCallState.
     */
    DialTimer dialTimer;

    /**
     * Checks run in order: the parameters, then SDK init, then whether a native call is active.
     * Only after all of them pass does the state move to DIALING and the room lookup go out.
     * DIALING/RESULT_OK is delivered synchronously before the request is sent. Example: if jni
     * reports call number 2 while the state is IDLE, the caller gets ENDED with ERROR_NORMAL_CALL
     * (8); if the state is TALKING, the caller gets ERROR_MEETING_CALL (9).
     */
    @Override
    public void dial(String roomNum, RKCloudMeetingStateCallBack conStatecall){
        RKCloudLog.d(TAG, "----------dial--begin----------");
        // A room number must be 1 to 50 characters long. When the callback itself is null there is
        // nothing to report to, so the call just returns.
        if(TextUtils.isEmpty(roomNum) || roomNum.length() > 50 || conStatecall == null){
            RKCloudLog.w(TAG, "dial--some params is error.");
            if(conStatecall != null){
                conStatecall.onCallStateCallback(CALLSTATE_ENDED, ERROR_PARAMS);
            }
            return;
        }
        if(!RKCloud.isSDKInitSuccess()){
            RKCloudLog.w(TAG, "dial--SDK has not been initialized.");
            conStatecall.onCallStateCallback(CALLSTATE_ENDED, ERROR_NOT_INITIALIZED);
            return;
        }

        // A negative call number means the native layer holds no call, so any non-idle state left
        // over is stale and is cleared before the new dial.
        int currentCallno = jni.getCurrentCallno();
        if (currentCallno < 0) {
            if (mCurrCallState != CALLSTATE_IDLE) {
                RKCloudLog.w(TAG, String.format("dial--iax is idle, but curr call state is %d, so need to reset call infos.", mCurrCallState));
                resetCallState();
            }
        } else {
            if (mCurrCallState != CALLSTATE_IDLE) {
                RKCloudLog.w(TAG, String.format("dial--curr time has meeting, iaxNo=%d, so return.", currentCallno));
                conStatecall.onCallStateCallback(CALLSTATE_ENDED, ERROR_MEETING_CALL);
            } else { 
                RKCloudLog.w(TAG, String.format("dial--curr time has av call, iaxNo=%d, so return.", currentCallno));
                conStatecall.onCallStateCallback(CALLSTATE_ENDED, ERROR_NORMAL_CALL);
            }
            return;
        }

        // The callback is stored only after every check passes, so a rejected dial never replaces
        // the callback of a meeting in progress.
        stateCallBack = conStatecall;
        // Each attempt gets a fresh session id.
        sessionId = IdGenerator.nextId();

        // reset some information.
        mIsDialing = true;
        mCurrCallState = CALLSTATE_DIALING;
        conStatecall.onCallStateCallback(CALLSTATE_DIALING, RESULT_OK);
        dialStartTime = System.currentTimeMillis();

        // Drops attendees left over from the previous meeting.
        attendeeStore.clearAllUsers();
        // Attaches this manager as the native listener so that events reach onEvent.
        jni.changeListener(MeetingManagerImpl.this, RKCloud.getContext());
        RKCloudLog.d(TAG, "----------getRoom--begin----------");
        // Room lookup with type "1" and the room number; RoomRequestCallback handles the response.
        // The request is kept in roomRequest so that hangup or call termination can cancel it.
        roomRequest = new Request(MeetingType.TYPE_FIRST, RKCloud.getAPIHost() , "/3.0/getRoom.do");
        roomRequest.params = new HashMap<String, String>();
        roomRequest.params.put("type", "1");
        roomRequest.params
            .put("room", roomNum);
        roomRequest.mHttpCallback = new RoomRequestCallback(this);
        RKCloud.multiVoiceRequest(roomRequest);
        RKCloudLog.d(TAG, "----------getRoom--end----------");
        RKCloudLog.d(TAG, "----------dial--end----------");
    }

    /**
     * The invitation's meeting id is decrypted into JSON and the busy check is run. The relay,
     * room and ICE settings are then stored and the connect sequence starts: ICE media init, then
     * register with the relay at host:tcpPort. The register reply in onEvent triggers createOffer,
     * the ICE event queues RealDialTask, and CONNECTED stops the timer. CONNECTING/RESULT_OK is
     * reported synchronously before register is called.
     */
    @Override
    public void joinMeeting(RKCloudMeetingInvitedInfoBean conInvitedInfo, RKCloudMeetingStateCallBack conStatecall) {
        RKCloudLog.d(TAG, "----------joinMeeting--begin----------");
        if(!RKCloud.isSDKInitSuccess()){
            if(conStatecall != null){
                conStatecall.onCallStateCallback(CALLSTATE_ENDED, ERROR_NOT_INITIALIZED);
            }
            return;
        }
        if (conInvitedInfo == null || conStatecall == null) {
            RKCloudLog.w(TAG, "joinMeeting--some params is error.");
            if (conStatecall != null) {
                conStatecall.onCallStateCallback(CALLSTATE_ENDED, ERROR_PARAMS);
            }
            return;
        }

        String meetingid = conInvitedInfo.getMeetingId();
        if(!RKCloud.isSDKInitSuccess()){
            RKCloudLog.w(TAG, "joinMeeting--SDK has not been initialized.");
            if(conStatecall != null){
                conStatecall.onCallStateCallback(CALLSTATE_ENDED, ERROR_NOT_INITIALIZED);
            }
            return;
        }
        RKCloudLog.i(TAG, "----------------------------joinMeeting--meetingId="+meetingid);
        // A null result means the id did not decrypt, which is reported as ERROR_PARAMS before any
        // busy check.
        String decryptInfo = AesCrypto.decrypt(meetingid);
        if(decryptInfo == null){
            RKCloudLog.w(TAG, "joinMeeting--meetingid is error.");
            conStatecall.onCallStateCallback(CALLSTATE_ENDED, ERROR_PARAMS);
            return;
        }
        // the decrypted info holds the media server credentials, so it is not written to the log
        RKCloudLog.i(TAG, "----------------------------joinMeeting--meetingFull decrypted");

        // Same busy check as in dial. Because it runs after decryption, an id that does not
        // decrypt is reported as ERROR_PARAMS even while another call is active.
        int currentCallno = jni.getCurrentCallno();
        if (currentCallno < 0) {
            if (mCurrCallState != CALLSTATE_IDLE) {
                RKCloudLog.w(TAG, String.format("dial--iax is idle, but curr call state is %d, so need to reset call infos.", mCurrCallState));
                resetCallState();
            }
        } else {
            int errorCode;
            if (mCurrCallState != CALLSTATE_IDLE) {
                RKCloudLog.w(TAG, String.format("joinMeeting--curr time has meeting, iaxNo=%d, so return.", currentCallno));
                errorCode = ERROR_MEETING_CALL;
            } else { 
                RKCloudLog.w(TAG, String.format("joinMeeting--curr time has av call, iaxNo=%d, so return.", currentCallno));
                errorCode = ERROR_NORMAL_CALL;
            }

            conStatecall.onCallStateCallback(CALLSTATE_ENDED, errorCode);
            return;
        }
        
        try {
            // "rs", "prefix" and "room" are required; getString throws when one is missing, which
            // ends the join with ERROR_PARAMS. Ports, ICE server and auth fall back to built-in
            // defaults, for example TLS 5063 and TCP 5062.
            JSONObject meetObject = new JSONObject(decryptInfo);
            relayServer = meetObject.getString("rs");
            roomPrefix = meetObject.getString("prefix");
            roomId = meetObject.getString("room");
            tlsPort = meetObject.optInt("tls", 5063);
            tcpPort = meetObject.optInt("tcp", 5062);
            iceServer = meetObject.optString("ice", "203.0.113.10:3567");
            authAccount = meetObject.optString("authnm", "sample_user");
            authPassword = meetObject.optString("authpwd", "AUTH_PASSWORD_PLACEHOLDER");
        } catch (JSONException e) {
            RKCloudLog.w(TAG, "joinMeeting--meeting info is error.");
            conStatecall.onCallStateCallback(CALLSTATE_ENDED, ERROR_PARAMS);
            return;
        }

        stateCallBack = conStatecall;
        mIsDialing = false;
        meetingFullInfo = decryptInfo;
        invitedMeetingId = meetingid;
        // Example: prefix "8" and room "1234" give "81234", the room string later handed to
        // RealDialTask.
        fullRoomId = roomPrefix + roomId;
        sessionId = IdGenerator.nextId();
        // reset some information.
        mCurrCallState = CALLSTATE_CONNECTING;
        joinStartTime = System.currentTimeMillis();
        extension = conInvitedInfo.getExtension();
        conStatecall.onCallStateCallback(CALLSTATE_CONNECTING, RESULT_OK);

        attendeeStore.clearAllUsers();
        // If CONNECTED has not arrived within 15 seconds, the timer hangs up, and the termination
        // is reported with ERROR_CONNECT_TIME_OUT.
        dialTimer = new DialTimer();
        dialTimer.start();
        // The media server is set up with the ICE address and credentials before registration
        // starts.
        jni.initMediaServer(iceServer, authAccount, authPassword);
        
            jni.rkcall_media_rtcp(true);
            jni.changeListener(MeetingManagerImpl.this, RKCloud.getContext());
            // Caller id is the local user name and uid.
            jni.setcallerid(RKCloud.getUserName(), RKCloud.getUid());
            // The returned id is kept so that the REGMSG reply can be matched against it.
            regId = jni.register(MeetingManagerImpl.this.sessionId, RKCloud.getUid(),
                    RKCloud.getPwd(), (relayServer + ":" + tcpPort));
            RKCloudLog.d(TAG, "----------joinMeeting--end----------");
    }

    /**
     * Allowed only while TALKING. Accounts are normalized and validated, and an INV JSON message
     * is then POSTed to pushMessage.do with a comma-joined "dest" list. The outcome is reported as
     * onSuccess(null), or as onFailed(1) for any non-zero result code.
     */
    @Override
    public void inviteAttendees(final List<String> conAttendees, final String conExtension, final RKCloudMeetingRequestCallBack conRequestCall) {
        RKCloudLog.d(TAG, "----------inviteAttendees--begin----------");
        if (!RKCloud.isSDKInitSuccess()) {
            if (conRequestCall != null) {
                conRequestCall.onFailed(ERROR_NOT_INITIALIZED);
            }
            return;
        }
        if (mCurrCallState != CALLSTATE_TALKING) {
            RKCloudLog.w(TAG, "inviteAttendees()--end, reason: You are not in meeting, can not invite other attendee.");
            if (conRequestCall != null) {
                conRequestCall.onFailed(ERROR_NOT_IN_METTING);
            }
            return;
        }
        // The extension may be null or empty but no longer than 500 characters; an empty attendee
        // list is rejected.
        if ((conAttendees == null || conAttendees.size() == 0)
                || (!TextUtils.isEmpty(conExtension) && conExtension.length() > 500)) {
            RKCloudLog.w(TAG, "inviteAttendees()--end, reason: Some params are empty or beyond length.");
            if (conRequestCall != null) {
                conRequestCall.onFailed(ERROR_PARAMS);
            }
            return;
        }

        List<String> tmpAttendees = new ArrayList<String>(conAttendees.size());
        for (String account : conAttendees) {
            // Each account is trimmed and lowercased with Locale.US before the checks, so " Bob"
            // and "bob" count as duplicates. The first empty, over-50-character, self or duplicate
            // account rejects the whole call.
            account = account.trim().toLowerCase(Locale.US);
            if (account.length() <= 0 || account.length() > 50 || account.equalsIgnoreCase(RKCloud.getUserName())
                    || tmpAttendees.contains(account)) {
                RKCloudLog.w(TAG, "inviteAttendees()--end, reason: some account is empty, or repeat, or contain yourself.");
                if (conRequestCall != null) {
                    conRequestCall.onFailed(ERROR_PARAMS);
                }
                return;
            }
            tmpAttendees.add(account);
        }

        // Example: ["ann","bob"] builds "ann,bob,", and the trailing comma is removed when the
        // "dest" parameter is set, giving "ann,bob". tmpAttendees always holds at least one entry
        // here, so the builder is never empty at that point.
        StringBuilder attendees = new StringBuilder();
        for (String contact : tmpAttendees) {
            if (!TextUtils.isEmpty(contact)) {
                attendees.append(contact).append(",");
            }
        }

        // Replaced before the request is sent, so the new value stays even if the push fails.
        extension = conExtension;

        try {
            JSONObject obj = new JSONObject();
            obj.put("type", "INV");
            obj.put("src", RKCloud.getUid());
            obj.put("srcname", RKCloud.getUserName());
            obj.put("meetingid" , invitedMeetingId != null ? invitedMeetingId : meetingFullInfo);
            obj.put("extension",  conExtension == null ? "" : conExtension);
            // Send time in whole seconds.
            obj.put("time", System.currentTimeMillis() / 1000l);

            Request inviteRequest = new Request(MeetingType.TYPE_THIRD, RKCloud.getAPIHost(),
                    "/3.0/pushMessage.do");
            inviteRequest.method = Request.Method.POST;
            HashMap<String, String> paramMap = new HashMap<String, String>();

            paramMap.put("dest", attendees.deleteCharAt(attendees.length() - 1).toString());
            paramMap.put("text", obj.toString());
            paramMap.put("type", "INV");

            inviteRequest.params = paramMap;
            inviteRequest.mHttpCallback = new HttpCallback() {
                @Override
                public void onThreadProgress(Progress progress) {
                }

                @Override
                public void onThreadResponse(Result stateObj) {
                    // Result code 0 means success; any other code is reduced to the fixed failure
                    // code 1.
                    if (stateObj.getResultCode() == 0) {
                        if (conRequestCall != null) conRequestCall.onSuccess(null);
                    } else {
                        RKCloudLog.d(TAG, String.format("inviteAttendees()--end, operation fail errorcode =%s", 1));
                        if (conRequestCall != null) {
                            conRequestCall.onFailed(1);
                        }
                    }
                }
            };
            RKCloud.multiVoiceRequest(inviteRequest);
            RKCloudLog.i(TAG, String.format("inviteAttendees--invitor send inv message, rs=%s roomid=%s", relayServer, fullRoomId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RKCloudLog.d(TAG, "----------inviteAttendees--end----------");
    }

    /**
     * Returns null when idle; otherwise a new MeetingInfo holding the current state and extension.
     */
    @Override
    public RKCloudMeetingInfo getMeetingInfo() {
        RKCloudLog.d(TAG, "----------getMeetingInfo--begin----------");
        if (mCurrCallState == CALLSTATE_IDLE) {
            RKCloudLog.d(TAG, "getMeetingInfo--- mCurrCallState has idle");
            return null;
        }
        RKCloudMeetingInfo bean = new MeetingInfo();
        bean.callState = mCurrCallState;
        bean.extension = extension;
        RKCloudLog.d(TAG, "----------getMeetingInfo--end----------");
        return bean;
    }

    /**
     * Example: CONNECTED 90,500 ms ago gives 90.
     */
    @Override
    public long getMeetingProgressTime() {
        long dialTime;
        if (mCurrCallState == CALLSTATE_IDLE || meetingStartTime == 0) {
            dialTime = 0;
        } else {
            // The time is whole seconds since the CONNECTED event. Before connecting,
            // meetingStartTime is 0, so while dialing this gives 0.
            dialTime = (System.currentTimeMillis() - meetingStartTime) / 1000l;
        }
        return dialTime;
    }

    /**
     * Returns an empty map when idle, otherwise the attendees from the store.
     */
    @Override
    public Map<String, RKCloudMeetingUserBean> getAttendeeInfos() {
        if (mCurrCallState == CALLSTATE_IDLE) {
            return new HashMap<String, RKCloudMeetingUserBean>();
        }
        return attendeeStore.getAllUsers();
    }
    /**
     * Handler message codes: state notification, member state change, sync request, and parsing of
     * the sync response.
     */
    private static final int MSG_NOTIFY_CALL_STATE = 1;
    private static final int MSG_CHANGE_MEMBER_STATE = 2;
    private static final int MSG_SYNC_INFO = 3;
    private static final int MSG_PARSE_INFO = 4;

    /**
     * Runs on the main looper. Every stateCallBack call and every attendee-store write caused by
     * conference events or syncs happens on that one thread, one message at a time.
     */
    Handler handler = new Handler(RKCloud.getContext().getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_NOTIFY_CALL_STATE) {
                if (stateCallBack != null)
                    stateCallBack.onCallStateCallback(msg.arg1, msg.arg2);
            } else if (msg.what == MSG_CHANGE_MEMBER_STATE) {
                // Built by the RKCALL_EVENT_CONF branch of onEvent from the conference text
                // tokens.
                @SuppressWarnings("unchecked")
                HashMap<String, String> params = (HashMap<String, String>) msg.obj;
                String userName = params.get("userName");
                int state = Integer.parseInt(params.get("state"));

                // state in message is 4 (mute) or 3 (unmute),
                // but in User database is_mute is 1 (muted) or 0 (unmuted)
                if (USER_MUTE == state) {
                    ContentValues values = new ContentValues();
                    values.put("is_mute", 1);
                    attendeeStore.updateUser(userName, values);

                    // The name is compared with the local user name ignoring case, so selfMuted
                    // follows the local user's own mute changes.
                    if (userName.equalsIgnoreCase(RKCloud.getUserName())) {
                        selfMuted = true;
                    }
                } else if (USER_UNMUTE == state) {
                    ContentValues values = new ContentValues();
                    values.put("is_mute", 0);
                    attendeeStore.updateUser(userName, values);

                    if (userName.equalsIgnoreCase(RKCloud.getUserName())) {
                        selfMuted = false;
                    }
                } else if (MEMBER_ADD == state) {
                    MeetingUser attendee = new MeetingUser();
                    attendee.setAttendeeAccount(userName);
                    attendeeStore.insertUser(attendee);
                } else if (MEMBER_REMOVE == state) {
                    attendeeStore.deleteUser(userName);
                }

                if (stateCallBack != null)
                    stateCallBack.onConfMemberStateChangeCallBack(userName, state);
            } else if(msg.what == MSG_SYNC_INFO) {
                // Skipped when idle, which ends the repeating sync after a meeting; resetCallState
                // also removes any pending sync message.
                if (mCurrCallState != CALLSTATE_IDLE) {
                    RKCloudLog.d(TAG, "----------syncMeetingInfo--begin----------");
                    if (TextUtils.isEmpty(roomId)){
                        return false;
                    }
                    Request request = new Request(MeetingType.TYPE_SECOND, RKCloud.getAPIHost() , "/3.0/getMeetingInfo.do");
                    request.params = new HashMap<>();
                    request.params.put("room", roomId);
                    // MeetingInfoCallback handles the getMeetingInfo.do response.
                    request.mHttpCallback = new MeetingInfoCallback(MeetingManagerImpl.this);
                    RKCloud.multiVoiceRequest(request);
                    RKCloudLog.d(TAG, "----------syncMeetingInfo--end----------");
                }
            } else if(msg.what == MSG_PARSE_INFO) {
                // JSON text of the meeting info. Only the "mbs" member list is used.
                String meetingInfo = (String) msg.obj;
                RKCloudLog.d(TAG, "----------parseMeetingInfos--begin----------");
                boolean selfUserIn = false;
                List<MeetingUser> attendees = null;
                boolean parseSuccess = true;
                try {
                    JSONObject meetingInfoObj = new JSONObject(meetingInfo);
                    // these values are read but not used
                    if (meetingInfoObj.has("uid")) {
                        meetingInfoObj.getString("uid");
                    }
                    if (meetingInfoObj.has("un")) {
                        meetingInfoObj.getString("un");
                    }
                    if (meetingInfoObj.has("cnflock")) {
                        meetingInfoObj.getInt("cnflock");
                    }
                    if (meetingInfoObj.has("cnfmute")) {
                        meetingInfoObj.getInt("cnfmute");
                    }
                    if (meetingInfoObj.has("cnfstatus")) {
                        meetingInfoObj.getInt("cnfstatus");
                    }
                    if (meetingInfoObj.has("cnfid")) {
                        meetingInfoObj.getString("cnfid");
                    }
                    // A missing "mbs" becomes "", and new JSONArray("") throws, so the parse
                    // counts as failed and the next sync comes sooner.
                    String members = meetingInfoObj.has("mbs") ? meetingInfoObj.getString("mbs") : "";

                    JSONArray memberJsonArray = new JSONArray(members);
                    int size = memberJsonArray.length();
                    if (size > 0) {
                        attendees = new ArrayList<>(size);
                        for (int i = 0; i < size; i++) {
                            JSONObject memberObj = new JSONObject(memberJsonArray.getJSONObject(i)
                                    .toString());
                            MeetingUser attendee = new MeetingUser();
                            attendee.uid = memberObj.has("uid") ? memberObj.getString("uid") : "";
                            attendee.setAttendeeAccount(memberObj.has("un") ? memberObj.getString("un")
                                    : "");
                            attendee.role = memberObj.has("role") ? memberObj.getInt("role") : 0;
                            attendee.status = memberObj.has("ste") ? memberObj.getInt("ste") : 0;
                            // A member counts as muted exactly when its "ste" equals USER_MUTE
                            // (4).
                            attendee.setMute(USER_MUTE == attendee.status);

                            // The local user, matched by name ignoring case, is moved to the front
                            // of the list.
                            if (attendee.getAttendeeAccount().equalsIgnoreCase(RKCloud.getUserName())) {
                                selfUserIn = true;
                                attendees.add(0, attendee);
                            } else {
                                attendees.add(attendee);
                            }
                        }
                    }
                } catch (Exception e) {
                    parseSuccess = false;
                    RKCloudLog.w(TAG, "parseMeetingInfos--exception info=" + e.getMessage());
                }

                // Reached with a null list after a parse failure or an empty member array.
                if (attendees == null) {
                    attendees = new ArrayList<>();
                }

                // When the server list lacks the local user, an entry for them is put at the
                // front, built from the local uid, name and selfMuted. As a result the list passed
                // to syncAllUsers always starts with the local user.
                if (!selfUserIn) {
                    MeetingUser attendee = new MeetingUser();
                    attendee.uid = RKCloud.getUid();
                    attendee.setAttendeeAccount(RKCloud.getUserName());
                    attendee.role = 0;
                    attendee.setMute(selfMuted);
                    attendees.add(0, attendee);
                }

                attendeeStore.syncAllUsers(attendees);
                if (stateCallBack != null) {// 状态回调
                    stateCallBack.onConfStateSYNCallBack();
                }
                // Resync every 300,000 ms (5 minutes) after a good parse, or every 60,000 ms (1
                // minute) after a failed one. The cycle starts 500 ms after CONNECTED.
                long delay = parseSuccess ? 300000 : 60000;
                handler.sendEmptyMessageDelayed(MSG_SYNC_INFO, delay);
                RKCloudLog.d(TAG, "----------parseMeetingInfos--end----------");
            }
            return false;
        }
    });

    /**
     * Static helper that ends the call with ERROR_FAILED through the same main-thread path.
     */
    static void notifyCallFailed(MeetingManagerImpl manager) {
        manager.notifyCallState(CALLSTATE_ENDED, ERROR_FAILED);
    }

    /**
     * The message is posted to the main looper, so callbacks arrive on the main thread whichever
     * thread calls this.
     */
    final void notifyCallState(int conStatus, int conResultCode) {
        Message msg = handler.obtainMessage();
        msg.what = MSG_NOTIFY_CALL_STATE;
        msg.arg1 = conStatus;
        msg.arg2 = conResultCode;
        msg.sendToTarget();
    }

    /**
     * Returns every per-call field to idle, stops the connect timer, restores normal audio and
     * drops any pending sync. hangupReason is left at 1, so a later call that ends before
     * connecting, with no user hangup or timeout, reports code 1.
     */
    final void resetCallState() {
        extension = null;
        hangupReason = 1;
        mCurrCallState = CALLSTATE_IDLE;
        meetingStartTime = 0;
        mIaxNo = -1;
        mIsDialing = false;
        relayServer = null;
        fullRoomId = null;
        roomId = null;
        roomPrefix = null;
        selfMuted = false;
        meetingFullInfo = null;
        invitedMeetingId = null;
        attendeeStore.clearAllUsers();
        dialStartTime = 0;
        joinStartTime = 0;
        if (dialTimer != null) {
            dialTimer.stop();
            dialTimer = null;
        }
        configureAudio(false);
        handler.removeMessages(MSG_SYNC_INFO);
    }

    /**
     * Clears the field after cancelling, so a second call does nothing.
     */
    private void cancelRoomRequest() {
        if (roomRequest != null) {
            roomRequest.cancelRequest();
            roomRequest = null;
        }
    }

    /**
     * The pending room lookup is cancelled at once. The native hangup is queued on the dispatcher
     * so it runs in order with event processing. Reason 0 is what the TERMINATE event then
     * reports, and the state is reset only when that event arrives. mIaxNo is read when the task
     * runs, not when hangup is called.
     */
    @Override
    public void hangup() {
        RKCloudLog.d(TAG, "----------hangup--begin----------");
        cancelRoomRequest();

        if (mEventDispatcher == null) {
            return;
        }
        mEventDispatcher.execute(new Runnable() {
            @Override
            public void run() {
                RKCloudLog.d(TAG, String.format("hangup--iaxno=%s", mIaxNo));

                hangupReason = 0;
                jni.hangup(mIaxNo);
            }
        });
        RKCloudLog.d(TAG, "----------hangup--end----------");
    }

    /**
     * Does nothing until a state event has supplied a call number. It sends "CNF MUTE <uid>" or
     * "CNF UNMUTE <uid>" as text on the call. selfMuted is not changed here; it changes only when
     * a conference event names the local user.
     */
    @Override
    public void mute(boolean conMutestatus) {
        RKCloudLog.d(TAG, "----------mute--begin----------");
        // 在未连接状态不允许call相关操作
        if (-1 == mIaxNo) {
            return;
        }

        String cid = "";

        if (conMutestatus) {
            cid = String.format("CNF MUTE %s",RKCloud.getUid());
        } else {
            cid = String.format("CNF UNMUTE %s",RKCloud.getUid());
        }
        jni.SendText(mIaxNo, cid);
        RKCloudLog.d(TAG, String.format("mute--mutestatus:%s, cid:%s", conMutestatus, cid));
        RKCloudLog.d(TAG, "----------mute--end----------");
    }

    /**
     * Native callback. Each event is queued on the dispatcher and handled in arrival order, and is
     * dropped when the dispatcher is null. State, register and conference events are ignored while
     * idle.
     */
    @Override
    public void onEvent(final int eventid, final String eventcontent) {
        if (mEventDispatcher == null) {
            return;
        }
        mEventDispatcher.execute(new Runnable() {
            @Override
            public void run() {
                RKCloudLog.i(TAG, String.format("onEvent--type=%s, json=%s", eventid, eventcontent));
                switch (eventid) {
                    case RKCALL_EVENT_CALLSTATE:
                        RKCloudLog.d(TAG,"----------procesStateEvent--begin----------");
                        if (mCurrCallState == CALLSTATE_IDLE) {
                            RKCloudLog.d(TAG,"procesStateEvent--current call status has idle.");
                        } else {
                            RKCloudLog.d(TAG,"procesStateEvent--eventcontent=" + eventcontent);
                            // Square brackets are swapped for ^ and * before parsing, so the
                            // content is parsed without JSON array syntax.
                            String esc = eventcontent.replace("[", "^").replace("]", "*");

                            try {
                                JSONObject stateAll = new JSONObject(esc);
                                int activity = stateAll.getInt("activity");
                                // Every state event updates mIaxNo, so hangup, mute and the timer
                                // act on the latest call number.
                                mIaxNo = stateAll.getInt("callNo");

                                switch (activity) {
                                    // Connected: the timer stops, audio switches to call mode, the
                                    // start time is recorded, the state becomes TALKING and is
                                    // reported, and the first sync is scheduled 500 ms later.
                                    case RKCALL_STATE_CALL_CONNECTED:
                                        if(dialTimer != null) {
                                            dialTimer.stop();
                                            dialTimer = null;
                                        }
                                        
                                        configureAudio(true);
                                        hangupReason = 0;
                                        meetingStartTime = System.currentTimeMillis();
                                        mCurrCallState = CALLSTATE_TALKING;
                                        notifyCallState(mCurrCallState, RESULT_OK);

                                        // immediately sync meeting information after joined meeting.
                                        handler.sendEmptyMessageDelayed(MSG_SYNC_INFO, 500);
                                        break;

                                    // The reported code is the current hangupReason: 0 after a
                                    // user hangup, 4003 after a timeout, or 1 after a register
                                    // failure or reset. The state is then reset.
                                    case RKCALL_STATE_CALL_TERMINATE:// 通话结束
                                        cancelRoomRequest();
                                        mCurrCallState = CALLSTATE_ENDED;
                                        notifyCallState(CALLSTATE_ENDED, hangupReason);
                                        resetCallState();
                                        break;

                                    default:
                                        break;

                                }

                                if (mCurrCallState == CALLSTATE_ENDED) {
                                    resetCallState();
                                }
                            } catch (Exception e) {
                                RKCloudLog.i(TAG, "procesStateEvent--exception info=" + e.getMessage());
                                notifyCallState(CALLSTATE_ENDED, ERROR_FAILED);
                                resetCallState();
                            }
                            RKCloudLog.d(TAG, "----------procesStateEvent--end----------");
                        }
                        break;

                    case RKCALL_EVENT_CALLERID:
                        break;

                    case RKCALL_EVENT_REGMSG: {
                        RKCloudLog.d(TAG, "----------processRegisterEvent--begin----------");
                        if (mCurrCallState == CALLSTATE_IDLE) {
                            RKCloudLog.d(TAG, "procesStateEvent--current call status has idle.");
                        } else {

                            RKCloudLog.d(TAG, "processRegisterEvent--eventstring=" + eventcontent);
                            try {
                                JSONObject eventJson = new JSONObject(eventcontent);
                                // optInt yields 0 when "id" is missing.
                                int id = eventJson.optInt("id");
                                if (id != regId) {
                                    RKCloudLog.w(TAG, "recive register event, but register id not equals, recId : " + id + ", regId : " + regId);
                                    // Leaves only this queued task; the dispatcher keeps running.
                                    return;
                                }
                                // A reply of 0 means registration succeeded, and
                                // createOffer(false) is called next. Any other reply sets reason 1
                                // and hangs up.
                                if (eventJson.getInt("reply") == 0) {
                                    jni.createOffer( false);
                                } else {
                                    RKCloudLog.w(TAG, "register failed.");
                                    hangupReason = 1;
                                    jni.hangup(mIaxNo);
                                }
                            } catch (Exception e) {
                                RKCloudLog.e(TAG, "register json error." + e.getMessage(), e);
                            }
                            RKCloudLog.d(TAG, "----------processRegisterEvent--end----------");
                        }
                        break;
                    }

                    case RKCALL_EVENT_CONF:
                        RKCloudLog.d(TAG,"----------processConfEvent--begin----------");
                        if (mCurrCallState == CALLSTATE_IDLE) {
                            RKCloudLog.d(TAG,"processConfEvent--current call status has idle.");
                        } else {
                            RKCloudLog.d(TAG,"processConfEvent--content:"+eventcontent);
                            String info = null;
                            try {
                                JSONObject infos = new JSONObject(eventcontent);
                                info = infos.getString("info");
                                // Only "CNF" texts are used. They are split on single spaces, and
                                // the fifth and sixth tokens give the user name and numeric state
                                // (1 add, 2 remove, 3 unmute, 4 mute). Nothing is posted when
                                // there is no state callback, and then the store is not updated
                                // either.
                                if(info.startsWith("CNF")) {
                                    String str[] = info.split(" ");
                                    if(stateCallBack != null){
                                        HashMap<String, String> params = new HashMap<>();
                                        params.put("userName", str[4]);
                                        params.put("state", str[5]);
                                        Message msg = handler.obtainMessage();
                                        msg.what = MSG_CHANGE_MEMBER_STATE;
                                        msg.obj = params;
                                        handler.sendMessage(msg);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            RKCloudLog.d(TAG,"----------processConfEvent--end----------");
                        }
                        break;
                    // The ICE content is passed, together with the room, relay "host:tcpPort" and
                    // "uid:pwd", to a RealDialTask queued on the same dispatcher, so it runs after
                    // the current event finishes.
                    case RKCALL_EVENT_ICE_CONNECT://获得ICE会话的媒体
                        RKCloudLog.d(TAG,"----------realDial--begin----------");
                        mEventDispatcher.execute(new RealDialTask(MeetingManagerImpl.this, fullRoomId,
                                relayServer + ":" + tcpPort, RKCloud.getUid() + ":" + RKCloud.getPwd(), eventcontent));
                        RKCloudLog.d(TAG,"----------realDial--end----------");
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Opening turns the speaker off and sets numeric mode 3 on API levels above 10, or 2
     * otherwise; setMode is called only when the mode differs. Closing restores MODE_NORMAL with
     * the speaker off.
     */
    private void configureAudio(boolean isOpen) {
        if (isOpen) {
            audioManager.setSpeakerphoneOn(false);
            int phoneMode = AudioManager.MODE_NORMAL;
            if (Build.VERSION.SDK_INT > 10) {
                phoneMode = 3;
            } else {
                phoneMode = 2;
            }
            if (audioManager.getMode() != phoneMode) {
                audioManager.setMode(phoneMode);
            }
        } else {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(false);
        }
    }

    /**
     * One-shot java.util.Timer. start must run before stop, because stop cancels the timer that
     * start created.
     */
    final class DialTimer {
        private Timer timer = null;
        public DialTimer() {}

        public final void start() {
            RKCloudLog.d(TAG,"start---dialtimer schedule begin");
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    RKCloudLog.i(TAG,"start---dialtimer schedule run");
                    // Runs on the timer's own thread, not the dispatcher. The reason is set before
                    // the hangup so that the TERMINATE event reports the timeout.
                    hangupReason = ERROR_CONNECT_TIME_OUT;
                    jni.hangup(mIaxNo);
                } 
            }, 15000);
            RKCloudLog.d(TAG,"start---dialtimer schedule end");
        }

        public final void stop() {
            timer.cancel();
            RKCloudLog.d(TAG,"stop---dialtimer cancle");
        }
    }

    /**
     * Messages are copied, and only those whose "type" is "INV" are parsed into beans; malformed
     * ones are skipped. Runs on the dispatcher, and inviteCallBack is called once with the whole
     * batch only if at least one invitation parsed.
     */
    @Override
    public void onMessageReceive(final ArrayList<String> messages) {
        mEventDispatcher.execute(new Runnable() {

            @Override
            public void run() {
                if(messages != null && messages.size() > 0){
                    List<String> conInvitedMessages = new ArrayList<>();
                    conInvitedMessages.addAll(messages);
                    RKCloudLog.d(TAG, "----------processRecievedMsgs--begin----------");
                    int size = conInvitedMessages.size();
                    ArrayList<RKCloudMeetingInvitedInfoBean> invitedInfos = new ArrayList<>(size);
                    for (int i = 0; i < size; i++) {
                        String jsonObj = conInvitedMessages.get(i);
                        try{
                            JSONObject json = new JSONObject(jsonObj);
                            String type = json.getString("type");
                            if("INV".equals(type)){
                                RKCloudMeetingInvitedInfoBean invitedInfo = RKCloudMeetingInvitedInfoBean.parseJson(jsonObj);
                                if(invitedInfo != null){
                                    invitedInfos.add(invitedInfo);
                                }
                            }
                        } catch(JSONException e){
                            e.printStackTrace();
                        }
                    }

                    if(inviteCallBack != null && invitedInfos.size() > 0){
                        inviteCallBack.onInviteToMeeting(invitedInfos);
                    }
                    RKCloudLog.d(TAG, "----------processRecievedMsgs--end----------");
                }
            }
        });
    }

    private RKCloudMeetingInviteCallBack inviteCallBack;
    /**
     * With a null callback, received invitations are parsed and then dropped.
     */
    public final void setInviteCallBack(RKCloudMeetingInviteCallBack inviteCallBack) {
        this.inviteCallBack = inviteCallBack;
    }

    /** represents no current call */
    private static final int CALLSTATE_IDLE = 0;
    /** dialing call, on network setup */
    private static final int CALLSTATE_DIALING = 2;
    /** talking call, on meeting */
    private static final int CALLSTATE_TALKING = 3;
    /** on call ended */
    private static final int CALLSTATE_ENDED = 4;

    /** represents connecting to meeting state, just for meeting conference */
    // 正在进入会议状态，指执行join会议室
    private static final int CALLSTATE_CONNECTING = 5;

    /**
     * Already in a meeting.
     * */
    private static final int ERROR_MEETING_CALL = 9;

    /**
     * Already in a normal call.
     * */
    private static final int ERROR_NORMAL_CALL = 8;

    /**
     * 参数错误
     * */
    private static final int ERROR_PARAMS = 3;

    /**
     * SDK has not been initialized.
     */
    private static final int ERROR_NOT_INITIALIZED = 4;

    /**
     * operation failed.
     */
    private static final int ERROR_FAILED = 1;

    /**
     * not in a meeting, cannot invite attendees.
     */
    private static final int ERROR_NOT_IN_METTING = 4001;

    /**
     * dial timer expired before the call was connected.
     */
    private static final int ERROR_CONNECT_TIME_OUT = 4003;

    /**
     * 通话结束
     */
    private static final int RKCALL_STATE_CALL_TERMINATE = 0;

    /**
     * 呼叫连接建立
     */
    private static final int RKCALL_STATE_CALL_CONNECTED = 4;

    /**
     * REGISTER REPLY
     */
    private static final int RKCALL_EVENT_REGMSG = 0;

    /**
     * 发送出去的信令状态，状态通知
     */
    private static final int RKCALL_EVENT_CALLSTATE = 1;

    /**
     * onEvent handles this event by doing nothing.
     */
    private static final int RKCALL_EVENT_CALLERID = 3;

    /**
     * 会议成员状态通知
     */
    private static final int RKCALL_EVENT_CONF = 4;

    /**
     * 返回ICE会话信息
     */
    private static final int RKCALL_EVENT_ICE_CONNECT = 100;

    /**
     * 会议成员状态
     */
    private static final int MEMBER_ADD = 1;
    /**
     * Compared both with the state token of conference events and with the "ste" field from
     * meeting-info syncs.
     */
    private static final int MEMBER_REMOVE = 2;
    private static final int USER_UNMUTE = 3;
    private static final int USER_MUTE = 4;

    /**
     * 状态回调的正常结果码
     */
    private static final int RESULT_OK = 4000;
}
