/*
 * Collects the server endpoint addresses the app calls, as String constants on an interface that
 * also extends BasicHttpApi. All but the last three are relative paths of the form
 * /3.0.2/<action>.do, some with one extra folder such as checkin/, news/ or drawboard/. Because
 * they are relative, they need a base address before use. The last three are full https addresses.
 * Interface fields are implicitly public, static and final, so any implementing class can use the
 * bare names. As compile-time constants their values are copied into the classes that read them,
 * so those classes must be recompiled after a path is edited.
 */
package com.lornenor.education.excellentlearning.http;

import com.lornenor.education.base.http.BasicHttpApi;

/**
 * Implementers and sub-interfaces see both these constants and those inherited from BasicHttpApi.
 * A field declared here with the same name as one there hides the parent's, so check the parent
 * before adding a name.
 */
public interface HttpApi extends BasicHttpApi {
	/**
	 * Plain account login. ACCREDIT_LOGIN_URL below uses the same login.do action but sits under
	 * the open/ folder, so the two paths differ only by that segment.
	 */
	String LOGIN_URL = "/3.0.2/login.do";
	String REGISTER_URL = "/3.0.2/register.do";
	/**
	 * The version segment /3.0.2/ is typed out in each relative path rather than built from one
	 * shared constant. Moving to another server version means editing every entry, including those
	 * under banner/, module/, checkin/, news/, res/, open/ and drawboard/.
	 */
	String GET_INDEX_BANNER_URL = "/3.0.2/banner/list.do";
	String GET_INDEX_MODULE_URL = "/3.0.2/module/appModuleList.do";
	String UPLOAD_INDEX_APPLICATION = "/3.0.2/module/setIndexModule.do";
	String GET_BASE_DATA_LIST_URL = "/3.0.2/achieveSubjectData.do";
	/**
	 * Check-in anomalies for a whole class. GET_ATTENDANCE_ABNORMAL_URL further down uses
	 * getUserCheckinAnomaly.do for a single user. Both sit under the checkin/ folder.
	 */
	String GET_CLASS_ATTENDANCE_ABNORMAL_URL = "/3.0.2/checkin/getClassCheckinAnomaly.do";
	String GET_SUBJECT_LIST_URL = "/3.0.2/achieveSubjectList.do";
	String GET_CLASS_LIST_URL = "/3.0.2/achieveMyClassList.do";
	String GET_SCHOOL_URL = "/3.0.2/getSchoolForCity.do";
	String GET_CLASS_BASIC_DATA_URL = "/3.0.2/getClassAndPhaseData.do";
	String CLEAN_REGISTER_URL = "/3.0.2/cleanRegister.do";
	String CHECK_REGISTER_TYPE_URL = "/3.0.2/registerType.do";
	String GET_PIN_CODE_URL = "/3.0.2/sendPinCode.do";
	String SUBMIT_SCHOOL_URL = "/3.0.2/applyOpenSchool.do";
	String GET_PROVINCIAL_CITY_DATA_URL = "/3.0.2/achieveDistrictData.do";
	String QUICK_LOGIN_URL = "/3.0.2/quickLogin.do";
	/**
	 * The only entry under the open/ folder.
	 */
	String ACCREDIT_LOGIN_URL = "/3.0.2/open/login.do";
	String QUICK_BIND_URL = "/3.0.2/quickBind.do";
	String UN_SHORTCUT_LOGIN_URL = "/3.0.2/unbindQuickLogin.do";
	String BIND_PHONE_URL = "/3.0.2/bindPhone.do";
	String APPLY_GROUP_URL = "/3.0.2/applyGroup.do";
	String UP_PWD_BY_PHONE_URL = "/3.0.2/upPwdForPhone.do";
	String UPLOAD_GROUP_PHOTO_URL = "/3.0.2/uploadGroupLogo.do";
	String GET_CLASS_MEMBER_URL = "/3.0.2/achieveClassMembersList.do";
	String PHOTO_SCORE_URL = "/3.0.2/photoScore.do";
	String ADD_FRIEND_URL = "/3.0.2/applyFriend.do";
	String UPLOAD_PERSON_BACKGROUND_HEAD_IMAGE_URL = "/3.0.2/uploadHeadimgOrBg.do";
	String GET_GROUP_MEMBER_URL = "/3.0.2/getGroupMemberInfo.do";
	String PHOTO_LIKE_URL = "/3.0.2/photoSetLike.do";
	String PHOTO_MOVE_URL = "/3.0.2/removePhoto.do";
	String CREATE_CLASS_URL = "/3.0.2/createClass.do";
	String MODIFY_PWD_URL = "/3.0.2/modifyUserPwd.do";
	String CREATE_GROUP_URL = "/3.0.2/createGroup.do";
	/**
	 * Constant names and action names are worded differently in places: this one calls
	 * kickFromGroup.do, and DELETE_GROUP_URL below calls leaveGroup.do. When tracing a request to
	 * the server, match on the path text.
	 */
	String TIRED_GROUP_URL = "/3.0.2/kickFromGroup.do";
	String GET_PHOTO_LIST_URL = "/3.0.2/getPhotoList.do";
	String GET_PHOTO_LIST_BY_PHOTO_URL = "/3.0.2/getPhotoListByPhoto.do";
	String GET_PHOTO_ALBUM_URL = "/3.0.2/getPhotoAlbum.do";
	String DELETE_GROUP_URL = "/3.0.2/leaveGroup.do";
	String SEARCH_GROUP_BY_ID_URL = "/3.0.2/selectGroupInfo.do";
	String MODIFY_GROUP_URL = "/3.0.2/updateGroupName.do";
	String OPINION_URL = "/3.0.2/feedBack.do";// 意见反馈
	String GET_USER_INFO_URL = "/3.0.2/getUserInfo.do";// 获取用户信息
	String GET_FRIEND_LIST_URL = "/3.0.2/getFriends.do";
	String UPDATES_URL = "/3.0.2/checkUpdate.do";
	String GET_MY_GROUP_URL = "/3.0.2/getMyGroups.do";// 获取我的群组
	String MAKE_AGREE_GROUP_URL = "/3.0.2/agreeAcceptGroup.do";// 同意进群
	String MAKE_GROUP_URL = "/3.0.2/makeOverGroup.do";
	String UPLOAD_CLASS_IMG_URL = "/3.0.2/uploadClassLogoOrBg.do";
	String MODIFY_CLASS_NICKNAME_URL = "/3.0.2/updateClassNickName.do";
	String REDACT_PHOTO_URL = "/3.0.2/editPhoto.do";
	/**
	 * Generic file upload. The class file, task file, moment attachment, photo and timetable
	 * uploads each have their own path further down (uploadClassFile.do, uploadClassTaskFile.do,
	 * uploadAttachment.do, uploadPhoto.do, uploadTimeTable.do).
	 */
	String UPLOAD_FILE = "/3.0.2/uploadFile.do";// 上传文件

