/*
 * Launches a system chooser for picking files, optionally with a camera capture beside it, and
 * maps the activity result back to a uri. The Builder gathers the activity, fragment, accepted
 * types, multiple flag, request code and title. Construction takes a capture directory from the
 * activity's WebActivityViewModel and empties it. launch starts an ACTION_GET_CONTENT chooser and,
 * for image or video types, adds a capture intent that writes to a timestamped file in that
 * directory. resolveResult takes the returned data, the first clip item or the saved capture uri,
 * and checks it with a content query. The capture uri is state kept between launch and
 * resolveResult, so both must run on the same instance.
 */
package com.renrito.webview.filechooser

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Parcelable
import android.provider.MediaStore
import android.provider.OpenableColumns
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.core.content.FileProvider
import androidx.core.content.MimeTypeFilter
import androidx.fragment.app.Fragment
import app.log.LogUtil
import com.renrito.webview.WebActivityViewModel
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * This class takes care of launching the correct Intents for the user to
 * select a file.
 */
internal class MediaCaptureChooser(private val builder: Builder) {
    private val logTag = MediaCaptureChooser::class.java.name
    private val activity: Activity = builder.getActivity()

    private var captureDirectory: File? = null
    /**
     * Set by launch and read by resolveResult; it stays set even when the user picks from the
     * gallery, but returned data takes precedence.
     */
    private var capturedImageUri: Uri? = null
    private val imageMimeType = "image/*"
    private val videoMimeType = "video/*"

    init {
        (activity as? ComponentActivity)?.viewModels<WebActivityViewModel>()?.value?.let {
            captureDirectory = it.createCacheFile(activity)
            clearCaptureDirectory()
        }
    }

    fun clearCaptureDirectory() {
        LogUtil.debug(logTag, "clear = $captureDirectory")

        captureDirectory?.let {
            if (it.exists() && it.isDirectory) {
                it.listFiles()?.let {
                    for (file in it)
                    {
                        // Only direct children are deleted, and any path containing .nomedia is
                        // kept; File.delete leaves a non-empty subdirectory in place.
                        if (file != null && !file.path.contains(".nomedia")) {
                            LogUtil.debug(logTag, "File = $file")
                            file.delete()
                        }
                    }
                }
            }
        }

    }

    /**
     * An exception from the query makes resolveResult drop the uri. A null or empty cursor logs
     * nothing and keeps it; a missing column is logged as unknown.
     */
    @Throws(IOException::class)
    private fun logFileInfo(uri: Uri) {
        val cr = activity.contentResolver
        var cursor: Cursor? = null
        try {
            cursor = cr?.query(uri, null, null, null, null)
            cursor?.use {
                // An empty cursor ends the method without logging.
                if (!it.moveToFirst()) return
                // getColumnIndex returns -1 for a missing column, which is logged as null.
                val displayName = it.getColumnIndex(OpenableColumns.DISPLAY_NAME).let { index -> if (index < 0) null else it.getString(index) }
                LogUtil.debug(logTag, "displayName: $displayName")

                val sizeIndex = it.getColumnIndex(OpenableColumns.SIZE)
                LogUtil.debug(logTag, "sizeIndex: $sizeIndex")

                val size = if (sizeIndex >= 0 && !it.isNull(sizeIndex)) {
                    it.getString(sizeIndex)
                } else {
                    "Unknown"
                }

                LogUtil.debug(logTag, "Size: $size")
            }
        } finally {
            cursor?.close()
        }
    }

    fun resolveResult(requestCode: Int, resultCode: Int, intent: Intent?): Uri? {
        var uri: Uri? = null
        // Any other request code, or a result other than RESULT_OK such as a cancelled capture,
        // yields null.
        if (requestCode == 1500
            || requestCode == 1501) {
            if (resultCode == Activity.RESULT_OK) {

                uri = intent?.data

                LogUtil.debug(logTag, "Data Uri = $uri")
                LogUtil.debug(logTag, "capturedImageURI = $capturedImageUri")

                // Without result data, take the first of several picked files, else fall back to the
                // uri saved for the camera capture.
                if (uri == null) {
                    uri = intent?.clipData?.getItemAt(0)?.uri ?: capturedImageUri
                }

                if (uri != null) {
                    try {
                        // A query that throws, such as a SecurityException from the provider,
                        // turns the result into null.
                        logFileInfo(uri)
                    } catch (e: Exception) {
                        uri = null
                    }
                }
            }
        }

        LogUtil.debug(logTag, "onActivityResult Uri = $uri")

        return uri
    }

    fun launch() {
        // Nothing is launched for a finishing activity, so no result comes back.
        if (!builder.getActivity().isFinishing) {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)

            val mimeTypes = builder.getMimeTypes()
            // The first accepted type sets the intent type and chooses the camera kind, while the
            // whole list goes in EXTRA_MIME_TYPES. For example, image/png and video/mp4 give type
            // image/png and an image capture.
            val mimeType = if (mimeTypes == null || mimeTypes.isEmpty()) null else mimeTypes[0]
            intent.type = mimeType
            intent.putExtra(Intent.EXTRA_MIME_TYPES, builder.getMimeTypes())
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, builder.getAllowMultiple())

