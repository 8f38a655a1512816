/*
 * Process-wide entry point for the whiteboard module: a lazily created singleton whose init must
 * run once to store the server address and the two host-supplied interfaces in SystemConfig.
 * getBoardApi, both enterBoard overloads and destroyActivities first call checkCallback, so using
 * them before init throws IllegalArgumentException. enterBoard opens ActivityDraw for a board
 * together with the host's current user, and destroyActivities closes screens through
 * SystemConfig's shared ActivityDestroy. As an Observable, the manager relays messages passed to
 * acceptMsg to every registered observer. OperateCallback and BoardMsgListener declare what the
 * host app must implement for board storage, network and chat work.
 */
package com.lornenor.whiteboard.system;

import android.app.Activity;
import android.content.Context;

import com.lornenor.whiteboard.entity.BoardDrawMsgBean;
import com.lornenor.whiteboard.entity.BoardSessionBean;
import com.lornenor.whiteboard.entity.BoardToolsAttrsBean;
import com.lornenor.whiteboard.entity.MemberBean;
import com.lornenor.whiteboard.entity.WbFileMappingBean;
import com.lornenor.whiteboard.entity.WhiteBoardBean;
import com.lornenor.whiteboard.ui.ActivityDraw;
import com.mirenor.hqutilslibrary.common.ActivityDestroy;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;
import com.calvodor.chat.LocalMessage;
import com.calvodor.chat.RKCloudChatBaseChat;
import com.calvodor.chat.RKCloudChatBaseMessage;

import java.util.List;
import java.util.Observable;

/**
 * 白板的管理类
 */

public final class BoardManager extends Observable implements ActivityDestroy.IDestroyActivity {

    /**
     * Optional hook set by the host through setCheckKickedCallback; it stays null until set, and
     * nothing in this class invokes it.
     */
    private CheckKickedCallback mCheckKickedCallback;

    /**
     * Private so that the holder below creates the only instance.
     */
    private BoardManager() {
    }

    /**
     * Needs no locking; the holder class supplies the single instance.
     */
    public static BoardManager getInstance() {
        return BoardManagerHolder.mInstance;
    }

    /**
     * The JVM loads this holder only when getInstance first touches it and runs its static
     * initializer once, so creation is lazy and thread-safe and exactly one BoardManager exists.
     */
    private static class BoardManagerHolder {
        public final static BoardManager mInstance = new BoardManager();
    }

    /**
     * 初始化
     */
    public synchronized void init(String webServerAddress, OperateCallback operateCallback, BoardMsgListener pushListener) {
        // A non-null OperateCallback in SystemConfig is the only initialized marker, so a second
        // call throws instead of replacing the callbacks; if a null operateCallback is passed, the
        // marker stays unset and later checks behave as if init never ran.
        if (SystemConfig.getInstance().getOperateCallback() != null) {
            throw new IllegalArgumentException("BoardManager已经初始化了!");
        }
        // Hands all three values to SystemConfig, which also creates the BoardApi later returned
        // by getBoardApi; because init and checkCallback synchronize on the same singleton, this
        // check-and-store cannot interleave with another init or a check.
        SystemConfig.getInstance().init(webServerAddress, operateCallback, pushListener);
    }

    /**
     * Throws before init; afterwards returns the BoardApi created during init, whose methods
     * forward to the same OperateCallback.
     */
    public BoardApi getBoardApi() {
        checkCallback();
        return SystemConfig.getInstance().getBoardApi();
    }

    /**
     * Opens the drawing screen for an existing board object, passing along the user that the host
     * reports through OperateCallback.getCurrentUser.
     */
    public void enterBoard(Activity activity, WhiteBoardBean boardObj) {
        checkCallback();
        ActivityDraw.jump2Me(activity, boardObj, SystemConfig.getInstance().getOperateCallback().getCurrentUser());
    }

    /**
     * 进入白板
     */
    public void enterBoard(Activity activity, String boardId, int boardType) {
        // Builds a minimal bean that carries only the id and type, then reuses the other overload;
        // for example enterBoard(act, "b1", 2) opens ActivityDraw with mBoardId "b1", mBoardType 2
        // and every other field at its default.
        checkCallback();
        WhiteBoardBean boardObj = new WhiteBoardBean();
        boardObj.mBoardId = boardId;
        boardObj.mBoardType = boardType;
        enterBoard(activity, boardObj);
    }

    /**
     * 关闭所有白板界面
     */
    @Override
    public void destroyActivities() {
        // Delegates to the ActivityDestroy held in SystemConfig, so it closes whatever activities
        // were registered there; it throws if init has not run.
        checkCallback();
        SystemConfig.getInstance().activityDestroy.destroyActivities();
    }

