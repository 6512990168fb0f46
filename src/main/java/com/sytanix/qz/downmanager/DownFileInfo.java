/*
 * Describes one downloadable file: its course name, download name, URL, local path, progress and
 * state. The constructor takes the download name from the node's id, or from the course name when
 * no node is given, and derives the local path from both.
 */
package com.sytanix.qz.downmanager;

import com.sytanix.qz.AppConstants;
import com.sytanix.qz.bean.NodeBean;
import com.sytanix.qz.utils.Filehelper;

import java.io.Serializable;

/**
 * 一个下载文件：单视频以课程名命名，多视频以章节id命名
 * state: 1 下载中, 2 等待, 4 完成
 */
public class DownFileInfo implements Serializable {
    private String courseName;
    private String downName;
    private String url;
    private String filePath;
    /**
     * progress and state start at 0 until set.
     */
    private int progress;
    private int state;

    public DownFileInfo(String courseName, NodeBean node, String url) {
        this.courseName = courseName;
        if (node == null) {
            this.downName = courseName;
        } else {
            this.downName = node.getNodeId();
        }
        this.url = url;
        // The path is root, course, "/", download name, "." and the URL's extension; e.g. course
        // "C1" and node id "n7" give root + "C1/n7.mp4" if getExtensionName yields "mp4".
        this.filePath = AppConstants.downrootPath + courseName + "/" + downName + "."
                + Filehelper.getInstance().getExtensionName(url);
    }

    public String getCourseName() {
        return courseName;
    }

    public String getDownName() {
        return downName;
    }

    public void setDownName(String downName) {
        this.downName = downName;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