	String INVITATION_FRIEND_URL = "/3.0.2/inviteGroup.do";
	/**
	 * Uses agreeWithGroup.do, a different action from MAKE_AGREE_GROUP_URL's agreeAcceptGroup.do
	 * above, so the two constants are not interchangeable.
	 */
	String INVITE_AGREE_GROUP_URL = "/3.0.2/agreeWithGroup.do";// 同意进群邀请
	String INVITE_AUTHORITY_GROUP_URL = "/3.0.2/operatorGroupAuthority.do";// 同意/拒绝进群权限申请

	/**
	 * The task paths are not grouped together. Besides the ones here, getTaskStatus.do and
	 * urgeTask.do appear much later, so search by action name to find them all.
	 */
	String GET_ALL_HOMEWORK_NOTICE_LIST_URL = "/3.0.2/achieveTaskList.do";
	String GET_HOMEWORK_NOTICE_INFO_URL = "/3.0.2/achieveTaskInfo.do";
	String CHECK_FINISH_HOMEWORK_URL = "/3.0.2/receiveOrFulfilTask.do";
	String GET_LESSON_SUBJECT_URL = "/3.0.2/getLessonSubject.do";
	String CREATE_HOMEWORK_NOTICE_URL = "/3.0.2/createTask.do";
	String GET_LESSON_CHAPTER_URL = "/3.0.2/getLessonChapter.do";
	String GET_LESSON_RESOURCE_URL = "/3.0.2/getLessonResource.do";
	String UPLOAD_FILE_CLASS_URL = "/3.0.2/uploadClassFile.do";
	String GET_ALL_AM_CLASS_URL = "/3.0.2/achieveNoticeList.do";
	String CREATE_NEW_AM_CLASS_URL = "/3.0.2/publishNotice.do";
	String SAVE_CLASS_FILE_URL = "/3.0.2/saveClassFileUrl.do";
	String GET_ALL_FILES_CLASS_URL = "/3.0.2/loadClassFileList.do";
	String DEL_FILE_CLASS_URL = "/3.0.2/delClassFile.do";
	String DEL_HOMEWORK_NOTICE_URL = "/3.0.2/deleteTask.do";
	String LOOK_STUDENT_SIGN_IN_PIC_URL = "/3.0.2/getTaskFulFilInfo.do";
	String UPLOAD_HOMEWORK_NOTICE_FILES_URL = "/3.0.2/uploadClassTaskFile.do";
	String DELETE_CLASS_NOTICE_URL = "/3.0.2/deleteClassNotice.do";
	String ADD_CLASS_URL = "/3.0.2/addClass.do";
	String CREATE_CLASS_GROUP_URL = "/3.0.2/createClassGroup.do";
	String ADD_CLASS_GROUP_URL = "/3.0.2/addClassGroup.do";
	String REAPPLY_ADD_CLASS_URL = "/3.0.2/repeatAddClass.do";
	String REAPPLY_CREATE_CLASS_URL = "/3.0.2/repeatCreateClass.do";
	String GET_CLASS_INDEX_URL = "/3.0.2/getClassIndex.do";
	String SEARCH_CLASS_URL = "/3.0.2/selectClass.do";
	String CHANGE_RANK_URL = "/3.0.2/setLevelClass.do";
	String TRANSFER_TO_OTHER_CLASS_URL = "/3.0.2/devolveClassPower.do";
	String DISBAND_CLASS_URL = "/3.0.2/disbandClass.do";
	String GET_RANK_INFO_URL = "/3.0.2/getLevelClass.do";
	String DEL_MEMBER_CLASS_URL = "/3.0.2/kickFromClass.do";
	String CANCEL_ADD_CLASS_APPLY_URL = "/3.0.2/membersRevokeApply.do";
	String TRANSFER_TO_OTHER_SEARCH_CLASS_URL = "/3.0.2/achieveTeacheInfo.do";
	String DEL_COMMENT_OF_MOMENT_URL = "/3.0.2/deleteComment.do";
	String CANCEL_CREATE_APPLY_URL = "/3.0.2/revokeCreateClass.do";
	String CARD_POWER_URL = "/3.0.2/achieveUserPrivacy.do";
	String UPDATE_PHONE_URL = "/3.0.2/updateParentPhone.do";
	String PERFECT_INFO_URL = "/3.0.2/modifyUserInfo.do";
	String UPDATE_USER_INFO_URL = "/3.0.2/updateUserInfo.do";
	String PHOTO_COMMENT_URL = "/3.0.2/getPhotoComment.do";
	String COMPILE_ALBUM_URL = "/3.0.2/editPhotoAlbum.do";
	String COMPLETE_PHOTO_QUEUE_URL = "/3.0.2/completePhotoQueue.do";
	String SEND_PHOTO_COMMENT_URL = "/3.0.2/sendPhotoComment.do";
	String UPDATE_CLASS_TIME_URL = "/3.0.2/modifyLessonTime.do";
	String CANCEL_OPEN_APP_ORDER_URL = "/3.0.2/cancelOpenAppOrder.do";
	String GET_OPEN_APP_ORDER_INFO_URL = "/3.0.2/getOpenAppOrderInfo.do";
	String GET_APP_DELETE_URL = "/3.0.2/appDelete.do";
	String GET_APP_ADD_URL = "/3.0.2/appAdd.do";
	/**
	 * Unlike the other app-list entries (myAppList.do, appList.do), this one lives under the res/
	 * folder.
	 */
	String GET_RES_APP_LIST_URL = "/3.0.2/res/getResourcesList.do";
	String GET_MY_APP_LIST_URL = "/3.0.2/myAppList.do";
	String GET_HOT_APP_LIST_URL = "/3.0.2/appList.do";
	String CREATE_SUBJECT_URL = "/3.0.2/addSubject.do";
	String DEFAULT_SUBJECT_URL = "/3.0.2/setDefaultSubject.do";
	String DELETE_SUBJECT_URL = "/3.0.2/deleteSubject.do";
	String UPLOAD_PERSONAL_AVATAR_BG_URL = "/3.0.2/changeBackImg.do";
	String SEND_MOMENT_URL = "/3.0.2/sendMoment.do";
	String GET_MOMENT_LIST_URL = "/3.0.2/getMomentList.do";
	String DEL_MOMENT_URL = "/3.0.2/deleteMoment.do";
	String SEND_COMMENT_OF_MOMENT_URL = "/3.0.2/sendComment.do";
	String SET_LIKE_OF_MOMENT_URL = "/3.0.2/setLike.do";
	String UPLOAD_ATTACH_MOMENT_URL = "/3.0.2/uploadAttachment.do";
	String GET_SELF_MOMENT_LIST_URL = "/3.0.2/getSelfMomentList.do";
	String GET_MOMENT_DETAIL_URL = "/3.0.2/getMomentDetail.do";
	/**
	 * The user's check-in refresh. It shares the checkin/ folder with the class anomaly path near
	 * the top and with the basic-data, anomaly and statistics paths near the end.
	 */
	String GET_USER_ATTENDANCE_URL = "/3.0.2/checkin/getUserCheckinFresh.do";
	String USER_SIGN_URL = "/3.0.2/userClockin.do";
	String GET_QRCODE_RUL = "/3.0.2/getQrCode.do";
	String GET_APP_INFO_URL = "/3.0.2/appInfo.do";
	String GET_SCORE_URL = "/3.0.2/getScoreDetail.do";
	String GET_INTEGRAL_INFO_CONTENT_URL = "/3.0.2/getScoreRulePage.do";
	/**
	 * The news paths are split across the file: list, info and search here, and getBaseNews.do and
	 * getNewsIndex.do further down. All of them sit under news/.
	 */
	String GET_NEWS_LIST_URL = "/3.0.2/news/getNewsList.do";
	String GET_NEWS_INFO_URL = "/3.0.2/news/getNewsInfo.do";
	String SEARCH_NEWS_URL = "/3.0.2/news/searchNews.do";
	String SEARCH_USER_INFO_LIST_BY_SCHOOL_URL = "/3.0.2/findUserForSchool.do";
	String SEARCH_USER_LIST_BY_ACCOUNT_URL = "/3.0.2/findUserForKey.do";
	String GET_PARENT_INFO_CLASS_URL = "/3.0.2/achieveGenearchList.do";
	String GET_ACHIEVEMENT_LIST_URL = "/3.0.2/achievementlist.do";
	String GET_ACHIEVEMENT_INFO_URL = "/3.0.2/achievementInfo.do";
	String GET_ACHIEVEMENT_QUERY_LIST_URL = "/3.0.2/achievementQuerylist.do";
	String GET_RENEW_OPTIONS_URL = "/3.0.2/getRenewOptions.do";
	String CREATE_RENEW_ORDER_URL = "/3.0.2/createRenewOrder.do";
	String UPLOAD_SYLLABUS_IMG_URL = "/3.0.2/uploadTimeTable.do";

