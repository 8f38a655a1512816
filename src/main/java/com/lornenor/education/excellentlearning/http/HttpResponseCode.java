/*
 * Maps the integer status codes the app handles to named constants. 0 means success and 1 means no
 * network. Server codes are grouped roughly by thousand and hundred: 6xxx for accounts,
 * verification codes, groups, classes, apps, albums and check-in, 7xxx for the mall, points,
 * payment and announcements, and 8110 for a settlement time range. The five-digit
 * HTTP_SYSTEM_ERROR and HTTP_CLIENT_RESOLVING_ERROR cover network and parse failures. The class
 * holds only static final ints and cannot be instantiated, so callers read the values as
 * HttpResponseCode.NAME. Because they are compile-time constants, they can serve directly as
 * switch case labels.
 */
package com.lornenor.education.excellentlearning.http;

/**
 * Declaration order does not follow the numbers: OK (0) comes after NO_NETWORK (1), CODE_FAIL
 * (6101) after 6104, the class codes 6201 to 6206 after 6245, and GOODS_DISABLED (7100) after
 * 7111. Check the whole file before choosing a new value. ADDRESS_MAX_NUMBER and
 * ADDRESS_DELETE_NOT_EXITS both hold 7010, so a received 7010 equals both, and they cannot appear
 * together as case labels in one switch. Some pairs share a description but have distinct values,
 * such as 6104 and 6108, or 6120 and 6121.
 */
public final class HttpResponseCode {
	/**
	 * Private and never called inside the class. Together with the final modifier, this means no
	 * outside code can create or subclass HttpResponseCode.
	 */
	private HttpResponseCode() {
	}

	/**
	 * 无网络
	 */
	public static final int NO_NETWORK = 1;
	/**
	 * 成功
	 */
	public static final int OK = 0;
	/**
	 * 系统错误
	 */
	public static final int SYSTEM_ERROR = 6001;

	/**
	 * 参数错误
	 */
	public static final int PARAMS_ERROR = 6002;

	/**
	 * SESSION失效
	 */
	public static final int SESSION_ERROR = 6003;
	/**
	 * 文件过大
	 */
	public static final int FILE_LARGE = 6005;
	/**
	 * 文件不存在
	 */
	public static final int FILE_NOT_EXISTS = 6006;
	/**
	 * 校验码错误
	 */
	public static final int IDCODE_ERROR = 6007;
	/***
	 * 用户当天获取验证码超过次数
	 */
	public static final int CODE_MORE_THAN_OF_DAY = 6100;
	/***
	 * 用户获取验证码超过次数
	 */
	public static final int CODE_MORE_THAN_NUMBER = 6102;
	/***
	 * 用户账号错误
	 */
	public static final int CODE_ACCOUNT_ERROR = 6103;
	/***
	 * 用户账号不存在
	 */
	public static final int CODE_ACCOUNT_NON_EXIST = 6104;
	/***
	 * 用户获取验证码失败
	 */
	public static final int CODE_FAIL = 6101;
	/***
	 * 用户账号已存在
	 */
	public static final int REGISTER_ACCOUNT_EXIST = 6105;
	/***
	 * 用户账号格式错误
	 */
	public static final int REGISTER_ACCOUNT_FORMAT_ERROR = 6106;
	/***
	 * 用户密码格式错误
	 */
	public static final int REGISTER_PWD_FORMAT_ERROR = 6107;
	/***
	 * 用户账号不存在
	 */
	public static final int LOGIN_ACCOUNT_NOT_EXISTS = 6108;
	/***
	 * 账号或密码错误
	 */
	public static final int LOGIN_ACCOUNT_PWD_ERROR = 6109;
	/***
	 * 账号类型错误
	 */
	public static final int LOGIN_ACCOUNT_TYPE_ERROR = 6110;
	/***
	 * 用户账号类型不能为空
	 */
	public static final int LOGIN_ACCOUNT_TYPE_NULL = 6111;
	/***
	 * 密码修改失败：校验码过期、校验码错误或账号错误。提示：密码修改失败，请重新尝试修改密码
	 */
	public static final int UP_PWD_CODE_ERROR = 6112;
	/***
	 * 用户未绑定邮箱
	 */
	public static final int ACCOUNT_NON_EMAIL = 6113;
	/***
	 * 用户已经是最新版本
	 */
	public static final int LATEST_VERSION = 6114;
	/***
	 * 新邮箱不能与原来的邮箱相同
	 */
	public static final int ACCOUNT_ERROR_EMAIL = 6115;
	/***
	 * 手机号已经被绑定
	 */
	public static final int PHONE_ALREAD_BIND = 6116;
	/***
	 * 邮箱地址已经被绑定
	 */
	public static final int EMAIL_ALREAD_BIND = 6117;
	/***
	 * 学校已经开通
	 */
	public static final int SCHOOL_OPEND = 6122;
	/***
	 * 加好友需要验证
	 */
	public static final int ADD_FRIEND_NEED_VERFICATION = 6120;
	/***
	 * 加好友需要验证
	 */
	public static final int ADD_FRIEND_VERFICATION = 6121;
	/***
	 * 邮箱格式不对
	 */
	public static final int EMAIL_ERROR = 6123;
	/***
	 * 验证码过期
	 */
	public static final int GETVERIFICATION_ERROR = 6125;
	/***
	 * 修改密码验证码过期
	 */
	public static final int UP_PWD_CODE_OVERDUE = 6126;
	/***
	 * 用户权限错误
	 */
	public static final int USER_POWER_NOT_ENOUGH = 6208;
	/***
	 * 用户不合法
	 */
	public static final int USER_INVALID = 6209;
	/***
	 * 群成员数超过上限
	 */
	public static final int GROUP_MEMBER_MAX_NUMBER = 6210;
	/***
	 * 加入群数超过上限
	 */
	public static final int GROUP_MAX_NUBMER = 6211;
	/***
	 * 创建群失败
	 */
	public static final int GROUP_CREAT_FAIL = 6212;
	/***
	 * 群ID不存在
	 */
	public static final int GROUP_ID_NO_EXIST = 6213;
	/***
	 * 对不起，您不是群成员，无权限该操作
	 */
	public static final int GROUP_PERMISSIONS = 6215;
	/***
	 * 用户已经不是该班级的成员
	 */
	public static final int CLASS_NOT_FOR_USER = 6218;
	/***
	 * 已经在群里面
	 */
	public static final int ALREADY_GROUP_MEMBER = 6219;
	/***
	 * 信息完善，已经在群里面
	 */
	public static final int ALREADY_GROUP_NO_MEMBER = 6220;
	/***
	 * 用户信息不完善
	 */
	public static final int NOT_PERFECT_INFO = 6222;
	/***
	 * 该用户已经在要转往的班群里
	 */
	public static final int CLASS_TRANSING = 6223;
	/***
	 * 班级管理员申请
	 */
	public static final int CLASS_NOT_AUDIT = 6225;
	/***
	 * 代课老师在其他班没权限
	 */
	public static final int NO_PERSSION_SUBJECT_ERROR = 6226;
	/***
	 * 当前班级没有开通应用班群
	 */
	public static final int CLASS_NO_APP = 6229;
	/***
	 * 当前班级退出中
	 */
	public static final int CLASS_QUITING = 6231;
	/***
	 * 已经是群成员
	 */
	public static final int ALREADY_GROUP = 6237;

