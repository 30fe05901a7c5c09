/*
 * Pulls one ID-keyed payload out of an APK's signing block. get opens the file read-only, ApkUtil
 * locates the block and splits it into a map of IDs to buffers, and the buffer for the requested
 * ID is copied into a new byte array. getString decodes that array as UTF-8. Every failure,
 * including a missing ID, comes back as null rather than an exception.
 */
package cn.sydania.ads.gtch.google.com.playmadsdk.Model.Audience.UUID.V2;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Map;

@SuppressWarnings("TryFinallyCanBeTryWithResources")
public final class PayloadReader {
    private PayloadReader() {
    }

    @SuppressWarnings("UnusedReturnValue")
    public static byte[] get(File file, int id) {
        // The file is reopened and scanned on every call, and nothing is cached between lookups.
        Map<Integer, ByteBuffer> allBlocks = getAll(file);
        if (allBlocks == null) {
            return null;
        }
        ByteBuffer byteBuffer = allBlocks.get(id);
        if (byteBuffer == null) {
            return null;
        }
        return getBytes(byteBuffer);
    }

    private static Map<Integer, ByteBuffer> getAll(File apkFile) {
        Map<Integer, ByteBuffer> map;
        RandomAccessFile f = null;

        FileChannel fc = null;
        try {
            f = new RandomAccessFile(apkFile, "r");
            fc = f.getChannel();
            Pair<ByteBuffer, Long> result = ApkUtil.findApkSigningBlock(fc);
            map = ApkUtil.findIdValues(result.getFirst());
        } catch (IOException | SignatureNotFoundException ignored) {
            return null;
        } finally {
            if (fc != null) {
                try {
                    fc.close();
                } catch (IOException ignored) {
                }
            }
            if (f != null) {
                try {
                    f.close();
                } catch (IOException ignored) {
                }
            }
        }
        return map;
    }

    private static byte[] getBytes(ByteBuffer buffer) {
        byte[] array = buffer.array();
        int arrayOffset = buffer.arrayOffset();
        // Only the bytes between position and limit are copied, shifted by the backing array's
        // offset: offset 8, position 4 and limit 20 copy array[12..28), which is 16 bytes.
        return Arrays.copyOfRange(array, arrayOffset + buffer.position(), arrayOffset + buffer.limit());
    }

    public static String getString(File apkFile, int id) {
        byte[] bytes = get(apkFile, id);
        if (bytes == null) {
            return null;
        }
        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
