/*
 * Gson-mapped record for one list item that carries its own Id and a ParentId, together with
 * title, image, animation, voice and PDF fields and two boolean flags. Fields bind to exact JSON
 * keys, and absent keys leave null, 0 or false.
 */
package com.callara.icac.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CategoryLeaveDataListModel implements Serializable {
    @SerializedName("Id")
    private int Id;
    /**
     * Bound to the JSON key "SoilTitle", the same key CategoryDataListModel maps to its SoilTitle
     * field, so getTitle here returns that value.
     */
    @SerializedName("SoilTitle")
    private String Title;
    @SerializedName("ImagePath")
    private String ImagePath;
    @SerializedName("Animationpath")
    private String Animationpath;
    @SerializedName("IsPlayVedio")
    private boolean IsPlayVedio;
    /**
     * An absent key leaves 0, which callers cannot tell apart from an explicit 0.
     */
    @SerializedName("ParentId")
    private int ParentId;
    @SerializedName("Voices")
    private String Voices;
    @SerializedName("PDFPath")
    private String PDFPath;
    @SerializedName("IsPDFShow")
    private boolean IsPDFShow;

    public String getPDFPath() {
        return PDFPath;
    }

    public void setPDFPath(String PDFPath) {
        this.PDFPath = PDFPath;
    }

    public boolean isPDFShow() {
        return IsPDFShow;
    }

    public void setPDFShow(boolean PDFShow) {
        IsPDFShow = PDFShow;
    }

    public String getAnimationpath() {
        return Animationpath;
    }

    public void setAnimationpath(String animationpath) {
        Animationpath = animationpath;
    }

    /**
     * Unlike CategoryDataListModel, this flag is a primitive boolean in both getter and setter.
     */
    public boolean isPlayVedio() {
        return IsPlayVedio;
    }

    public void setPlayVedio(boolean playVedio) {
        IsPlayVedio = playVedio;
    }

    public String getVoices() {
        return Voices;
    }

    public void setVoices(String voices) {
        Voices = voices;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getImagePath() {
        return ImagePath;
    }

    public void setImagePath(String imagePath) {
        ImagePath = imagePath;
    }

    public int getId() {
        return Id;
    }

    public int getParentId() {
        return ParentId;
    }

    public void setParentId(int parentId) {
        ParentId = parentId;
    }

    public void setId(int id) {
        Id = id;
    }
}