	/***
	 * 不是群成员
	 */
	public static final int NOT_IN_GROUP = 6238;

	/***
	 * 不是群管理员
	 */
	public static final int ALREADY_NOGROUP = 6240;

	/***
	 * 非班群，没有生成二维码的权限
	 */
	public static final int ALREADY_NOGROUPPERMISSIONS = 6242;

	/***
	 * 聊天对象为空，聊天失败
	 */
	public static final int NOT_FRIEND = 6244;

	/**
	 * 作业通知已删除
	 */
	public static final int HOMEWORK_NOTICE_DELETED = 6245;
	/***
	 * 发布作业只适用于老师创建的班级(含校管理组退出班级被转入事件班级)
	 */
	public static final int CLASS_HEADMASTER_HAS_CHANGE = 6204;

	/***
	 * 班级不存在
	 */
	public static final int CLASS_NOT_EXIST = 6203;

	/***
	 * 班级已存在
	 */
	public static final int CLASS_HAS_EXIST = 6202;

	/***
	 * 入班已是班级成员
	 */
	public static final int CLASS_STUDENTS_IS_MEMBER = 6205;
	/***
	 * 毕业老师入班是自己
	 */
	public static final int CLASS_ADD_IS_SELF = 6206;
	/***
	 * 毕业老师
	 * 操作人已经不是发布通知人，不能再撤回申请
	 */
	public static final int AGREE_ADD_CLASS_INVALID = 6250;
	/***
	 * 学生已经在其他班级
	 */
	public static final int CLASS_STUDENT_IN_OTHER_CLASS =6201;
	/***
	 * 科目已存在
	 */
	public static final int SUBJECT_ALREADY_EXISTS = 6249;

	/**
	 * 地区数据无需更新
	 */
	public static final int CITY_DATA_NO_UPDATE = 6010;

	/**
	 * 短信验证仅限绑定手机
	 */
	public static final int SHORTCUT_LOGIN_BIND_OTHER = 6133;
	/**
	 * 手机还没有绑定，绑定该手机
	 */
	public static final int SHORTCUT_LOGIN_NOT_BIND = 6132;
	/**
	 * 手机还没有绑定，本功能必须绑定手机
	 */
	public static final int SHORTCUT_LOGIN_ACCOUNT_NOT_EXIST = 6134;
	/**
	 * 该手机号已与其他账号绑定
	 */
	public static final int SHORTCUT_LOGIN_BIND_ERROR = 6135;
	/**
	 * 该邮箱已与其他账号绑定
	 */
	public static final int SHORTCUT_LOGIN_ACCOUNT_HAVE_BIND = 6137;
	/**
	 * 科目不存在
	 */
	public static final int SUBJECT_NO_EXIST_ERROR = 6136;

    /**
	 * 用户未激活
	 */
	public static final int ACCOUNT_ACTIVED = 6138;

