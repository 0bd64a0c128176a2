/*
 * Connects a WebView file chooser to system pickers and hands the chosen file back to the page.
 * startPictureForUris stores the page's callback and launches either a document picker or a media
 * picker, each with its own request code. The host Activity must then pass its result to
 * onActivityResult. That method turns the result into a Uri, delivers it through a returnPic
 * overload, and answers any callback still waiting with an empty array, so each stored callback
 * gets one reply and is then removed.
 */
package com.xt3011.h5gamedemo.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.webkit.ValueCallback;

import java.io.File;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 用于解决WebView图片选择无响应以及拍照作为图片返回等问题
 */
public class MediaCompatTools {

    private static final String TAG = "MediaCompatTools";
    /**
     * Distinct request codes let onActivityResult tell which launched activity is answering. The
     * picture selector code is public so callers can match it as well.
     */
    private static final int TAKE_PHOTO_REQUEST_CODE = 10001;
    public final static int PICTURE_SELECTOR_REQUEST_CODE = 10002;
    private static final int CROP_RESULT_REQUEST_CODE = 10003;
    private static final int PICK_FILE_REQUEST_CODE = 10086;


    /**
     * Page callbacks waiting for a file. startPictureForUris leaves at most one entry here, and
     * every reply path clears the set.
     */
    private CopyOnWriteArraySet<ValueCallback<Uri[]>> valueCallbacks = new CopyOnWriteArraySet<>();
    private CopyOnWriteArraySet<ValueCallback<Uri>> valueCallback = new CopyOnWriteArraySet<>();

    private File result;
    private OnMediaResultCallback callback;

    public MediaCompatTools() {
    }

    //使用系统文件选择或图库选择方式返回文件
    public void startPictureForUris(Activity activity, ValueCallback<Uri[]> filePathCallback, String acceptType) {
        // Only one page callback is pending at a time. It is answered once and then dropped.
        valueCallbacks.clear();
        valueCallbacks.add(filePathCallback);

        // The accept type picks the launcher. An empty type opens the document picker for any
        // file; otherwise the media gallery is filtered by the MIME pattern.
        String type = getType(acceptType);
        if (type.isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            // 设置默认的存储路径
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse("file://"));
            activity.startActivityForResult(intent, PICK_FILE_REQUEST_CODE);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, type);
        activity.startActivityForResult(intent, PICTURE_SELECTOR_REQUEST_CODE);
    }

    /**检查可用的媒体类型*/
    private String getType(String acceptType) {
        if (acceptType.isEmpty())
            return "";
        String type = "";
        if (acceptType.contains("video")) {
            type += "video/*";
        }
        if (acceptType.contains("image")) {
            // 图片和视频都可选时用 */*，用 "|" 拼接的类型不是有效的 MIME 类型
            type = type.equals("") ? "image/*" : "*/*";
        }

        return type;
    }

    /**
     * 在Activity的 onActivityResult 中调用该方法，以进行相关的处理
     *
     * @param activity    context
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        intent data
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        //如果不是OK则清空本次的回调接口
        if (resultCode != Activity.RESULT_OK) {
            // A cancelled or failed picker still answers the pending callback with an empty array
            // before returning.
            if (valueCallbacks.size() != 0) {
                Uri[] results = new Uri[]{};
                for (ValueCallback<Uri[]> vc : valueCallbacks) {
                    vc.onReceiveValue(results);
                }
                valueCallbacks.clear();
            }
            return;
        }
        switch (requestCode) {
            case TAKE_PHOTO_REQUEST_CODE:
                // result is the file expected for the photo request. Without it a toast is shown,
                // and the page gets an empty array at the end.
                if (result != null) {
                    returnPic(result);
                } else {
                    ToastHelper.show(activity, "获取失败");
                }
                break;
            case PICK_FILE_REQUEST_CODE:
                // If the picker returns no Uri, the page gets an empty array below.
                Uri selectedFile = data.getData();
                if (selectedFile != null) {
                    returnPic(selectedFile);
                }
                break;
            case PICTURE_SELECTOR_REQUEST_CODE:
                if (data == null)
                    break;

                String[] proj = {MediaStore.Images.Media.DATA};

                ContentResolver cr = activity.getContentResolver();

                // The gallery Uri is resolved to a file path through the DATA column, and
                // try-with-resources closes the cursor. The path is then sent to the page as a
                // file Uri.
                try (Cursor cursor = cr.query(data.getData(), proj, null, null, null)) {
                    // An empty cursor shows no toast; the page gets an empty array below.
                    if (cursor != null && cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        String imgPath = cursor.getString(columnIndex); //获取照片路径
                        if (imgPath != null) {
                            returnPic(imgPath);
                        } else {
                            ToastHelper.show(activity, "获取失败");
                        }

                    }
                }
                break;
            case CROP_RESULT_REQUEST_CODE:
                if (callback != null) {
                    // The crop result goes to the registered OnMediaResultCallback rather than to
                    // the page. The page callback is still answered with an empty array below.
                    if (data != null && result != null) {
                        callback.onMediaResult(result);
                    } else {
                        ToastHelper.show(activity, "获取失败");
                    }
                }
                break;
        }
        // 没有返回文件时也回复页面，否则页面的文件选择不再响应
        for (ValueCallback<Uri[]> vc : valueCallbacks) {
            // After a successful returnPic the set is already empty, so this loop only runs for
            // paths that produced no file.
            vc.onReceiveValue(new Uri[]{});
        }
        valueCallbacks.clear();
    }

    public interface OnMediaResultCallback {
        void onMediaResult(File file);
    }

    /**
     * The Uri overload passes a picked document's Uri through unchanged. The File and path
     * overloads build file Uris with Uri.fromFile. Each overload wraps one file in a one-element
     * array and then clears the set, so a callback is not answered again.
     */
    private void returnPic(Uri uri) {
        Uri[] results = new Uri[]{uri};
        for (ValueCallback<Uri[]> vc : valueCallbacks)
            vc.onReceiveValue(results);
        valueCallbacks.clear();
    }

    private void returnPic(File pic) {
        Uri[] results = new Uri[]{Uri.fromFile(pic)};
        for (ValueCallback<Uri[]> vc : valueCallbacks) {
            vc.onReceiveValue(results);
        }
        valueCallbacks.clear();
    }

    private void returnPic(String picName) {
        Uri[] results = new Uri[]{Uri.fromFile(new File(picName))};
        for (ValueCallback<Uri[]> vc : valueCallbacks) {
            vc.onReceiveValue(results);
        }
        valueCallbacks.clear();
    }

}
