package com.syveria.android.tv.fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.listeners.ProgressListener
import com.syveria.android.sdk.widget.setLoading
import com.syveria.android.tv.databinding.AppUpdateFragmentBinding
import com.syveria.resources.R
import timber.log.Timber
import java.io.File
import java.io.IOException
import java.util.UUID
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class AppUpdateFragment : BaseFragment() {

    /**
     * Set only in onTaskComplete, and from then on the button skips the download.
     */
    private var fileDownloadUri: Uri? = null
    /**
     * Null until onCreateView, so every access goes through a safe call.
     */
    private var binding: AppUpdateFragmentBinding? = null

    override fun hasNavigationBar(): Boolean = false
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = AppUpdateFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onResume() {
        super.onResume()
        // Records an analytics view named "App Update" on each resume.
        Countly.sharedInstance()?.views()?.startAutoStoppedView("App Update")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reads the arguments "title", "description" and "download_url". If "download_url" is
        // missing, a press does nothing.
        binding?.textTitle?.setText(getArguments()?.getString("title"))
        binding?.textSubTitle?.setText(getArguments()?.getString("description"))
        binding?.btnDownloadUpgrade?.setOnClickListener {
            fileDownloadUri?.let { fileUri ->
                openAppInstall(fileUri)
            } ?: run {
                getArguments()?.getString("download_url")?.let { appUrl ->
                    binding?.btnDownloadUpgrade?.setLoading(true)
                    // The trailing slash lets the UUID file name be appended directly.
                    var path: String = context?.cacheDir.toString() + "/app-updates/"
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        path = "/sdcard/app-updates/"
                    }
                    // A random UUID name gives each download a distinct file.
                    val file = File(path + UUID.randomUUID().toString() + ".apk")
                    val folder = File(path)
                    // Remove previously downloaded updates
                    if (folder.exists()) {
                        // listFiles returns null when the path cannot be listed. Deleting every
                        // entry also removes a partial file left by an earlier failed download.
                        val files = folder.listFiles()
                        if (files != null) {
                            for (f: File in files) {
                                f.delete()
                            }
                        }
                    }
                    if (!folder.exists()) {
                        folder.mkdirs()
                    }
                    // The listener is called on an OkHttp worker thread, so UI changes are posted
                    // through runOnUiThread, and they are dropped when the fragment has no
                    // activity.
                    downloadFile(url = appUrl, outputFile = file, object : ProgressListener {
                        override fun onError(exc: Throwable) {
                            super.onError(exc)
                            exc.printStackTrace()
                            activity?.runOnUiThread {
                                binding?.btnDownloadUpgrade?.setLoading(false)
                            }
                        }

                        override fun onTaskStart() {
                            activity?.runOnUiThread {
                                binding?.progressBar?.visibility = View.VISIBLE
                            }
                        }

                        override fun onTaskComplete() {
                            activity?.runOnUiThread {
                                binding?.btnDownloadUpgrade?.setText(getString(R.string.app_install_update))
                                binding?.btnDownloadUpgrade?.setLoading(false)
                                Timber.v("File downloaded: ${file.path}")
                                // Storing the URI makes later presses go straight to
                                // openAppInstall.
                                fileDownloadUri = getUriFromFile(requireContext(), file.path)
                                openAppInstall(fileDownloadUri!!)
                            }
                        }

                        override fun onTaskProgressUpdate(progress: Int) {
                            activity?.runOnUiThread {
                                // The animated setProgress overload exists only from API 24 (N).
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    binding?.progressBar?.setProgress(progress, true)
                                } else {
                                    binding?.progressBar?.progress = progress
                                }
                            }
                        }
                    })
                }
            }
        }
    }


    /**
     * Launches the package installer for the APK. The read-URI grant lets the installer open a
     * FileProvider content URI, and NEW_TASK allows starting from a non-activity context.
     */
    fun openAppInstall(uri: Uri) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context?.startActivity(intent)
    }

    /**
     * Builds a new client per call. enqueue returns immediately, and the callbacks run on OkHttp's
     * background thread.
     */
    private fun downloadFile(url: String, outputFile: File, listener: ProgressListener) {
        val request = Request.Builder().url(url).build()
        val client = OkHttpClient()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                listener.onError(e)
            }

            override fun onResponse(call: Call, response: Response) {
                // A non-2xx response closes the response and reports an IOException with the
                // status, such as "HTTP 404".
                if (response.isSuccessful) {
                    listener.onTaskStart()
                    response.body?.byteStream()?.also { inputStream ->
                        try {
                            val outputStream = outputFile.outputStream()

                            val totalBytes = response.body?.contentLength()?.toFloat() ?: 0f
                            var downloadedBytes = 0f

                            // Copies the body to the file in chunks of up to 1024 bytes.
                            val buffer = ByteArray(1024)
                            var bytesRead: Int

                            while (inputStream.read(buffer).also {
                                    bytesRead = it
                                } != -1) {
                                outputStream.write(buffer, 0, bytesRead)
                                downloadedBytes += bytesRead
                                // Percent is based on the Content-Length. For example, with 50000
                                // bytes total, 5120 bytes read gives 10.24, which truncates to 10,
                                // and 6144 bytes gives 12.
                                val progress = (100 * downloadedBytes / totalBytes).toInt()
                                // Only multiples of 10 are reported, and the same value can repeat
                                // across several chunks.
                                if (progress % 10 == 0) listener.onTaskProgressUpdate(progress)
                            }
                            outputStream.close()
                            inputStream.close()

                            // Sends a final 100 even when the last chunk's percentage was not a
                            // multiple of 10.
                            listener.onTaskProgressUpdate(100)
                            listener.onTaskComplete()
                        } catch (exc: IOException) {
                            listener.onError(exc)
                        }
                    }
                } else {
                    response.close()
                    listener.onError(IOException("HTTP ${response.code}"))
                }
            }

        })
    }

    /**
     * From N, FileProvider needs a provider registered under the authority
     * "<packageName>.provider" whose paths cover the file. Otherwise getUriForFile throws.
     */
    fun getUriFromFile(context: Context, filePath: String): Uri {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Uri.fromFile(File(filePath))
        } else {
            FileProvider.getUriForFile(
                context,
                "${context.packageName}.provider",
                File(filePath)
            )
        }
    }
}
