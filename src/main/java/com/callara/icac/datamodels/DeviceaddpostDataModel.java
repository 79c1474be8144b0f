package com.callara.icac.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Wrapper for the "Data" record of the process, plant-health, phone, field and SMS calls. data
 * stays null when the key is absent or null.
 */
public class DeviceaddpostDataModel implements Serializable {
    @SerializedName("Data")
    public FieldsDataModel data;

    public FieldsDataModel getData() {
        return data;
    }
}
