/*
 * Adds a stop ID and actual arrival and departure strings to the device fields it inherits from
 * RequestParams, and marks the result Serializable.
 */
package com.ats.logistics.data;

public class RequestUpdateStop extends RequestParams implements java.io.Serializable
{
	public String stopId;
	/**
	 * Held as raw text; no time format is checked.
	 */
	public String actualArrival;
	public String actualDepart;

    public String getStopId() {
        return stopId;
    }

    public void setStopId(String stopId) {
        this.stopId = stopId;
    }

    public String getActualArrival() {
        return actualArrival;
    }

    public void setActualArrival(String actualArrival) {
        this.actualArrival = actualArrival;
    }

    public String getActualDepart() {
        return actualDepart;
    }

    public void setActualDepart(String actualDepart) {
        this.actualDepart = actualDepart;
    }
}
