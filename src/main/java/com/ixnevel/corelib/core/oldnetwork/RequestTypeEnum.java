package com.ixnevel.corelib.core.oldnetwork;

/**
 * Each constant labels one request type; the numbers in the comments restart per group and are not
 * the ordinal values.
 */
public enum RequestTypeEnum {
    //1.登录接口
    LOGIN,
    //2.获取验证码接口
    GET_VERIFICATION_CODE,
    //3.验证验证码码接口
    COMPARE_VERIFICATION_CODE,
    //4.注册接口
    REGISTER,
    //5.校验注册手机，是否绑定过
    COMPARE_BIND_PHONE,
    //6.反馈接口
    FEEDBACK,
    //7.获取用户信息接口
    GET_USER_INFO,
    //8.通过旧密码修改密码
    FMODIFY_PASSWORD_BY_OLD,
    //9.修改名称接口
    MODIFY_NAME,
    //10.绑定新手机
    BANGDING_MOBILE,
    //11.根据验证码邮箱或验证码来重置密码
    RESET_FIND_PASSWORD,
    //12.上传头像
    UPDATE_PHOTO,
    //13.6.更新app
    UPDATEAPP,
    //14.7.修改班级
    MODIFY_CLASS,
    //15.8.验证班级id
    CHECK_CLASS_ID,
    //16.查找app基础具体信息
    FINDAPPINFO,
    //17兑换码
    USEREDEEMCODE,
    //1,获取今日推荐接口
    TODAY_RECOMM,
    //2.根据类型和 videoid 获取配音视频列表
    VIDEO_INDEX_LIST,
    //3.查询搜索关键字对应的相关视频
    VIDEO_GET_QUERY,
    //4.根据 videoid 获取视频详细信息
    VIDEO_CONTENT_INFO,
    //3.	根据 videoid 获取练习记录
    VIDEO_UDUBRECORD_LIST,
    //5.	根据类型和 videoid 获取配音视频列表
    VIDEO_RELATED,
    //7.	根据练习 id 获取记录详情
    VIDEO_DUBRECORD_CONTENT,
    //8.	根据配音 id 获取配音详情,这里实际是获取配音
    VIDEO_DUBBING_CONTENT,
    //获取云存储列表
    CLOUD_STORAGE_LIST,
    //获取token
    CLOUD_STORAGE_TOKEN,
    //11	保存配音接口
    DUBBING_SAVE,
    //12、获取学生所在班级.
    CLASS_OF_TEACHER,
    //13获取基础信息表信息baseinfo

    BASE_INFO,
    //用户信息
    USER_INFO,
    //老师二维码扫描成功之后向服务器申请token
    ASK_TOKEN_ZJH

}
