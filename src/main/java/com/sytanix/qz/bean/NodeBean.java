/*
 * Holds one course chapter as five strings: NodeId, NodeName, Mp4, Time and Status. It is
 * Serializable, so it can be put into an Intent or Bundle as an extra.
 */
package com.sytanix.qz.bean;

import java.io.Serializable;

/**
 * 课程章节
 */
public class NodeBean implements Serializable {

    private String NodeId;
    private String NodeName;
    private String Mp4;
    private String Time;
    private String Status;

    public String getNodeId() {
        return NodeId;
    }

    public void setNodeId(String nodeId) {
        NodeId = nodeId;
    }

    public String getNodeName() {
        return NodeName;
    }

    public void setNodeName(String nodeName) {
        NodeName = nodeName;
    }

    public String getMp4() {
        return Mp4;
    }

    public void setMp4(String mp4) {
        Mp4 = mp4;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    /**
     * Prints all five fields in order with each value in single quotes; a null field appears as
     * 'null'.
     */
    @Override
    public String toString() {
        return "NodeBean{" +
                "NodeId='" + NodeId + '\'' +
                ", NodeName='" + NodeName + '\'' +
                ", Mp4='" + Mp4 + '\'' +
                ", Time='" + Time + '\'' +
                ", Status='" + Status + '\'' +
                '}';
    }
}