            // A null or empty title falls back to the built-in chooser title.
            val chooserIntent = builder.getTitle().let { Intent.createChooser(intent, if (it.isNullOrEmpty()) "파일 선택" else it) }

            // Offer a camera capture alongside the picker for image or video types
            if (mimeType != null) {
                val captureType = when {
                    MimeTypeFilter.matches(mimeType, imageMimeType) -> {
                        MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                    }
                    MimeTypeFilter.matches(mimeType, videoMimeType) -> {
                        MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                    }
                    else -> {
                        MediaStore.Files.FileColumns.MEDIA_TYPE_NONE
                    }
                }

                val builderActivity = builder.getActivity()
                // Null when there is no capture directory, no storage state, a directory that
                // cannot be created, a type that is neither image nor video, or a uri that cannot
                // be made; then only the picker is shown.
                capturedImageUri = captureDirectory?.let { dir ->

                    if (Environment.getExternalStorageState() == null) {
                        null
                    } else if (!dir.exists() && !dir.mkdirs()) {
                        LogUtil.debug(logTag, "failed to create directory")
                        null
                    } else {
                        var extension: String? = null
                        val sb = StringBuilder()
                        sb.append(dir.path)
                        sb.append(File.separator)
                        // The pattern yyyyMMdd_HHmmss gives IMG_<timestamp>.jpg or
                        // VID_<timestamp>.mp4. The file is not created here; the camera app writes
                        // to it through EXTRA_OUTPUT.
                        val currentDateTime = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())

                        val mediaFile: File = when (captureType) {
                            MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE -> {
                                extension = ".jpg"
                                File("${sb}IMG_$currentDateTime$extension")
                            }

                            MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO -> {
                                extension = ".mp4"
                                File("${sb}VID_$currentDateTime$extension")
                            }

                            else -> return@let null
                        }
                        LogUtil.debug(logTag, "mediaFile = $mediaFile")

                        try {
                            // Before Android N a file uri is passed directly. From N on, a content
                            // uri comes from the FileProvider whose authority is the package name
                            // plus .fileprovider. getUriForFile throws for a file outside that
                            // provider's configured paths, and then no capture option is added.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                Uri.fromFile(mediaFile)
                            } else {
                                FileProvider.getUriForFile(builderActivity,
                                        builderActivity.packageName + ".fileprovider",
                                        mediaFile)
                            }
                        } catch (e: Exception) {
                            null
                        }
                    }
                }

                LogUtil.debug(logTag, "capturedImageURI = $capturedImageUri")
                capturedImageUri?.let {
                    when (captureType) {
                        MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE -> Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO -> Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                        else -> null
                    }?.apply {
                        putExtra(MediaStore.EXTRA_OUTPUT, it)
                        // Lists the capture intent in the chooser alongside the picker targets.
                        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf<Parcelable>(this))
                    }
                }
            }

            // If no app can handle the chooser, nothing starts and no result arrives.
            if (chooserIntent.resolveActivity(builder.getActivity().packageManager) != null) {
                val fragment = builder.getFragment()
                // With a fragment set, the result goes to the fragment's onActivityResult;
                // otherwise it goes to the activity's.
                if (fragment != null) fragment.startActivityForResult(chooserIntent, builder.getRequestCode()) else
                    builder.getActivity().startActivityForResult(chooserIntent, builder.getRequestCode())
            }
        }
    }

    class Builder {
        /**
         * getActivity throws until setActivity is called, and MediaCaptureChooser reads it during
         * construction, so the activity must be set first.
         */
        private lateinit var activity: Activity
        private var fragment: Fragment? = null
        private var mimeTypes: Array<String>? = null
        private var allowMultiple: Boolean? = null
        /**
         * Defaults to 0, which resolveResult does not accept, so callers set 1500 or 1501.
         */
        private var requestCode: Int = 0
        private var title: String? = null

        fun getActivity(): Activity {
            return activity
        }

        fun getFragment(): Fragment? {
            return fragment
        }

        fun getMimeTypes(): Array<String>? {
            return mimeTypes
        }

        fun getAllowMultiple(): Boolean? {
            return allowMultiple
        }

        fun getRequestCode(): Int {
            return requestCode
        }

        fun getTitle(): String? {
            return title
        }

        fun setActivity(activity: Activity): Builder {
            this.activity = activity
            return this
        }

        fun setFragment(fragment: Fragment?): Builder {
            this.fragment = fragment
            return this
        }

        fun setMimeTypes(mimeTypes: Array<String>?): Builder {
            this.mimeTypes = mimeTypes
            return this
        }

        fun setAllowMultiple(allowMultiple: Boolean?): Builder {
            this.allowMultiple = allowMultiple
            return this
        }

        fun setRequestCode(requestCode: Int): Builder {
            this.requestCode = requestCode
            return this
        }

        fun setTitle(title: String?): Builder {
            this.title = title
            return this
        }
    }
}
