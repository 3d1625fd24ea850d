/*
 * Adds an Android ID and device phone string to OutboundObject; the fields are public, so the
 * getters and setters are plain access without checks.
 */
package com.ats.logistics.data;

import com.ats.lib.OutboundObject;

public class RequestParams extends OutboundObject
{
	public String androidId;
    public String devicePhone;

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getDevicePhone() {
        return devicePhone;
    }

    public void setDevicePhone(String devicePhone) {
        this.devicePhone = devicePhone;
    }
}
