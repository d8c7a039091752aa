/*
 * One row of the points history, as plain fields with getters and setters. Nothing here applies
 * point_type to point, so any code showing a signed amount or a running total has to do that
 * itself.
 */
package com.fenlavan.app.healthy.entity;

/**
 * One entry of the user's points history. point_type 1 adds the points, 2 takes them.
 */
public class IntegralDetail {
    private int point_type;
    /**
     * A plain int that reads 0 when unset.
     */
    private int point;
    private String notes;
    /**
     * Kept as a String, so it is not parsed or checked here.
     */
    private String create_time;

    public int getPoint_type() {
        return point_type;
    }

    public void setPoint_type(int point_type) {
        this.point_type = point_type;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
