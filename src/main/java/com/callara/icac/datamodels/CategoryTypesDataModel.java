/*
 * Wraps the top-level JSON "Data" array as a list of CategoryDataListModel items; the list stays
 * null if the key is absent.
 */
package com.callara.icac.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryTypesDataModel implements Serializable {
    @SerializedName("Data")
    public ArrayList<CategoryDataListModel> dataList;

}
