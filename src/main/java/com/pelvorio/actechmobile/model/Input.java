/*
 * Plain holder for one input's row values, carried between the database layer and the screens
 * through its getters and setters. It has no logic and only the default constructor, so every int
 * starts at 0 and every String at null until set.
 */
package com.pelvorio.actechmobile.model;

/**
 * One input of a module, or one entry of its history: name, priority (1 raises its notifications),
 * port 1 to 4, status and time.
 */
public class Input
{
    private int id;
    private String name;
    /**
     * Stored as 1 or 0, matching the priority check box that UIhelper reads and sets.
     */
    private int priority;
    private int port;
    /**
     * Row id of the module this input belongs to.
     */
    private int moduleID;
    private String status;
    private String time;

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

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getModuleID() {
        return moduleID;
    }

    public void setModuleID(int moduleID) {
        this.moduleID = moduleID;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
