/*
 * Robolectric tests for ChannelReader: each case writes APK-like bytes to a temporary file, points
 * the application's sourceDir at it, and checks the five channel fields returned. ZIPs are built
 * in memory with an optional archive comment and an optional META-INF/sdk_package.properties
 * entry. withSigningBlock splices an APK Signing Block in front of the central directory and
 * patches the EOCD offset to match. The cases cover a signing block taking precedence over the
 * comment, a comment with a character before the JSON, properties whose absent keys come back
 * empty, and files that are entry-only, not ZIPs, or missing.
 */
package com.xt3011.h5gamedemo.channel;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ChannelReaderTest {

    /**
     * Channel JSON with all five fields, used both as the signing-block value and, prefixed with
     * "x", as a ZIP comment.
     */
    private static final String JSON = "{\"game_id\":\"7\",\"game_name\":\"h5\",\"promote_id\":\"12\","
            + "\"promote_account\":\"acc\",\"version\":\"1.0\"}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * One application shared by the cases; each case overwrites its ApplicationInfo.sourceDir to
     * choose the file ChannelReader reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void readsChannelFromSigningBlockCommentAndMetaInf() throws IOException {
        // With a signing block, the ZIP comment is not consulted.
        String comment = "{\"game_id\":\"9\"}";
        // The comment names game 9, but the expected game id is 7 from the signing-block value;
        // the comment length is passed so the helper can locate the EOCD.
        assertChannel(readFrom(withSigningBlock(zip(comment, null), comment.length(), JSON)), "7", "h5", "12", "acc", "1.0");
        assertChannel(readFrom(zip("x" + JSON, null)), "7", "h5", "12", "acc", "1.0");
        // Only game_id and version are set, so the other three fields are expected as empty
        // strings.
        assertChannel(readFrom(zip(null, "{\"game_id\":\"8\",\n\"version\":\"2.0\"}\n")), "8", "", "", "", "2.0");
    }

    @Test
    public void givesEmptyChannelWithoutChannelInfo() throws IOException {
        assertChannel(readFrom(zip(null, null)), "", "", "", "", "");
        assertChannel(readFrom("not a zip".getBytes(StandardCharsets.UTF_8)), "", "", "", "", "");
        // This file is never created, so reading fails; getChannel must still return an empty
        // channel for the assertions to run.
        app.getApplicationInfo().sourceDir = new File(folder.getRoot(), "missing.apk").getPath();
        assertChannel(ChannelReader.getChannel(app), "", "", "", "", "");
    }

    private Channel readFrom(byte[] apk) throws IOException {
        File file = folder.newFile();
        Files.write(file.toPath(), apk);
        app.getApplicationInfo().sourceDir = file.getPath();
        return ChannelReader.getChannel(app);
    }

    private static void assertChannel(Channel channel, String gameId, String gameName, String promoteId,
                                      String promoteAccount, String version) {
        assertEquals(gameId, channel.getGameId());
        assertEquals(gameName, channel.getGameName());
        assertEquals(promoteId, channel.getPromoteId());
        assertEquals(promoteAccount, channel.getPromoteAccount());
        assertEquals(version, channel.getVersion());
    }

    private static byte[] zip(String comment, String properties) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("classes.dex"));
            out.write(new byte[]{1, 2, 3});
            if (properties != null) {
                out.putNextEntry(new ZipEntry("META-INF/sdk_package.properties"));
                out.write(properties.getBytes(StandardCharsets.UTF_8));
            }
            if (comment != null) {
                out.setComment(comment);
            }
        }
        return bytes.toByteArray();
    }

    /** Inserts an APK Signing Block holding one id-value pair before the central directory. */
    private static byte[] withSigningBlock(byte[] zip, int commentLength, String value) {
        byte[] pairValue = value.getBytes(StandardCharsets.UTF_8);
        // Block layout is an 8-byte size field, one pair (8-byte length, 4-byte id, value), a
        // second 8-byte size field and the 16-byte magic; e.g. a 10-byte value gives 8 + 22 + 8 +
        // 16 = 54 bytes.
        int blockSize = 8 + (8 + 4 + pairValue.length) + 8 + 16;
        ByteBuffer block = ByteBuffer.allocate(blockSize).order(ByteOrder.LITTLE_ENDIAN);
        // Both size fields hold blockSize minus 8, the bytes after the leading size field; the
        // pair length, 4 plus the value length, covers the id and the value.
        block.putLong(blockSize - 8).putLong(4 + pairValue.length).putInt(0x71777777).put(pairValue);
        block.putLong(blockSize - 8).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));

        ByteBuffer in = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN);
        // Without a comment the EOCD starts 22 bytes from the end, and a comment pushes it back by
        // its length; e.g. a 15-byte comment puts it 37 bytes from the end.
        int eocd = zip.length - 22 - commentLength;
        int centralDirOffset = in.getInt(eocd + 16);
        ByteBuffer out = ByteBuffer.allocate(zip.length + blockSize).order(ByteOrder.LITTLE_ENDIAN);
        // Copies the entries, then the block, then the central directory and EOCD, so everything
        // from the central directory onward shifts by blockSize.
        out.put(zip, 0, centralDirOffset).put(block.array()).put(zip, centralDirOffset, zip.length - centralDirOffset);
        // The EOCD also moved by blockSize, so its offset field at +16 is rewritten to the central
        // directory's new position.
        out.putInt(eocd + blockSize + 16, centralDirOffset + blockSize);
        return out.array();
    }
}