    /**
     * 通知所有观察者收到消息
     */
    public void acceptMsg(Object msg) {
        // Observable.notifyObservers does nothing unless the changed flag is set, so setChanged
        // must come first; notifyObservers then clears the flag, so each acceptMsg call delivers
        // msg once to each observer. There is no init check here, and with no observers the call
        // has no effect.
        super.setChanged();
        super.notifyObservers(msg);
    }

    /**
     * Shared guard for the public operations: the module counts as initialized only while
     * SystemConfig holds a non-null OperateCallback.
     */
    private synchronized void checkCallback() {
        if (SystemConfig.getInstance().getOperateCallback() == null) {
            throw new IllegalArgumentException("BoardManager没有进行初始化!");
        }
    }

    /**
     * 白板数据显示和操作接口
     */
    public interface OperateCallback {

        /**
         * 清空画板
         */
        void clearDrawBoard(WhiteBoardBean board, IBackMessage callback);

        /**
         * 删除画板
         */
        void deleteDrawBoard(WhiteBoardBean board, IBackMessage callback);

        /**
         * 创建自由画板
         */
        void createFreeBoard(Activity activity, String name, IBackMessage callback);

        /**
         * 获取画板上面的成员
         */
        List<MemberBean> getBoardMembersFromLocal(WhiteBoardBean board);

        /**
         * 获取画板的联系人列表
         */
        List<MemberBean> getContactListFromLocal(WhiteBoardBean board);

        /**
         * 更新白板里面成员的状态
         */
        void updateIsRead(WhiteBoardBean board, String userId, int uiState);

        /**
         * 成员是否有权限邀请好友
         */
        boolean isGroupInviteAuth(String board);

        boolean isHaveNewHandMember(WhiteBoardBean wbBean);

        int getNewFileName(String savePath);

        /**
         * 成员退出白板
         */
        void quitBoard(String userId, WhiteBoardBean boardBean, IBackMessage callback);

        /**
         * 保存当前的白板画面
         */
        boolean saveWbMessageForFile(WbFileMappingBean fileMapping, BoardDrawMsgBean boardDrawMsgBean);

        /**
         * 删除白板保存的缓存数据
         */
        void deleteWbMessage(int id);

        /**
         * 保存未发送的白板数据
         */
        void saveUnSendWbMessages(BoardDrawMsgBean bean);

        /**
         * 从服务器端获取历史数据
         */
        void getDrawBoardHistoryMsg(WhiteBoardBean bean, IBackMessage callback);

        /**
         * 从服务器获取白板列表
         */
        void getBoardListFromService(IBackMessage callback);

        /**
         * 获取当前登陆用户
         */
        MemberBean getCurrentUser();

        /**
         * 获取白板缩略图的保存路径
         */
        String getBoardThumbSavePath();

        /**
         * 从本地获取白板上的数据
         */
        BoardDrawMsgBean getWbMessage(String wbBean);

        /**
         * 获取保存路径
         */
        String getSavePath();

        /**
         * 申请画板
         */
        void requestDraw(WhiteBoardBean wbBean, IBackMessage callback);

        /**
         * 取消申请画板
         */
        void cancelRequestDraw(WhiteBoardBean wbBean, IBackMessage callback);

        /**
         * 从本地获取消息数据
         */
        byte[] getMsgByteArrayFromLocal(String savePath);

        /**
         * 从服务器获取消息数据
         *
         * @param bean    通过getWbMessage()来获取
         */
        void getMsgByteArrayFromServer(BoardDrawMsgBean bean, IBackMessage callback);

        /**
         * 根据id获取成员信息
         */
        MemberBean getMemberFromBoard(String userId, WhiteBoardBean wbBean);

        /**
         * 获取班级状态
         */
        int getClassState(String classId);

        /**
         * 修改白板上的成员的权限
         */
        void modifyBoardUserAuth(WhiteBoardBean wbBean, String userId, int leaderAuth, IBackMessage callback);

        /**
         * 打开白板
         */
        void openBoard(String wbBean, int classType, IBackMessage callback);

        /**
         * 缓存画布信息
         *
         * @param boardId
         * @param canvasZoom     画布的缩放比例
         * @param canvasPosition 画布在容器中的坐标位置
         */
        void updateCanvasAttrs(String boardId, float canvasZoom, String canvasPosition);

        /**
         * 从白板中删除成员
         */
        void deleteMemberFromBoard(String userId, WhiteBoardBean wbBean, IBackMessage callback);

        /**
         * 向白板添加成员
         */
        void addMemberForBoard(String userId, WhiteBoardBean wbBean, IBackMessage callback);

        /**
         * Synchronous lookup by board id that returns the same bean type enterBoard(Activity,
         * WhiteBoardBean) accepts.
         */
        WhiteBoardBean getBoardInfoFromLocal(String boardId);

