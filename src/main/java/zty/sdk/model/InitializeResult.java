package zty.sdk.model;

/** Answer of the SDK start: the device id the server gives this device. */
public class InitializeResult {
	private String deviceId;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

}
