/*
 * Gson-mapped record for one field entry: position, seeding date, device id, heat-unit average,
 * farm name and id, image path and voices. Fields bind to exact JSON keys, and absent keys leave
 * numbers at 0 and strings null.
 */
package com.callara.icac.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FieldsDataModel implements Serializable {
    @SerializedName("Id")
    private int id;
    @SerializedName("Lattitude")
    private double Lattitude;

    @SerializedName("Longitude")
    private double Longitude;

    @SerializedName("SeedingDate")
    private String SeedingDate;

    @SerializedName("DeviceId")
    private String DeviceId;
    /**
     * Bound to "HeatunitAverage" with a capital H, while FieldslistData reads "heatunitAverage".
     * Gson matches keys case-sensitively, so the two classes expect differently cased JSON.
     */
    @SerializedName("HeatunitAverage")
    public long heatunitAverage;
    /**
     * The JSON key is "FarmName", exposed here through getFieldName and setFieldName.
     */
    @SerializedName("FarmName")
    private String FieldName;

    @SerializedName("FarmId")
    private int FarmId;

    @SerializedName("ImagePath")
    private String ImagePath;

    private String voices;

    public String getImagePath() {
        return ImagePath;
    }

    public String getVoices() {
        return voices;
    }

    public void setVoices(String voices) {
        this.voices = voices;
    }
    /**
     * Gson maps JSON keys to fields rather than setters, so ImagePath is filled from the
     * "ImagePath" key and voices from the "voices" key, whatever annotation sits on this method.
     */
    @SerializedName("voices")
    public void setImagePath(String imagePath) {
        ImagePath = imagePath;
    }

    public int getFarmId() {
        return FarmId;
    }

    public void setFarmId(int farmId) {
        FarmId = farmId;
    }

    public long getHeatunitAverage() {
        return heatunitAverage;
    }

    public void setHeatunitAverage(long heatunitAverage) {
        this.heatunitAverage = heatunitAverage;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSeedingDate() {
        return SeedingDate;
    }

    public void setSeedingDate(String seedingDate) {
        SeedingDate = seedingDate;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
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

    public String getFieldName() {
        return FieldName;
    }

    public void setFieldName(String fieldName) {
        FieldName = fieldName;
    }
}