        /**
         * 从本地获取白板列表
         */
        List<WhiteBoardBean> getBoardListFromLocal();

        /**
         * 获取画板缓存信息
         *
         * @param boardId
         * @param selectedWbToolID
         * @param isCreate
         */
        BoardToolsAttrsBean getBoardAttrs(String boardId, int selectedWbToolID, boolean isCreate);

        /**
         * 缓存辅助工具的操作信息
         */
        void updateBoardAttrs(BoardToolsAttrsBean attrsBean);

        /**
         * 插入画板属性
         */
        void insertBoardAttrs(BoardToolsAttrsBean attrsBean);

        /**
         * 分享白板消息
         */
        void shareWhiteBoardMessage(WbFileMappingBean wbFileMapping, Context context);
    }

    /**
     * 白板消息处理接口
     */
    public interface BoardMsgListener {

        /**
         * BoardMsgListener is the pushListener given to init; SystemConfig keeps it and exposes it
         * through getBoardMsgListener, while BoardManager itself calls none of its methods.
         */
        WbFileMappingBean getFilePathByMsgId(String downloadID);

        /**
         * 更新最后一条消息
         */
        void updateLastmsg(String chatId, String msgBody);

        /**
         * 获取服务器下载路径
         */
        String getDownload();

        /**
         * 获取用户头像
         */
        String getFaceUrl(String[] userFace);

        long updateMsgsReadedInChat(String chatId);

        /**
         * 根据chatId清除未读数
         */
        void clearCount(String chatId);

        /**
         * 删除单个对话
         */
        void deleteSession(String value);

        long delMsg(String chatId, String msgId);

        /**
         * 获取最早的未读消息id
         */
        long getLeastMsgIdOfUnreadMsgs(String singleChat, int unReadCount);

        /**
         * 根据用户id获取成员
         */
        MemberBean getMemberByUserId(String memberId, String defautValue);

        /**
         * 根据用户id查询用户名
         */
        String getUserNameByUserId(String chatId);

        /**
         * 获取附件下载时间戳
         */
        long getMmsDownTime(String msgId);

        /**
         * 在本地通过msgid获取消息
         */
        RKCloudChatBaseMessage queryChatMsg(String downloadID);

        /**
         * 打开本地文件
         */
        void localOpenFile(Context mContext, String filePathName, String receiverName);

        /**
         * 获取session
         */
        BoardSessionBean getSessionBeanByID(String chatId);

        String getUserId();

        boolean getRecordAuto();

        /**
         * 获取用户信息
         */
        String getUserInfoBeanByIdForFace(String chatId);

        /**
         * Takes the same chat id, local message id and row count parameters as queryMmsList below,
         * and the host's implementation decides how they page the results.
         */
        List<RKCloudChatBaseMessage> queryHistoryMmsList(String chatId, long localMsgId, int rows);

        /**
         * session插入到数据库
         */
        void insertSessionBean(BoardSessionBean sessionBean);

        void setUnNeedNotifyChatId(String downloadId);

        List<RKCloudChatBaseMessage> queryMmsList(String chatId, long localMsgId, int rows);

        /**
         * 判斷是否为好友
         */
        boolean isFriend(String chatId);

        boolean isUnreadTotal(String groupId);

        /**
         * Asynchronous like the other callback-taking members: the outcome comes back through the
         * IBackMessage callback, not a return value.
         */
        void downAttach(String msgId, IBackMessage callback);

        void sendMms(RKCloudChatBaseMessage base, int type, IBackMessage callback);

        /**
         * 更新附件的下载信息和大小
         */
        void updateFileDownLoadAndSize(String downloadID, long size);

        /**
         * 重新发送消息
         */
        void reSendMms(String msgBody, IBackMessage callback);

        /**
         * rkClass is limited at compile time to RKCloudChatBaseChat subclasses, so the host
         * receives the chat type as a Class object alongside the LocalMessage, and the result
         * again arrives through the callback.
         */
        void addLocalMsg(LocalMessage localMsg, Class<? extends RKCloudChatBaseChat> rkClass, IBackMessage callback);
    }

    /**
     * Stores the hook on the singleton, replacing any earlier one (null clears it), and returns
     * this so the call can be chained after getInstance; it makes no init check.
     */
    public BoardManager setCheckKickedCallback(CheckKickedCallback callback) {
        this.mCheckKickedCallback = callback;
        return this;
    }

    /**
     * Returns null until setCheckKickedCallback has been called, so callers must check before
     * invoking checkKicked.
     */
    public CheckKickedCallback getCheckKickedCallback() {
        return this.mCheckKickedCallback;
    }

    /**
     * Host-supplied check that receives an Activity; BoardManager only stores it and leaves
     * invocation to whoever fetches it.
     */
    public interface CheckKickedCallback {
        void checkKicked(Activity activity);
    }


}