	String GET_CLASS_TOP_NOTICE_URL = "/3.0.2/getMyClassTopNotice.do";
	String GET_USER_INDEX_URL = "/3.0.2/getUserIndex.do";
	String GET_FORWARD_USER_INFO_URL = "/3.0.2/getForwardUserInfo.do";
	String DELETE_PHOTO_COMMENT_URL = "/3.0.2/deletePhotoComment.do";
	String DELETE_ALBUM_PHOTO_URL = "/3.0.2/deletePhotoOrAlbum.do";
	String ACCEPT_FRIEND_URL = "/3.0.2/acceptFriend.do";
	String DELETE_FRIEND_URL = "/3.0.2/deleteFriend.do";
	/**
	 * Holds the createPhotoAlbum.do action. Look requests up by path text, not by constant name.
	 */
	String GET_ALBUM_URL = "/3.0.2/createPhotoAlbum.do";
	String GET_SET_SECURITY_URL = "/3.0.2/getUserPrivacy.do";
	String SET_SECURITY_URL = "/3.0.2/setUserPrivacy.do";

	String UPLOAD_PHOTO_URL = "/3.0.2/uploadPhoto.do";
	String GET_ADVERT_URL = "/3.0.2/getAdvert.do";
	/**
	 * The three drawboard entries share the drawboard/ folder and act on a class board: update,
	 * delete and leave, in that order.
	 */
	String UPDATE_CLASS_BOARD = "/3.0.2/drawboard/updateClassDrawBoard.do";
	String DELETE_CLASS_BOARD = "/3.0.2/drawboard/deleteClassDrawBoard.do";
	String QUIT_CLASS_BOARD = "/3.0.2/drawboard/leaveClassDrawBoard.do";
	String UPDATE_FRIEND_URL = "/3.0.2/updateFriend.do";
	String GET_HOMEWORK_STATUS_URL = "/3.0.2/getTaskStatus.do";
	String RUSH_HOMEWORK_URL = "/3.0.2/urgeTask.do";
	String GET_USER_LEVEL_INTEGRAL_MONEY_URL = "/3.0.2/getScoreIndex.do";
	String GET_BASE_NEWS_URL = "/3.0.2/news/getBaseNews.do";
	String GET_APP_STATE_URL = "/3.0.2/getAppState.do";

