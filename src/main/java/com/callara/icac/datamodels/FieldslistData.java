/*
 * Gson-mapped record for one field listing. It holds location, device id, rainfall, temperature,
 * soil data, heat-unit average, seeding date, session id, an active flag, and creation and update
 * audit values. Most fields are public and also have getters and setters, so both routes reach the
 * same storage. Lattitude and Longitude are private and can be reached only through their
 * accessors. Unlike the other records, the class does not implement Serializable.
 */
package com.callara.icac.datamodels;

import com.google.gson.annotations.SerializedName;

public class FieldslistData {
    /**
     * Id and farmID are ints, and absent keys leave them at 0.
     */
    @SerializedName("Id")
    public int Id;
    @SerializedName("FarmId")
    public int farmID;
    @SerializedName("Lattitude")
    private double Lattitude;
    @SerializedName("Longitude")
    private double Longitude;
    @SerializedName("DeviceId")
    public String deviceID;
    /**
     * The key "iSinform" is matched case-sensitively and read as a long; its accessors are
     * getiSinform and setiSinform.
     */
    @SerializedName("iSinform")
    public long iSinform;
    @SerializedName("rainfall")
    public long rainfall;
    @SerializedName("temperature")
    public long temperature;
    /**
     * Declared as Object, so Gson fills it with whatever the JSON holds: a LinkedTreeMap for an
     * object, an ArrayList for an array, a Double for a number, or a String or Boolean. Callers
     * must check the type before casting.
     */
    @SerializedName("soil")
    public Object soil;
    /**
     * Uses the lowercase "heatunitAverage" key, unlike the "HeatunitAverage" key that
     * FieldsDataModel reads.
     */
    @SerializedName("heatunitAverage")
    public long heatunitAverage;
    /**
     * This date and the created and updated timestamps stay as raw JSON strings, with no parsing
     * or format check here.
     */
    @SerializedName("seedingDate")
    public String seedingDate;
    @SerializedName("sessionID")
    public long sessionID;
    /**
     * The getter is isActive() and the setter is setActive(), and an absent key leaves the flag
     * false.
     */
    @SerializedName("isActive")
    public boolean isActive;
    /**
     * The same "FarmName" key that FieldsDataModel maps to its FieldName field.
     */
    @SerializedName("FarmName")
    public String farmName;
    @SerializedName("createdDateTime")
    public String createdDateTime;
    @SerializedName("createdByID")
    public long createdByID;
    @SerializedName("updatedDateTime")
    public String updatedDateTime;
    @SerializedName("updatedByID")
    public long updatedByID;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getFarmID() {
        return farmID;
    }

    public void setFarmID(int farmID) {
        this.farmID = farmID;
    }

    public double getLattitude() {
        return Lattitude;
    }

    public void setLattitude(double lattitude) {
        Lattitude = lattitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public long getiSinform() {
        return iSinform;
    }

    public void setiSinform(long iSinform) {
        this.iSinform = iSinform;
    }

    public long getRainfall() {
        return rainfall;
    }

    public void setRainfall(long rainfall) {
        this.rainfall = rainfall;
    }

    public long getTemperature() {
        return temperature;
    }

    public void setTemperature(long temperature) {
        this.temperature = temperature;
    }

    public Object getSoil() {
        return soil;
    }

    public void setSoil(Object soil) {
        this.soil = soil;
    }

    public long getHeatunitAverage() {
        return heatunitAverage;
    }

    public void setHeatunitAverage(long heatunitAverage) {
        this.heatunitAverage = heatunitAverage;
    }

    public String getSeedingDate() {
        return seedingDate;
    }

    public void setSeedingDate(String seedingDate) {
        this.seedingDate = seedingDate;
    }

    public long getSessionID() {
        return sessionID;
    }

    public void setSessionID(long sessionID) {
        this.sessionID = sessionID;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public String getFarmName() {
        return farmName;
    }

    public void setFarmName(String farmName) {
        this.farmName = farmName;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public long getCreatedByID() {
        return createdByID;
    }

    public void setCreatedByID(long createdByID) {
        this.createdByID = createdByID;
    }

    public String getUpdatedDateTime() {
        return updatedDateTime;
    }

    public void setUpdatedDateTime(String updatedDateTime) {
        this.updatedDateTime = updatedDateTime;
    }

    public long getUpdatedByID() {
        return updatedByID;
    }

    public void setUpdatedByID(long updatedByID) {
        this.updatedByID = updatedByID;
    }
}
