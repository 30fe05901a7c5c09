package zty.sdk.model;

/** Marks the SDK's own answer objects. */
public interface SDKObject {
}
