/*
 * Collects device and package details through setters and serializes them with toJSON into one
 * JSON string. The int fields start at 0 and the string fields at null until they are set, and
 * toJSON can be called at any time.
 */
package zty.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息对象
 *
 */
public class DeviceInfo {
    private String packageId;
    private int platform;
    private String mac;
    private String imei;
    private String imsi;
    /**
     * The field name starts with a capital P but is written under the lowercase key "phonebrands",
     * so JSON consumers must use that spelling.
     */
    private String Phonebrands;
    private String model;
    private int osVersion;
    private int networkType;
    private int screenWidth;
    private int screenHeight;
    private String ip;

    public DeviceInfo() {

    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }

    public String getModel() {
        return model;
    }

    public int getNetworkType() {
        return networkType;
    }

    public int getOsVersion() {
        return osVersion;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getPhonebrands() {
        return Phonebrands;
    }

    public int getPlatform() {
        return platform;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public void setOsVersion(int osVersion) {
        this.osVersion = osVersion;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setPhonebrands(String Phonebrands) {
        this.Phonebrands = Phonebrands;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    /**
     * Each call builds a fresh JSONObject from the current field values. In org.json, putting a
     * null value removes the key, so string fields that were never set are left out of the output
     * rather than written as null.
     */
    public String toJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("packageId", this.packageId);
            jsonObject.put("platform", this.platform);
            jsonObject.put("mac", this.mac);
            jsonObject.put("imei", this.imei);
            jsonObject.put("imsi", this.imsi);
            jsonObject.put("phonebrands", this.Phonebrands);
            jsonObject.put("model", this.model);
            jsonObject.put("osVersion", this.osVersion);
            jsonObject.put("networkType", this.networkType);
            jsonObject.put("screenWidth", this.screenWidth);
            jsonObject.put("screenHeight", this.screenHeight);
            // This key comes from a literal rather than a field, so every object produces the same
            // value here whatever its state.
            jsonObject.put("ver", "3.9.2");
        } catch (JSONException e) {
        }
        return jsonObject.toString();
    }
}
