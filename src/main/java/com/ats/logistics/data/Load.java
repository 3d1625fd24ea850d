package com.ats.logistics.data;

/**
 * One load found by a search. SoapHelper fills the public fields from the reply by name, so every
 * value but the two distances is kept as text; coordinates come as the service sends them.
 */
public class Load
{
    public String loadNumber;
    public String origin;
    public String dest;
    public String equipment;
    public String equipmentCode;
    public String date;
    public String payRate;
    public String info;
    public String contact;
    public String phone;
    public String email;
    public String originLat;
    public String originLon;
    public String destLat;
    public String destLon;
    /**
     * Miles from the searched origin and destination; -1.0 marks an end that was not searched.
     */
    public double origDist = -1.0d;
    public double destDist = -1.0d;
    /**
     * Not a public field, so SoapHelper leaves it alone; set when the driver opens the load.
     */
    private boolean viewed = false;

    public String getLoadNumber() {
        return loadNumber;
    }

    public String getOrigin() {
        return origin;
    }

    public String getDest() {
        return dest;
    }

    public String getEquipment() {
        return equipment;
    }

    public String getEquipmentCode() {
        return equipmentCode;
    }

    public String getDate() {
        return date;
    }

    public String getPayRate() {
        return payRate;
    }

    public String getInfo() {
        return info;
    }

    public String getContact() {
        return contact;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getOriginLat() {
        return originLat;
    }

    public String getOriginLon() {
        return originLon;
    }

    public String getDestLat() {
        return destLat;
    }

    public String getDestLon() {
        return destLon;
    }

    public double getOrigDist() {
        return origDist;
    }

    public double getDestDist() {
        return destDist;
    }

    public boolean isViewed() {
        return viewed;
    }

    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }
}
