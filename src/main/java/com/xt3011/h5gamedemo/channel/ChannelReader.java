/*
 * Reads channel JSON embedded in the installed APK and turns it into a Channel. getChannel finds
 * the APK through ApplicationInfo.sourceDir and tries the APK Signing Block first. Only when no
 * block is found does it try the ZIP comment and, if that gives nothing, the
 * META-INF/sdk_package.properties entry. The two byte and comment sources cut out the span from
 * the last '{' to the last '}' after it, and fromJson maps fixed keys onto a Channel.
 */
package com.xt3011.h5gamedemo.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.xt3011.h5gamedemo.util.TextHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道包信息读取
 */
public class ChannelReader {

    /**
     * 获取渠道包信息
     */
    public static Channel getChannel(Context context)
    {
        // Any failure getting ApplicationInfo, even a thrown Throwable, returns an empty Channel
        // instead of propagating.
        String apkPath = null;
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo == null){
                System.out.println("获取当前APK安装包路径失败：ApplicationInfo = null !");
                return new Channel();
            }
            apkPath = applicationInfo.sourceDir;
        } catch (Throwable e) {
            System.out.println("获取当前APK安装包路径异常："+e.getMessage());
            return new Channel();
        }
        File channelFile = new File(apkPath);
        if (!channelFile.exists() || !channelFile.isFile()) {
            System.out.println("未读取到当前安装的APK地址!");
            return new Channel();
        }

        try {
            // Null when the file has no EOCD, is ZIP64, or has no valid signing block; a bad
            // central directory offset comes back as -1 and also ends in null. Null selects the
            // fallback branch below.
            ByteBuffer apkSigningBlock = ApkSigningBlock.getApkSigningBlock(channelFile);
            System.out.println("Apk Signing Block = " + apkSigningBlock);
            String channelJson;
            if (apkSigningBlock != null) {
                // No fallback on this path: if the block holds no JSON, "" reaches fromJson, which
                // fails to parse it and yields an empty Channel.
                channelJson = getChannelByV2(apkSigningBlock);
            } else {
                channelJson = getChannelByV1(channelFile);
                System.out.println("APK注释区读取到的信息：" + channelJson);
                // A non-empty comment result is parsed at once. The META-INF entry is read only
                // when the comment has no '{' or could not be read.
                if (TextHelper.isNotEmpty(channelJson)) {
                    return fromJson(channelJson);
                }
                channelJson = getMetaInfDirFileContent(context);
                System.out.println("META-INF目录下读取到的信息：" + channelJson);
            }
            return fromJson(channelJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Channel();
    }

    /**
     * 读取META-INF/sdk_package.properties
     */
    private static String getMetaInfDirFileContent(Context context){
        String result = "";
        String apkPath = context.getApplicationInfo().sourceDir;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(apkPath);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();

            //遍历获取文件流
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                // Matches the name case-insensitively and skips entries whose size is 0 or unknown
                // (getSize gives -1).
                if (zipEntry.getSize() > 0 && zipEntry.getName().equalsIgnoreCase("META-INF/sdk_package.properties")) {
                    //读取文件
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(zipFile.getInputStream(zipEntry)));
                    StringBuilder stringBuilder = new StringBuilder();
                    String str;
                    while ((str = bufferedReader.readLine()) != null) {
                        // readLine drops line terminators, so lines are joined with no separator,
                        // e.g. '{"a":' and '"1"}' become '{"a":"1"}'.
                        stringBuilder.append(str);
                    }
                    bufferedReader.close();
                    result = stringBuilder.toString();
                    break;
                }
            }
        } catch (IOException e) {
            System.out.println("获取META-INF目录下文件信息异常"+e.getMessage());
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        return result;
    }


    /**
     * 读取APK注释区信息
     */
    private static String getChannelByV1(File channelFile) {
        System.out.println("开始读取APK注释区写入的渠道信息");
        String json = "";
        //读取APK注释区信息
        try (ZipFile zipFile = new ZipFile(channelFile, ZipFile.OPEN_READ)) {
            String comment = zipFile.getComment();
            int firstIndex = -1;
            if (!TextUtils.isEmpty(comment)) {
                // lastIndexOf picks the last '{'. For example, comment 'tag {"game_id":"7"} '
                // gives firstIndex 4, and trimming then cutting after the last '}' leaves
                // '{"game_id":"7"}'.
                firstIndex = comment.lastIndexOf("{");
            }
            if (firstIndex == -1) {
                return json;
            }
            json = comment.substring(firstIndex).trim();
            int lastIndex = -1;
            if (!TextUtils.isEmpty(json)) {
                lastIndex = json.lastIndexOf("}");
            }
            // With a '{' but no later '}', the unterminated tail is returned and later fails JSON
            // parsing.
            if (lastIndex == -1) {
                return json;
            }
            json = json.substring(0, lastIndex + 1);
        } catch (Exception ioe) {
            System.out.println("APK : " + channelFile.getAbsolutePath() + " not have channel info from Zip Comment");
            json = "";
        }
        return json;

    }

    /**
     * 读取apk v2签名块信息
     */
    private static String getChannelByV2(ByteBuffer apkSigningBlock) {
        System.out.println("开始读取APK签名块写入的渠道信息");
        String json = "";
        //读取签名块信息
        try {
            if (apkSigningBlock != null) {
                // Decodes the whole block, including its length fields and ID-value pairs, as
                // UTF-8 text. The brace search below relies on the channel JSON holding the last
                // '{' in that text.
                json = new String(apkSigningBlock.array(), StandardCharsets.UTF_8);
                int firstIndex = -1;
                if (!TextUtils.isEmpty(json)) {
                    firstIndex = json.lastIndexOf("{");
                }
                // Returns "" explicitly because json here already holds the decoded block, not the
                // empty default.
                if (firstIndex == -1) {
                    return "";
                }
                json = json.substring(firstIndex).trim();
                int lastIndex = -1;
                if (!TextUtils.isEmpty(json)) {
                    lastIndex = json.lastIndexOf("}");
                }
                if (lastIndex == -1) {
                    return json;
                }
                json = json.substring(0, lastIndex + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            json = "";
        }
        return json;
    }

    /**
     * 解析渠道信息JSON，解析失败时返回缺省值
     */
    private static Channel fromJson(String channelJson) {
        Channel channel = new Channel();
        try {
            // Keys absent from the object default to "" via optString; a parse failure leaves
            // every field unset.
            JSONObject jsonObject = new JSONObject(channelJson);
            channel.setGameId(jsonObject.optString("game_id", ""));
            channel.setGameName(jsonObject.optString("game_name", ""));
            channel.setPromoteId(jsonObject.optString("promote_id", ""));
            channel.setPromoteAccount(jsonObject.optString("promote_account", ""));
            channel.setVersion(jsonObject.optString("version", ""));
            System.out.println(channel);
        } catch (JSONException e) {
            System.out.println("解析渠道信息异常："+e.getMessage());
        }
        return channel;
    }

}
