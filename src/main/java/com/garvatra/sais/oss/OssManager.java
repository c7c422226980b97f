package com.garvatra.sais.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.garvatra.sais.http.RetrofitHttp;

/**
 * The app's one OSS client. Its endpoint is the setting "sais.oss"; upload tokens come from the
 * app's server ("sts").
 */
public class OssManager {
    private static final String BUCKET = "quma2019";
    private static OssManager manager;
    private final OSS oss;

    private OssManager(Context context) {
        String endpoint = System.getProperty("sais.oss", "http://oss-cn-hangzhou.aliyuncs.com");
        oss = new OSSClient(context, endpoint, new OSSAuthCredentialsProvider(RetrofitHttp.getBaseUrl() + "sts"));
    }

    public static synchronized OssManager getManager(Context context) {
        if (manager == null) {
            manager = new OssManager(context.getApplicationContext());
        }
        return manager;
    }

    public OSS getOss() {
        return oss;
    }

    /**
     * The public URL of an object of the app's bucket.
     */
    public String presignPublicObjectURL(String objectKey) {
        return oss.presignPublicObjectURL(BUCKET, objectKey);
    }
}
