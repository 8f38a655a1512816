/*
 * Declares two nested interfaces of request methods that take API parameter objects; both include
 * deleteFriend with DeleteFriendParams and a no-argument destroy, while their other methods accept
 * YxApiParams.
 */
package com.lornenor.education.excellentlearning.model.conversation;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.entity.httpparams.DeleteFriendParams;

public interface IConversation {
    interface IUserSpace{
        void getUserIndex(YxApiParams params);
        void addFriend(YxApiParams params);
        void deleteFriend(DeleteFriendParams params);

        void destroy();
    }

    interface IPersonInfo{
        void getPersonInfo(YxApiParams params);
        void modifyRemark(YxApiParams params);
        void notLookInfo(YxApiParams params);
        void deleteFriend(DeleteFriendParams params);

        void destroy();
    }
}
