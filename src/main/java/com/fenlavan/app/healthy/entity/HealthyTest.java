/*
 * Holds one self-test's id, name and icon. HealthyTestRecyclerViewAdapter shows the name and the
 * icon, and passes the id as the "test_id" extra when its row is tapped.
 */
package com.fenlavan.app.healthy.entity;

/**
 * A health self-test of the test list.
 */
public class HealthyTest {
    private String test_id;
    private String test_name;
    private String test_icon;

    public String getTest_id() {
        return test_id;
    }

    public void setTest_id(String test_id) {
        this.test_id = test_id;
    }

    public String getTest_name() {
        return test_name;
    }

    public void setTest_name(String test_name) {
        this.test_name = test_name;
    }

    public String getTest_icon() {
        return test_icon;
    }

    public void setTest_icon(String test_icon) {
        this.test_icon = test_icon;
    }
}
