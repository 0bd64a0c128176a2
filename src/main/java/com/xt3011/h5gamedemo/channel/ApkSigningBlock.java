package com.xt3011.h5gamedemo.channel;

import android.util.Pair;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 用于定位APK中的签名块(APK Signing Block)
 */
public final class ApkSigningBlock {

    // 允许的最小APK签名块大小
    public static final int APK_SIG_BLOCK_MIN_SIZE = 32;

    /**
     * The 16-byte magic is compared as two little-endian 64-bit words: LO at footer offset 8 and
     * HI at footer offset 16.
     */
    public static final long APK_SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L;

    public static final long APK_SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L;

    /**
     * Returns the whole signing block, including both size fields. Returns null for a missing or
     * non-regular file, a non-ZIP file, a ZIP64 archive or a missing or malformed block. Read
     * errors propagate as IOException.
     */
    public static ByteBuffer getApkSigningBlock(File apk) throws IOException {

        if (apk == null || !apk.exists() || !apk.isFile()) {
            return null;
        }

        try (RandomAccessFile apkF = new RandomAccessFile(apk, "r"))
        {
            Pair<ByteBuffer, Long> eocdAndOffsetInFile = getEocd(apkF);
            if (eocdAndOffsetInFile == null) {
                return null;
            }

            ByteBuffer eocd = eocdAndOffsetInFile.first;
            long eocdOffset = eocdAndOffsetInFile.second;
            // ZIP64 archives are rejected because the offsets used below come only from the
            // classic EOCD record.
            if (ZipUtils.isZip64EndOfCentralDirectoryLocatorPresent(apkF, eocdOffset)) {
                System.out.println("ZIP64 APK not supported");
                return null;
            }
            long centralDirOffset = getCentralDirOffset(eocd, eocdOffset);
            Pair<ByteBuffer, Long> apkSigningBlockAndOffsetInFile = findApkSigningBlock(apkF, centralDirOffset);
            if (apkSigningBlockAndOffsetInFile == null) {
                return null;
            }
            return apkSigningBlockAndOffsetInFile.first;
        }
    }

    public static Pair<ByteBuffer, Long> getEocd(RandomAccessFile apk) throws IOException {
        Pair<ByteBuffer, Long> eocdAndOffsetInFile =
                ZipUtils.findZipEndOfCentralDirectoryRecord(apk);
        if (eocdAndOffsetInFile == null) {
            System.out.println("Not an APK file: ZIP End of Central Directory record not found");
            return null;
        }
        return eocdAndOffsetInFile;
    }

    /**
     * Returns -1 unless the central directory ends exactly where the EOCD starts.
     * findApkSigningBlock then rejects -1 as smaller than APK_SIG_BLOCK_MIN_SIZE.
     */
    public static long getCentralDirOffset(ByteBuffer eocd, long eocdOffset) {
        // Read the ZIP Central Directory Offset field of the End of Central Directory
        // record. This value is the offset of the first ZIP Central Directory record relative
        // to the start of the archive (which is not necessarily the same offset as the start
        // of the input archive).
        long centralDirOffset = ZipUtils.getZipEocdCentralDirectoryOffset(eocd);

        // Ensure that the ZIP Central Directory Offset points to the offset at which the
        // Central Directory must start
        if (centralDirOffset > eocdOffset) {
            System.out.println(
                    "ZIP Central Directory offset out of range: " + centralDirOffset
                            + ". ZIP End of Central Directory offset: " + eocdOffset);
            return -1;
        }

        long centralDirSize = ZipUtils.getZipEocdCentralDirectorySizeBytes(eocd);
        if ((centralDirOffset + centralDirSize) != eocdOffset) {
            System.out.println(
                    "ZIP Central Directory is not immediately followed by End of Central"
                            + " Directory");
            return -1;
        }
        return centralDirOffset;
    }

    /**
     * Returns the block buffer and the file offset where the block starts, or null.
     */
    public static Pair<ByteBuffer, Long> findApkSigningBlock(
            RandomAccessFile apk, long centralDirOffset) throws IOException {
        // Find the APK Signing Block. The block immediately precedes the Central Directory.

        // FORMAT:
        // OFFSET       DATA TYPE  DESCRIPTION
        // * @+0  bytes int64:    size in bytes (excluding this field)
        // * @+8  bytes pairs
        // * @-24 bytes int64:    size in bytes (same as the one above)
        // * @-16 bytes uint128:  magic

        if (centralDirOffset < APK_SIG_BLOCK_MIN_SIZE) {
            // 32 bytes is the smallest possible block: an 8-byte leading size field plus the
            // 24-byte footer.
            System.out.println("APK too small for APK Signing Block. ZIP Central Directory offset: " + centralDirOffset);
            return null;
        }
        // Read the magic and offset in file from the footer section of the block:
        // * uint64:   size of block
        // *  16 bytes: magic

        //分配字节缓存区，用于存储块尾的字节
        ByteBuffer footer = ByteBuffer.allocate(24);
        //设置为 小端字节序
        footer.order(ByteOrder.LITTLE_ENDIAN);
        //指向块尾
        apk.seek(centralDirOffset - footer.capacity());
        // The footer is the last 24 bytes before the central directory: the size at 0..7 and the
        // magic at 8..23.
        apk.readFully(footer.array(), footer.arrayOffset(), footer.capacity());
        if ((footer.getLong(8) != APK_SIG_BLOCK_MAGIC_LO)
                || (footer.getLong(16) != APK_SIG_BLOCK_MAGIC_HI)) {
            System.out.println("No APK Signing Block before ZIP Central Directory");
            return null;
        }
        //获取块尾的签名块大小字段
        long apkSigSizeInFooter = footer.getLong(0);
        //校验签名块大小范围
        if ((apkSigSizeInFooter < footer.capacity())
                || (apkSigSizeInFooter > Integer.MAX_VALUE - 8)) {
            System.out.println("APK Signing Block size out of range: " + apkSigSizeInFooter);
            return null;
        }
        //签名块大小 加上 块头8字节的签名块大小字段
        int totalSize = (int) (8 + apkSigSizeInFooter);
        //取到签名块头的位置
        long apkSigBlockOffset = centralDirOffset - totalSize;
        //签名块头偏移错误
        if (apkSigBlockOffset < 0) {
            System.out.println("APK Signing Block offset out of range: " + apkSigBlockOffset);
            return null;
        }
        //读取签名块
        //分配字节缓存区，用于存储整个签名块的字节
        ByteBuffer apkSigBlock = ByteBuffer.allocate(totalSize);
        apkSigBlock.order(ByteOrder.LITTLE_ENDIAN);
        apk.seek(apkSigBlockOffset);
        // The whole block is read into memory, which can be up to about 2 GB under the cap above.
        apk.readFully(apkSigBlock.array(), apkSigBlock.arrayOffset(), apkSigBlock.capacity());
        //取出签名块头8字节长度
        long apkSigSizeInHeader = apkSigBlock.getLong(0);
        //签名块头和签名块尾获取到的签名块长度大小不一致
        if (apkSigSizeInHeader != apkSigSizeInFooter) {
            System.out.println(
                    "APK Signing Block sizes in header and footer do not match: "
                            + apkSigSizeInHeader + " vs " + apkSigSizeInFooter);
            return null;
        }

        return Pair.create(apkSigBlock, apkSigBlockOffset);
    }

}
