/*
 * Holds the filters for one loadboard search as public fields with matching getters and setters,
 * so callers can write a value either directly or through its setter. Each value is stored exactly
 * as given, with no checks, so null strings and zero or negative radii are kept unchanged.
 */
package com.tms.common.loadmaster.dsp;

import com.ats.lib.OutboundObject;

/**
 * The object containing loadboard search parameters.
 */
public class LoadboardSearchParams extends OutboundObject {
    public String androidId;

    public String origin;
    /**
     * The origin search radius starts at 300 until setDistanceToOrigin replaces it; this class
     * does not fix its units.
     */
    public int distanceToOrigin = 300;

    public String dest;
    /**
     * The destination radius has its own default of 300, so changing the origin radius does not
     * affect it.
     */
    public int distanceToDest = 300;

    public String equipment;
    /**
     * The date is kept as a plain string, and this class neither parses nor formats it.
     */
    public String date;
    public String loadNumber;

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public int getDistanceToOrigin() {
        return distanceToOrigin;
    }

    public void setDistanceToOrigin(int distanceToOrigin) {
        this.distanceToOrigin = distanceToOrigin;
    }

    public String getDest() {
        return dest;
    }

    public void setDest(String dest) {
        this.dest = dest;
    }

    public int getDistanceToDest() {
        return distanceToDest;
    }

    public void setDistanceToDest(int distanceToDest) {
        this.distanceToDest = distanceToDest;
    }

    public String getEquipment() {
        return equipment;
    }

    public void setEquipment(String equipment) {
        this.equipment = equipment;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLoadNumber() {
        return loadNumber;
    }

    public void setLoadNumber(String loadNumber) {
        this.loadNumber = loadNumber;
    }
}
