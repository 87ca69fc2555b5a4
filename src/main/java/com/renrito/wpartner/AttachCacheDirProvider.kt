/*
 * Supplies the WebView's save path as an "attach" folder. The folder goes under external cache
 * when storage is mounted and under internal cache otherwise, and it is created on first use.
 */
package com.renrito.wpartner

import android.app.Activity
import android.os.Environment
import java.io.File
import java.io.IOException

/**
 * 첨부 파일용 캐시 디렉토리("attach")를 생성합니다.
 */
class AttachCacheDirProvider private constructor() : Function1<Activity, File?> {
    override fun invoke(activity: Activity): File? {

        val cacheDirectory: File = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            File(activity.externalCacheDir, "attach")
        } else {
            File(activity.cacheDir, "attach")
        }

        if (!cacheDirectory.exists()) {
            if (!cacheDirectory.mkdirs()) {
                return null
            }

            // The .nomedia marker is added only when the folder is first made, so media scanners
            // skip its files. A failure here still returns the folder.
            try {
                "getExternalCacheDir create: ${File(cacheDirectory, ".nomedia").createNewFile()}".run() {

                }
            } catch (e: IOException) {

            }
        }

        return cacheDirectory
    }

    companion object {
        val instance = AttachCacheDirProvider()
    }
}
