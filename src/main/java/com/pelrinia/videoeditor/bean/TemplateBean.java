/*
 * Serializable template record holding an id, name, preview, duration, tariff, like and share
 * counts, ad fields and the list of VideoBean slots in fastHolder. It also carries a static digit
 * counter. getId and getUserId return their int fields as strings, while the matching setters take
 * ints.
 */
package com.pelrinia.videoeditor.bean;

import java.io.Serializable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TemplateBean implements Serializable {

    private String epUrl;
    private int id;
    private String name;
    private String cpiType;
    private Preview preview;
    private String remark;
    private List<VideoBean> fastHolder;
    private long duration;
    /**
     * tariff, adCount and isAdvert start as 0, 0 and false when no value is set.
     */
    private int tariff = 0;
    private int likeRecord;
    private int shareRecord;
    private boolean isAdvert = false;

    public int getAdCount() {
        return adCount;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    private int adCount = 0;
    private String virkerResolution;
    private int userId;

    private String shortCode;

    /**
     * Counts the digit characters 0-9 in contents and returns the count as a string; for example,
     * "a1b22" gives "3". A null, empty or literal "null" input gives "0".
     */
    public static String FindNumCount(String contents) {
        if (null != contents && contents != "" && !contents.equals("") && !contents.equals("null")) {
            Matcher m = Pattern.compile("\\d").matcher(contents);
            int count = 0;
            while (m.find()) {
                count++;
            }
            return String.valueOf(count);
        }
        return "0";
    }

    public boolean isAdvert() {
        return isAdvert;
    }

    public void setAdvert(boolean advert) {
        isAdvert = advert;
    }

    public String getShortCode() {
        return shortCode;
    }

    public void setShortCode(String shortCode) {
        this.shortCode = shortCode;
    }

    public int getShareRecord() {
        return shareRecord;
    }

    public void setShareRecord(int shareRecord) {
        this.shareRecord = shareRecord;
    }

    public void setLikeRecord(int likeRecord) {
        this.likeRecord = likeRecord;
    }

    public int getLikeRecord() {
        return likeRecord;
    }

    public int getTariff() {
        return tariff;
    }

    public void setTariff(int tariff) {
        this.tariff = tariff;
    }

    /**
     * Converts the int id to text, so an unset id reads as "0"; getUserId behaves the same way.
     */
    public String getId() {
        return String.valueOf(id);
    }

    public String getCpiType() {
        return cpiType;
    }

    public void setCpiType(String cpiType) {
        this.cpiType = cpiType;
    }

    public String getName() {
        return name;
    }

    public Preview getPreview() {
        return preview;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it also change this bean.
     */
    public List<VideoBean> getFastHolder() {
        return fastHolder;
    }

    public String getUserId() {
        return String.valueOf(userId);
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPreview(Preview preview) {
        this.preview = preview;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setFastHolder(List<VideoBean> fastHolder) {
        this.fastHolder = fastHolder;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getVirkerResolution() {
        return virkerResolution;
    }

    public void setVirkerResolution(String virkerResolution) {
        this.virkerResolution = virkerResolution;
    }

    public String getEpUrl() {
        return epUrl;
    }

    public void setEpUrl(String epUrl) {
        this.epUrl = epUrl;
    }
}
