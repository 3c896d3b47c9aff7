/*
 * A plain holder that pairs an input ID with high and low strings through getters and setters,
 * with no checks or logic of its own. inputID starts at 0.
 */
package com.pelvorio.actechmobile.model;

/**
 * Both strings stay null until their setters are called.
 */
public class IPStatus
{
    private int inputID;
    private String high;
    private String low;

    public int getInputID() {
        return inputID;
    }

    public void setInputID(int inputID) {
        this.inputID = inputID;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }
}
