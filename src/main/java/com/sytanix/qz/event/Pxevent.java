/*
 * Carries a training-type id and an enrollment-status filter as an immutable pair, set once in the
 * constructor and only read afterwards.
 */
package com.sytanix.qz.event;

/**
 * 加载某培训类型的培训班
 */
public class Pxevent {
    private int typeId;
    /**
     * 报名状态筛选：""全部 / Join / UnAudit / UnJoin
     */
    private String status;

    public Pxevent(int typeId, String status) {
        this.typeId = typeId;
        this.status = status;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getStatus() {
        return status;
    }
}
