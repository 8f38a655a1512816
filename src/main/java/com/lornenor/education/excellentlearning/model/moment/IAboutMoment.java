/*
 * Groups the interfaces for moment actions: liking, commenting, deleting moments or comments, and
 * loading a moment's detail. Each single-action interface pairs a request taking YxApiParams with
 * a cancel method. The detail and list interfaces bundle several of those requests without any
 * cancel methods.
 */
package com.lornenor.education.excellentlearning.model.moment;

import com.lornenor.education.base.entity.YxApiParams;

public class IAboutMoment {
    //设置点赞的接口回调函数
    interface IMomentLike {
        void setMomentLike(YxApiParams params);

        void cancelMomentLike();
    }

    interface IComment {
        void sendComment(YxApiParams params);

        void cancelSendComment();
    }

    /**
     * The detail screen combines every single-action request, including both deletes, so one
     * implementer serves all of them.
     */
    interface IGetMomentDetail {
        void setMomentLike(YxApiParams params);

        void sendComment(YxApiParams params);

        void delMoment(YxApiParams params);

        void delComment(YxApiParams params);

        void getMomentDetail(YxApiParams params);
    }

    interface IDelMoment {
        void delMoment(YxApiParams params);

        void cancelDelMoment();
    }

    interface IDelComment {
        void delComment(YxApiParams params);

        void cancelDelComment();
    }

    interface IMomentDetail {
        void getMomentDetail(YxApiParams params);

        void cancelGetMomentDetail();
    }

    /**
     * The list screen can like, comment and open detail, but has no delete requests.
     */
    interface IGetMomentList {
        void setMomentLike(YxApiParams params);

        void sendComment(YxApiParams params);

        void getMomentDetail(YxApiParams params);
    }
}