	String GET_INDEX_NEWS_LIST = "/3.0.2/news/getNewsIndex.do";
	String GET_ORDER_LIST_URL = "/3.0.2/getOpenAppOrders.do";
	/**
	 * Attendance basic data, user anomalies and user statistics sit with GET_USER_ATTENDANCE_URL
	 * under the checkin/ folder.
	 */
	String GET_ATTENDANCE_BASE_URL = "/3.0.2/checkin/getAttendanceBasicData.do";
	String GET_ATTENDANCE_ABNORMAL_URL = "/3.0.2/checkin/getUserCheckinAnomaly.do";
	String GET_ATTENDANCE_STATISTICAL_URL = "/3.0.2/checkin/getUserCheckinStatis.do";
	String UPLOAD_CRASH_LOG_URL = "/3.0.2/uploadClientLog.do";
	String GET_BIND_STATUS_URL = "/3.0.2/getLoginBind.do";

	String GET_PUBLIC_KEY = "/3.0.2/getPublicKey.do";


	/**
	 * These three scan-to-login entries are full absolute https URLs with a query string, unlike
	 * every path above. Anything that joins a base address onto the relative paths would produce a
	 * broken address if applied to these. They differ only in the action query value: scanQRcode,
	 * confirmLogin and quitLogin.
	 */
	String SCAN_TO_LOGIN_SCAN_URL = "https://www.edu-portal.example/plus/QRCode/QRCodeLogin.ashx?action=scanQRcode";
	String SCAN_TO_LOGIN_CONFIRM_URL = "https://www.edu-portal.example/plus/QRCode/QRCodeLogin.ashx?action=confirmLogin";
	String SCAN_TO_LOGIN_CANCEL_URL = "https://www.edu-portal.example/plus/QRCode/QRCodeLogin.ashx?action=quitLogin";

}
