/*
 * Wraps the JSON "Data" array as CategoryLeaveDataListModel items, matching
 * CategoryTypesLeaafspotsDataModel field for field; the list is null when the key is absent.
 */
package com.callara.icac.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryTypesLeaveDataModel implements Serializable {
    @SerializedName("Data")
    public ArrayList<CategoryLeaveDataListModel> dataList;

}
