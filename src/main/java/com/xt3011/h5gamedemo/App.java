/*
 * Sets up the X5 web core when the process starts. A TbsListener is registered to log download and
 * install events. initX5Environment then runs with a callback that, only when the X5 core loaded,
 * passes a Bundle enabling mixed content to setEnableForThirdParty.
 */
package com.xt3011.h5gamedemo;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        QbSdk.PreInitCallback callback = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5Core) {
                //x5內核初始化完成的回调，为true表示x5内核加载成功
                Log.d("app", "X5内核加载结果: " + isX5Core);
                // When isX5Core is false, the config Bundle is never built or applied.
                if (isX5Core) {
                    //允许加载混合内容
                    Bundle x5Config = new Bundle();
                    x5Config.putBoolean("support_mixed_content", true);
                    QbSdk.setEnableForThirdParty(App.this.getApplicationContext(), x5Config);
                }
            }
            @Override
            public void onCoreInitFinished() {
            }
        };
        // Registered before initX5Environment at the end of onCreate so that events raised by that
        // initialization are logged.
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int progress) {
                Log.d("app", "X5内核下载进度: " + progress);
            }

            @Override
            public void onInstallFinish(int result) {
                Log.d("app", "X5内核安装结果: " + result);
            }

            @Override
            public void onDownloadProgress(int progress) {
                Log.d("app", "X5内核下载进度: " + progress);
            }
        });
        QbSdk.initX5Environment(getApplicationContext(), callback);
    }
}
