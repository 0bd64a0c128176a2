/*
 * Locates a ZIP file's End of Central Directory record by reading up to the last 65,557 bytes and
 * scanning backwards for the record signature. That size is the 22-byte minimum record plus the
 * largest 16-bit comment, and a match counts only if its comment length reaches exactly to the end
 * of the file. The returned little-endian buffer starts at that record, so the two field getters
 * read the central directory offset and size at fixed positions within it. A separate check reads
 * the 4 bytes found 20 bytes before the record's file offset to see whether a ZIP64 locator
 * signature sits there.
 */
package com.xt3011.h5gamedemo.channel;

import android.util.Pair;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * ZIP 中央目录结束记录(End of Central Directory, EOCD)的读取
 */
public final class ZipUtils {

    private static final int ZIP_EOCD_REC_MIN_SIZE = 22;
    private static final int ZIP_EOCD_REC_SIG = 0x06054b50;
    private static final int ZIP_EOCD_CENTRAL_DIR_SIZE_FIELD_OFFSET = 12;
    private static final int ZIP_EOCD_CENTRAL_DIR_OFFSET_FIELD_OFFSET = 16;
    private static final int ZIP_EOCD_COMMENT_LENGTH_FIELD_OFFSET = 20;
    private static final int ZIP_MAX_COMMENT_SIZE = 0xffff;

    private static final int ZIP64_EOCD_LOCATOR_SIZE = 20;
    private static final int ZIP64_EOCD_LOCATOR_SIG = 0x07064b50;

    /**
     * 返回EOCD记录(含注释，小端字节序)及其在文件中的偏移，找不到时返回null
     */
    public static Pair<ByteBuffer, Long> findZipEndOfCentralDirectoryRecord(RandomAccessFile zip)
            throws IOException {
        long fileSize = zip.length();
        if (fileSize < ZIP_EOCD_REC_MIN_SIZE) {
            return null;
        }
        // For a 100-byte file tailSize is 100 and tailOffset 0; for a 1 MB file only the last
        // 65,557 bytes are read, since no valid record can start earlier.
        int tailSize = (int) Math.min(fileSize, ZIP_EOCD_REC_MIN_SIZE + ZIP_MAX_COMMENT_SIZE);
        ByteBuffer tail = ByteBuffer.allocate(tailSize);
        tail.order(ByteOrder.LITTLE_ENDIAN);
        long tailOffset = fileSize - tailSize;
        zip.seek(tailOffset);
        zip.readFully(tail.array(), tail.arrayOffset(), tailSize);

        // 从后向前查找签名，且注释长度须正好延伸到文件末尾
        for (int pos = tailSize - ZIP_EOCD_REC_MIN_SIZE; pos >= 0; pos--) {
            if (tail.getInt(pos) != ZIP_EOCD_REC_SIG) {
                continue;
            }
            // getShort reads the 16-bit length as signed, so masking with 0xffff keeps lengths
            // above 32767 positive.
            int commentLength = tail.getShort(pos + ZIP_EOCD_COMMENT_LENGTH_FIELD_OFFSET) & 0xffff;
            // Requiring the comment to end exactly at the file end rejects signature bytes that
            // merely appear inside a comment; e.g. with tailSize 122, a match at pos 100 needs a
            // zero-length comment and a match at pos 0 needs length 100.
            if (commentLength == tailSize - pos - ZIP_EOCD_REC_MIN_SIZE) {
                tail.position(pos);
                // The slice shares the tail's bytes from pos onward but starts in big-endian
                // order, hence the order reset on the next line.
                ByteBuffer eocd = tail.slice();
                eocd.order(ByteOrder.LITTLE_ENDIAN);
                return Pair.create(eocd, tailOffset + pos);
            }
        }
        return null;
    }

    /**
     * EOCD 之前20字节处是否为ZIP64 EOCD定位记录
     */
    public static boolean isZip64EndOfCentralDirectoryLocatorPresent(RandomAccessFile zip, long eocdOffset)
            throws IOException {
        long locatorOffset = eocdOffset - ZIP64_EOCD_LOCATOR_SIZE;
        if (locatorOffset < 0) {
            return false;
        }
        zip.seek(locatorOffset);
        // RandomAccessFile 按大端读取，签名按小端存储
        return Integer.reverseBytes(zip.readInt()) == ZIP64_EOCD_LOCATOR_SIG;
    }

    public static long getZipEocdCentralDirectoryOffset(ByteBuffer eocd) {
        // Masking with 0xffffffffL reads the 32-bit field as unsigned, so offsets of 2^31 or more
        // stay positive.
        return eocd.getInt(ZIP_EOCD_CENTRAL_DIR_OFFSET_FIELD_OFFSET) & 0xffffffffL;
    }

    public static long getZipEocdCentralDirectorySizeBytes(ByteBuffer eocd) {
        return eocd.getInt(ZIP_EOCD_CENTRAL_DIR_SIZE_FIELD_OFFSET) & 0xffffffffL;
    }
}
