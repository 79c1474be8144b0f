package com.callara.icac.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * The reply of the token request.
 */
public class Tokenmodel {
    @SerializedName("access_token")
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
