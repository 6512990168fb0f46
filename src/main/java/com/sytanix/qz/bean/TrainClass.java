/*
 * Mutable bean for one training class record, holding two int ids and a name string, each exposed
 * through a getter/setter pair.
 */
package com.sytanix.qz.bean;

/**
 * 培训班
 */
public class TrainClass {

    /**
     * The fields have package access, so code in the same package can read or write them without
     * the accessors.
     */
    int TypeId;
    int ParentId;
    String TypeName;

    public int getTypeId() {
        return TypeId;
    }

    public void setTypeId(int typeId) {
        TypeId = typeId;
    }

    public int getParentId() {
        return ParentId;
    }

    public void setParentId(int parentId) {
        ParentId = parentId;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }


}
