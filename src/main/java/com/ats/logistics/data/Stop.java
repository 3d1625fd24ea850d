/*
 * Holds one stop's details as plain strings. Each value can be read and written through its public
 * field or through a matching getter and setter, with no checks, so a null or any text is
 * accepted. Its stopId, actualArrival and actualDepart match RequestUpdateStop's fields by name.
 */
package com.ats.logistics.data;

public class Stop
{
    /**
     * Same name as the stopId in RequestUpdateStop; nothing here links the two, so copying between
     * them is left to callers.
     */
    public String stopId;
    public String stopNbr;
    public String loadNumber;
    public String locationName;
    public String address;
    public String cityState;
    /**
     * Both schedule values are strings; this class parses neither and does not check their order.
     */
    public String schedEarly;
    public String schedLate;
	public String opsPhone;
    /**
     * Coordinates stay as text, so callers that need numbers must parse them and handle empty or
     * malformed values.
     */
    public String lat;
    public String lon;
    public String stopStatus;
	/**
	 * These two fields change only through the setters or direct assignment; nothing here fills
	 * them from the schedule fields.
	 */
	public String actualArrival;
	public String actualDepart;

    public String getLoadNumber() {
        return loadNumber;
    }

    public void setLoadNumber(String loadNumber) {
        this.loadNumber = loadNumber;
    }

    public String getOpsPhone() {
        return opsPhone;
    }

    public void setOpsPhone(String opsPhone) {
        this.opsPhone = opsPhone;
    }

    public String getStopId() {
        return stopId;
    }

    public void setStopId(String stopId) {
        this.stopId = stopId;
    }

    public String getStopNbr() {
        return stopNbr;
    }

    public void setStopNbr(String stopNbr) {
        this.stopNbr = stopNbr;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCityState() {
        return cityState;
    }

    public void setCityState(String cityState) {
        this.cityState = cityState;
    }

    public String getSchedEarly() {
        return schedEarly;
    }

    public void setSchedEarly(String schedEarly) {
        this.schedEarly = schedEarly;
    }

    public String getSchedLate() {
        return schedLate;
    }

    public void setSchedLate(String schedLate) {
        this.schedLate = schedLate;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getStopStatus() {
        return stopStatus;
    }

    public void setStopStatus(String stopStatus) {
        this.stopStatus = stopStatus;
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
