/*
 * Holds one news channel as a numeric channel id, a numeric parent id and a display name. Both ids
 * read 0 and the name reads null until they are set.
 */
package com.sytanix.qz.bean;

/**
 * 资讯频道
 */
public class InformaticaChannelBean {

    private int ChannelId;
    private int ParentId;
    private String ChannelName;

    public int getChannelId() {
        return ChannelId;
    }

    public void setChannelId(int channelId) {
        ChannelId = channelId;
    }

    public int getParentId() {
        return ParentId;
    }

    public void setParentId(int parentId) {
        ParentId = parentId;
    }

    public String getChannelName() {
        return ChannelName;
    }

    public void setChannelName(String channelName) {
        ChannelName = channelName;
    }
}
