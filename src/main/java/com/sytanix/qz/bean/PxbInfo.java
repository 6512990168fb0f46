/*
 * Describes one training class as a serializable data holder: a numeric id and type id, a name, an
 * image reference, descriptive texts, an address, start and end dates and a status. Every field is
 * written and read only through its plain getter and setter, with no checks or conversions, so the
 * object keeps exactly what the caller last stored.
 */
package com.sytanix.qz.bean;

import java.io.Serializable;

/**
 * 培训班
 */
public class PxbInfo implements Serializable {

    /**
     * Numeric fields default to 0 until set, so a 0 id or type id may simply mean the value was
     * never filled.
     */
    private int Id;
    private String TrainName;
    private int TypeId;
    private String Img;
    private String Description;
    private String TrainingObject;
    private String TeachingPlan;
    private String Address;
    /**
     * Dates and status stay raw strings; nothing here parses or validates their format.
     */
    private String StartDate;
    private String EndDate;
    private String Status;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getTrainName() {
        return TrainName;
    }

    public void setTrainName(String trainName) {
        TrainName = trainName;
    }

    public int getTypeId() {
        return TypeId;
    }

    public void setTypeId(int typeId) {
        TypeId = typeId;
    }

    public String getImg() {
        return Img;
    }

    public void setImg(String img) {
        Img = img;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getTrainingObject() {
        return TrainingObject;
    }

    public void setTrainingObject(String trainingObject) {
        TrainingObject = trainingObject;
    }

    public String getTeachingPlan() {
        return TeachingPlan;
    }

    public void setTeachingPlan(String teachingPlan) {
        TeachingPlan = teachingPlan;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }
}
