/*
 * Holds one voice path string, given at construction and replaceable later through the setter.
 */
package com.callara.icac.datamodels;

public class Audiomodel {
    String voicepath ;

    public Audiomodel(String voicepath ) {
        this.voicepath = voicepath;
    }

    public String getVoicepath() {
        return voicepath;
    }

    public void setVoicepath(String voicepath) {
        this.voicepath = voicepath;
    }
}
