/*
 * Gson-mapped record for one entry of a category list, holding two groups of keys: lowercase price
 * keys (state, district, market, variety, min and max price, arrival date) and PascalCase content
 * keys such as titles, image, animation, voice and PDF paths with their show flags. Each field is
 * bound by @SerializedName to an exact, case-sensitive JSON key. A key missing from the JSON
 * leaves its field at the Java default: null for strings, 0 for Id and false for the flags. Every
 * field is a String or primitive, so Java serialization through Serializable covers the whole
 * object.
 */
package com.callara.icac.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CategoryDataListModel implements Serializable {
    @SerializedName("state")
    private String state;
    @SerializedName("district")
    private String district;

    @SerializedName("market")
    private String market;
    @SerializedName("variety")
    private String variety;
    /**
     * Prices stay as the raw JSON text, so a caller needing numbers must parse them, and an absent
     * key yields null rather than zero.
     */
    @SerializedName("min_price")
    private String min_price;
    @SerializedName("max_price")
    private String max_price;
    @SerializedName("arrival_date")
    private String arrival_date;
    @SerializedName("Id")
    private int Id;
    @SerializedName("SoilTitle")
    private String SoilTitle;
    /**
     * The JSON key is "SettingsValue", so that value is what getSettingsKey returns and what
     * setSettingsKey writes back when the object is serialized.
     */
    @SerializedName("SettingsValue")
    private String SettingsKey;
    @SerializedName("ImagePath")
    private String ImagePath;
    @SerializedName("Animationpath")
    private String Animationpath;
    /**
     * Primitive boolean, so a missing key or a JSON null reads as false.
     */
    @SerializedName("IsPlayVedio")
    private boolean IsPlayVedio;
    @SerializedName("Title")
    private String Title;
    @SerializedName("FilePath")
    private String FilePath;
    @SerializedName("BackgroundImagePath")
    private String BackgroundImagePath;
    @SerializedName("Voices")
    private String Voices;
    /**
     * PDFPath and IsPDFShow arrive as separate keys, and nothing here ties the flag to the path
     * being non-null.
     */
    @SerializedName("PDFPath")
    private String PDFPath;
    @SerializedName("IsPDFShow")
    private boolean IsPDFShow;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public String getVariety() {
        return variety;
    }

    public void setVariety(String variety) {
        this.variety = variety;
    }

    public String getMin_price() {
        return min_price;
    }

    public void setMin_price(String min_price) {
        this.min_price = min_price;
    }

    public String getMax_price() {
        return max_price;
    }

    public void setMax_price(String max_price) {
        this.max_price = max_price;
    }

    public String getArrival_date() {
        return arrival_date;
    }

    public void setArrival_date(String arrival_date) {
        this.arrival_date = arrival_date;
    }

    public String getSettingsKey() {
        return SettingsKey;
    }

    public void setSettingsKey(String settingsKey) {
        SettingsKey = settingsKey;
    }

    public String getBackgroundImagePath() {
        return BackgroundImagePath;
    }

    public void setBackgroundImagePath(String backgroundImagePath) {
        BackgroundImagePath = backgroundImagePath;
    }

    public String getVoices() {
        return Voices;
    }

    public void setVoices(String voices) {
        Voices = voices;
    }

    public String getAnimationpath() {
        return Animationpath;
    }

    public void setAnimationpath(String animationpath) {
        Animationpath = animationpath;
    }

    /**
     * Returns the primitive flag boxed as a Boolean, so the result is never null.
     */
    public Boolean getPlayVedio() {
        return IsPlayVedio;
    }

    /**
     * The Boolean is unboxed on assignment, so passing null throws NullPointerException; pass true
     * or false.
     */
    public void setPlayVedio(Boolean playVedio) {
        IsPlayVedio = playVedio;
    }

    public String getSoilTitle() {
        return SoilTitle;
    }

    public void setSoilTitle(String soilTitle) {
        SoilTitle = soilTitle;
    }

    public String getTitle() {
        return Title;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String filePath) {
        FilePath = filePath;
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

    public void setId(int id) {
        Id = id;
    }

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
}
