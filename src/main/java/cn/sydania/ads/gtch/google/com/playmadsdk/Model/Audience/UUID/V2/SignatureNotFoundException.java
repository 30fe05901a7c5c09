package cn.sydania.ads.gtch.google.com.playmadsdk.Model.Audience.UUID.V2;

/**
 * The file has no APK signing block, or the block is malformed.
 */
public class SignatureNotFoundException extends Exception {
    public SignatureNotFoundException(String message) {
        super(message);
    }
}
