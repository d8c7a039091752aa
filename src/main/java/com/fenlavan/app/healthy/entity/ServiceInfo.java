/*
 * Maps one row of the ServiceInfo table through xUtils annotations, with an int primary key and
 * four string columns that start as empty text. getServiceInfo reads the stored row back by id
 * through a DbManager; the other members are plain getters and setters.
 */
package com.fenlavan.app.healthy.entity;

import org.xutils.DbManager;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

@Table(name = "ServiceInfo")
public class ServiceInfo {

    /**
     * An int key reads 0 until setId is called, so getServiceInfo on a fresh object looks up the
     * row keyed 0.
     */
    @Column(name = "id", isId =  true)
    private int id;

    @Column(name = "service_name")
    private String service_name = "";

    @Column(name = "service_name_zh")
    private String service_name_zh = "";

    @Column(name = "service_version")
    private String service_version = "";

    @Column(name = "call_path")
    private String call_path = "";

    /**
     * Builds no query from the other fields; a DbException from the DbManager is not caught here.
     */
    public ServiceInfo getServiceInfo(DbManager db) throws DbException {
        return db.findById(ServiceInfo.class, id);
    }

    public int getId() {
        return id;
    }

    public String getService_name() {
        return service_name;
    }

    public String getService_name_zh() {
        return service_name_zh;
    }

    public String getService_version() {
        return service_version;
    }

    public String getCall_path() {
        return call_path;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public void setService_name_zh(String service_name_zh) {
        this.service_name_zh = service_name_zh;
    }

    public void setService_version(String service_version) {
        this.service_version = service_version;
    }

    public void setCall_path(String call_path) {
        this.call_path = call_path;
    }
}
