package com.callara.icac.datamodels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Wrapper for the "Data" list of the device's fields.
 */
public class DeviceLocationDataModel {
    @SerializedName("Data")
    public ArrayList<FieldslistData> dataList;
}
