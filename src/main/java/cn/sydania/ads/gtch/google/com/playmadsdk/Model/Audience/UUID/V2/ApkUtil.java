/*
 * Finds the APK signing block by working back from the ZIP end-of-central-directory record.
 * findCentralDirOffset scans the file tail for that record and reads the central directory offset.
 * findApkSigningBlock checks the 24-byte footer just before that offset (a size and two magic
 * longs) and reads the whole block, which findIdValues then splits into id-to-value buffers. Every
 * read goes through read, which returns little-endian buffers, so the getLong and getInt offsets
 * match the on-disk layout. Any structural mismatch is reported as SignatureNotFoundException, not
 * IOException.
 */
package cn.sydania.ads.gtch.google.com.playmadsdk.Model.Audience.UUID.V2;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Locates the APK signing block (the block just before the ZIP central directory, ending with the
 * "APK Sig Block 42" magic) and reads its ID-value pairs.
 */
final class ApkUtil {
    private static final int EOCD_SIG = 0x06054b50;
    /**
     * Fixed part of the end-of-central-directory record with no comment: the central directory
     * offset sits at byte 16 and the comment length at byte 20.
     */
    private static final int EOCD_MIN_SIZE = 22;
    /**
     * Both magic longs are compared against little-endian reads, so MAGIC_LO covers the first 8
     * magic bytes in the file and MAGIC_HI the next 8.
     */
    private static final long MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    private ApkUtil() {
    }

    /**
     * Returns the whole signing block (both size fields included) and its offset in the file.
     */
    static Pair<ByteBuffer, Long> findApkSigningBlock(FileChannel channel)
            throws IOException, SignatureNotFoundException {
        long centralDirOffset = findCentralDirOffset(channel);
        // 32 bytes is the leading 8-byte size field plus the 24-byte footer, which is the smallest
        // block possible (one with no pairs).
        if (centralDirOffset < 32) {
            throw new SignatureNotFoundException("no room for a signing block");
        }
        ByteBuffer footer = read(channel, centralDirOffset - 24, 24);
        if (footer.getLong(8) != MAGIC_LO || footer.getLong(16) != MAGIC_HI) {
            throw new SignatureNotFoundException("no signing block magic");
        }
        long sizeInFooter = footer.getLong(0);
        // The footer size counts everything after the leading size field, so 24 is a block with no
        // pairs; the upper bound keeps sizeInFooter + 8 within int for the cast below.
        if (sizeInFooter < 24 || sizeInFooter > Integer.MAX_VALUE - 8) {
            throw new SignatureNotFoundException("bad signing block size " + sizeInFooter);
        }
        // Example: central directory at 1000 with footer size 100 gives a block starting at 892
        // and 108 bytes long, ending right at 1000.
        long blockOffset = centralDirOffset - sizeInFooter - 8;
        if (blockOffset < 0) {
            throw new SignatureNotFoundException("signing block out of file");
        }
        ByteBuffer block = read(channel, blockOffset, (int) (sizeInFooter + 8));
        // The leading size field must repeat the footer's size.
        if (block.getLong(0) != sizeInFooter) {
            throw new SignatureNotFoundException("signing block sizes differ");
        }
        return new Pair<>(block, blockOffset);
    }

    /**
     * Splits the block's pairs (uint64 length, uint32 id, value) into array-backed value buffers.
     */
    static Map<Integer, ByteBuffer> findIdValues(ByteBuffer block) throws SignatureNotFoundException {
        // duplicate leaves the caller's position and limit alone, and its byte order resets to
        // big-endian, so little-endian is set again here.
        ByteBuffer pairs = block.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        pairs.position(8);
        // Skips the leading size field and stops before the footer; capacity equals the block
        // length only for a buffer from findApkSigningBlock.
        pairs.limit(block.capacity() - 24);
        Map<Integer, ByteBuffer> idValues = new LinkedHashMap<>();
        while (pairs.hasRemaining()) {
            if (pairs.remaining() < 8) {
                throw new SignatureNotFoundException("truncated pair");
            }
            long length = pairs.getLong();
            // The length covers the 4-byte id plus the value and must fit in what is left before
            // the footer.
            if (length < 4 || length > pairs.remaining()) {
                throw new SignatureNotFoundException("bad pair length " + length);
            }
            int id = pairs.getInt();
            // Example: a pair whose length (12) was read at position 8 has its id at 16, so after
            // getInt the position is 20 and end = 20 + 12 - 4 = 28, an 8-byte value.
            int end = pairs.position() + (int) length - 4;
            ByteBuffer value = pairs.duplicate();
            value.limit(end);
            // slice starts the value buffer at index 0; a repeated id replaces the earlier value,
            // and LinkedHashMap keeps file order.
            idValues.put(id, value.slice());
            pairs.position(end);
        }
        return idValues;
    }

    private static long findCentralDirOffset(FileChannel channel) throws IOException, SignatureNotFoundException {
        long fileSize = channel.size();
        if (fileSize < EOCD_MIN_SIZE) {
            throw new SignatureNotFoundException("not a zip");
        }
        // The record's comment can be up to 0xffff bytes, so the record starts within the last 22
        // + 65535 bytes.
        int tailSize = (int) Math.min(fileSize, EOCD_MIN_SIZE + 0xffff);
        ByteBuffer tail = read(channel, fileSize - tailSize, tailSize);
        // Scans back from the latest possible start and accepts a position only if its comment
        // length reaches exactly to the file end; with no comment the match is at tailSize - 22
        // with length 0.
        for (int pos = tailSize - EOCD_MIN_SIZE; pos >= 0; pos--) {
            if (tail.getInt(pos) == EOCD_SIG && (tail.getShort(pos + 20) & 0xffff) == tailSize - EOCD_MIN_SIZE - pos) {
                // The offset is an unsigned 32-bit field.
                return tail.getInt(pos + 16) & 0xffffffffL;
            }
        }
        throw new SignatureNotFoundException("no end of central directory");
    }

    private static ByteBuffer read(FileChannel channel, long offset, int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            // Positional reads leave the channel's position unchanged; the loop handles short
            // reads, and -1 means the file ended first.
            if (channel.read(buffer, offset + buffer.position()) < 0) {
                throw new IOException("unexpected end of file");
            }
        }
        // flip sets position 0 and limit size for absolute reads.
        buffer.flip();
        return buffer;
    }
}
