package com.ats.logistics.data;

/**
 * Device settings registered with the service. They go out like any other request, on top of the
 * device identity fields of RequestParams; consent is sent as "Y" or "N".
 */
public class UserSettings extends RequestParams
{
	public String location;
	public String appVersion;
	public String equipment;
	public String isAllowContact;
	public String contactPhone;

    public void setLocation(String location) {
        this.location = location;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setEquipment(String equipment) {
        this.equipment = equipment;
    }

    public void setIsAllowContact(String isAllowContact) {
        this.isAllowContact = isAllowContact;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }
}
