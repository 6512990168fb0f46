/*
 * Groups the callback interfaces a presenter uses to hand results back to a screen, from loaded
 * lists and details to tree-node clicks and the end of playback. The outer class holds no state
 * and only serves as a namespace; a screen implements whichever interface it needs.
 */
package com.sytanix.qz;

import com.sytanix.qz.bean.CourseChannelBean;
import com.sytanix.qz.bean.CourseInfo;
import com.sytanix.qz.bean.InformaticaChannelBean;
import com.sytanix.qz.bean.UserInfoBean;
import com.sytanix.qz.treeview.TreeNode;

import java.util.List;

/**
 * Presenter 与界面之间的回调
 */
public class ChnnelCallBack {

    /**
     * 个人信息
     */
    public interface UserInfoInterface {
        void responseUserInfo(UserInfoBean userInfoBean);
    }

    /**
     * 课程频道、课程列表、课程详情
     */
    public interface CourseCallBack {
        void responseCourseChannelList(List<CourseChannelBean> channelBeen);

        void responseCourseInfoList(List<CourseInfo> courseInfos);

        /**
         * Same signature as CourseDetailCallBack.onCourseDetail, but the two interfaces are
         * unrelated types, so an implementer of one is not accepted where the other is expected.
         */
        void onCourseDetail(CourseInfo courseInfo);
    }

    /**
     * 课程详情
     */
    public interface CourseDetailCallBack {
        void onCourseDetail(CourseInfo courseInfo);
    }

    /**
     * 资讯频道
     */
    public interface InformationCallBack {
        void responseInformationChannelList(List<InformaticaChannelBean> list);
    }

    /**
     * 课程目录树点击
     */
    public interface TreeViewCallBack {
        void onChannelClick(TreeNode node);
    }

    /**
     * 视频播放完成
     */
    public interface VideoCompelteInterface {
        void VideoCompelteListener();
    }
}