	/**
	 * 不能添加对方为好友
	 */
	public static final int ADD_FRIEND_NO_PLATFORM = 6131;

	/**
	 * 暂未开放，敬请期待
	 */
	public static final int REPEAT_ERROR = 6130;
	/**
	 * 应用不存在
	 */
	public static final int APP_NO = 6500;

	/**
	 *  应用已下架
	 */
	public static final int APP_DOWN = 6501;

	/**
	 * 应用维护
	 */
	public static final int APP_MAINTENANCE = 6502;
	/**
	 * 应用不能重复添加
	 */
	public static final int APP_NOADD = 6503;

	/**
	 * 应用已添加到桌面
	 */
	public static final int APP_ADD = 6505;

	/**
	 * 今日无法获取验证码
	 */
	public static final int ACCOUNT_OVERTIME_ERROR = 6400;
	/**
	 * 该相册不存在,或者已经删除
	 */
	public static final int COMMENT_ALBUM_STATE_ERROR = 6300;
	/***
	 * 相册命名重复
	 */
	public static final int ALBUM_NAME_REPEAT = 6601;
	/***
	 * 相册已空
	 */
	public static final int ALBUM_NOTHINGNESS = 6602;
	/***
	 * 没有相册修改权限
	 */
	public static final int ALBUM_UN_PERMISSION = 6603;
	/***
	 * 相册修改密码错误
	 */
	public static final int ALBUM_PASSWORD_ERROR = 6604;
	/***
	 * 相册中已经存在这张照片
	 */
	public static final int PHOTO_NONENT_ERROR = 6605;
	/***
	 * 没有权限操作该相册
	 */
	public static final int PHOTO_PERMISSION_ERROR = 6608;
	/***
	 * 该照片已经被删除
	 */
	public static final int ALBUM_STATE_ERROR = 6609;
	/**
	 * 用户签到不可用
	 */
	public static final int USER_SIGN_DISABLE = 6702;
	/**
	 * 用户已签到
	 */
	public static final int USER_SINGED_ALREADY = 6703;
	/***
	 * 评论目标不存在
	 */
	public static final int PREPARE_COMMENT_NO_EXIST_ERROR = 6901;
	 /* ******************************  商城   ******************************/
	 /**
	  * 商品不存在
	  */
	 public static final int GOODS_NOT_EXIST_IN_MALL = 7000;
	 /**
	  * 商品库存不足
	  */
	 public static final int GOODS_COUNT_NOT_ENOUGH_IN_MALL = 7001;
	 /**
	  * 购物车商品不存在
	  */
	 public static final int CART_GOODS_NOT_EXIST_IN_MALL = 7002;
	 /**
	  * 购物车容量不足
	  */
	 public static final int ADD_SHOPINGCART_FULL = 7005;
	 /**
	  * 商品数量不能超过最大限制数量
	  */
	 public static final int ADD_SHOPINGCART_OVERNUMBER = 7006;
	 /**
	  * 地址已达到上限
	  */
	 public static final int ADDRESS_MAX_NUMBER = 7010;
	 /**
	  * 不能对别人的地址进行操作或者地址不存在
	  */
	 public static final int ADDRESS_DELETE_NOT_EXITS = 7010;

	/**
	 * 解析失败
	 */
	public static final int HTTP_CLIENT_RESOLVING_ERROR = 70707;

	/**
	 * 网路访问出错
	 */
	public static final int HTTP_SYSTEM_ERROR = 40404;

	/**结算时起始时间大于结束时间*/
	public static final int TIME_SPAN_TOO_LARGE = 8110;
	/**
	 * 用户积分或者货币不存在
	 */
	public static final int INTEGRAL_NOT_EXITS = 7101;
	/**
	 * 用户零钱不存在
	 */
	public static final int BALANCE_NOT_EXITS = 7102;
	/**
	 * 付款失败
	 */
	public static final int PAYMENT_ERROR = 7103;
	/**
	 * 订单不存在
	 */
	public static final int ORDER_NOT_EXITS = 7104;
	/**
	 * 商品不是已发货状态
	 */
	public static final int GOODS_NOT_SHIPPED = 7105;
	/**
	 * 商品不是已支付或已发货状态
	 */
	public static final int GOODS_PRICE_CHANGE_SHIPPED = 7106;
	/**
	 * 付款请求无效
	 */
	public static final int PAY_REQUEST_INVAIN = 7107;
	/**
	 * 商品已超出配额
	 */
	public static final int GOODS_QUOTA_SHIPPED = 7108;
	/**
	 * 商品限量
	 */
	public static final int MAX_LIMIT = 7109;
	/**
	 * 订单不能取消
	 */
	public static final int ORDER_NOT_CANCEL = 7110;
	/**
	 * 订单不能删除
	 */
	public static final int ORDER_NOT_DELE = 7111;
	/**
	 * 商品暂不可购买
	 */
	public static final int GOODS_DISABLED = 7100;
	/**
	 * 公告不存在
	 */
	public static final int MALL_ANNOUNCEMENT_NO_EXIST = 7300;
}
