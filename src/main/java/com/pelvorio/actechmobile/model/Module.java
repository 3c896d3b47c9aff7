/*
 * Plain holder for one modules row, filled and read by the database layer and the screens through
 * getters and setters. Ints start at 0 and Strings at null until set.
 */
package com.pelvorio.actechmobile.model;

/**
 * One registered module: its SIM number, name, location and port count, as stored in the modules
 * table.
 */
public class Module
{
    private int id;
    private String name;
    /**
     * Held as stored, which includes the +91 prefix added at registration: for example, typed
     * digits 9000000001 come back as +919000000001.
     */
    private String sim_no;
    private String location;
    private int ports;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSim_no() {
        return sim_no;
    }

    public void setSim_no(String sim_no) {
        this.sim_no = sim_no;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getPorts() {
        return ports;
    }

    public void setPorts(int ports) {
        this.ports = ports;
    }
}
