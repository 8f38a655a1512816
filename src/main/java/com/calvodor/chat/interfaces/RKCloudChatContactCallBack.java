package com.calvodor.chat.interfaces;

import java.util.List;
import java.util.Map;

/**
 * 由应用提供联系人昵称，用于生成群提示消息
 */
public interface RKCloudChatContactCallBack {
    /** 帐号对应的昵称；没有时返回 null */
    String getContactName(String account);

    /** 多个帐号的昵称：帐号 → 昵称 */
    Map<String, String> getContactNames(List<String> accounts);
}
