/*
 * Runs as an androidx.startup initializer with no dependencies: create builds an InitHelper whose
 * init block starts Firebase and records the app's version code in the WMP_PREF preferences.
 */
package com.renrito.wpartner

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import androidx.startup.Initializer
import com.google.firebase.FirebaseApp

class AppInitializer : Initializer<AppInitializer.InitHelper> {

    override fun create(context: Context): InitHelper {
        return InitHelper(context)
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return ArrayList();
    }

    class InitHelper(context: Context) {

        init {
            // A failed Firebase start is swallowed, so the rest of startup still runs.
            try {
                FirebaseApp.initializeApp(context)
            } catch (ignored: Exception) {
            }

            // 앱 버전 코드가 바뀌면 저장된 버전 코드를 갱신
            var versionCode = 0
            try {
                versionCode = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
            } catch (e: PackageManager.NameNotFoundException) {
            }

            val prefs: SharedPreferences = context.getSharedPreferences("WMP_PREF", Context.MODE_PRIVATE)
            // prevCode defaults to 0, and versionCode stays 0 if the package lookup fails, so the
            // write happens only when the two values differ.
            if (versionCode != prefs.getInt("prevCode", 0)) {
                prefs.edit().putInt("prevCode", versionCode).apply()
            }
        }
    }
}
