/*
 * Shows one app-store entry and lets the user download and install its APK. The entry comes either
 * from a network lookup by an "id" argument or from a parcelable "appStoreModel" argument, and
 * both paths end in loadAppDetail, which fills the views and wires the download button. The button
 * streams the file with OkHttp into a fresh file under the cache's app-updates folder, and
 * progress comes back through a ProgressListener whose callbacks post their view updates to the UI
 * thread. When the download finishes, its URI is kept in fileDownloadUri, so later clicks skip the
 * download and open the installer directly.
 */
package com.syveria.android.tv.fragment.menu

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.FileProvider

import com.syveria.android.sdk.listeners.ProgressListener
import com.syveria.android.sdk.model.AppStoreModel
import com.syveria.android.sdk.network.OmsManager
import com.syveria.android.sdk.network.omsStorageUrl
import com.syveria.android.sdk.utils.format
import com.syveria.android.sdk.widget.setLoading
import com.syveria.android.tv.databinding.AppDownloadFragmentBinding
import com.syveria.android.tv.extension.loadNetworkImage
import com.syveria.android.tv.fragment.BaseFragment
import com.syveria.resources.R

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID

import okhttp3.OkHttpClient
import okhttp3.Request

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class AppDownloadFragment: BaseFragment() {
    private var _binding: AppDownloadFragmentBinding? = null
    /**
     * Null until a download completes; once set, the button hands this URI to the installer
     * instead of downloading again.
     */
    private var fileDownloadUri: Uri? = null
    override fun hasNavigationBar(): Boolean {
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = AppDownloadFragmentBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if(arguments?.containsKey("id") == true){
            // A present "id" key with a null value falls back to "0".
            val id = arguments?.getString("id") ?: "0"
            OmsManager.appStoreDetail(id, object : Callback<AppStoreModel> {
                override fun onResponse(
                    call: Call<AppStoreModel>,
                    response: Response<AppStoreModel>
                ) {
                    // body() is null for a non-2xx response, and loadAppDetail then sets each text
                    // view from null.
                    loadAppDetail(response.body())
                }

                override fun onFailure(call: Call<AppStoreModel>, t: Throwable) {
                    t.printStackTrace()
                }

            })
        }else{
            // Determine the app model based on the SDK version
            val appStoreModel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The typed getParcelable overload exists only from API 33, so older versions use
                // the untyped call.
                arguments?.getParcelable("appStoreModel", AppStoreModel::class.java)
            } else {
                arguments?.getParcelable<AppStoreModel>("appStoreModel")
            }
            loadAppDetail(appStoreModel)
        }
    }

    private fun loadAppDetail(appStoreModel: AppStoreModel?){
        _binding?.textTitle?.text = appStoreModel?.name
        _binding?.textCategory?.text = appStoreModel?.meta?.category
        _binding?.textDescription?.text = appStoreModel?.meta?.description
        _binding?.textUpdate?.text = appStoreModel?.updatedAt?.format("MMM dd, yyyy hh:mm a")
        _binding?.textVersion?.text = appStoreModel?.meta?.version
        _binding?.textSize?.text = appStoreModel?.meta?.fileSize

        this._binding?.appIconImageView?.loadNetworkImage(
            appStoreModel?.icon,
            R.drawable.ic_channel_placeholder_sm
        )
        // The click handler captures this appStoreModel, so each call to loadAppDetail replaces
        // the handler and the model it downloads.
        _binding?.btnDownload?.setOnClickListener {
            if(fileDownloadUri!=null) {
                openAppInstall(fileDownloadUri!!)
            }else{
                _binding?.btnDownload?.let {
                    setLoading(it, true)
                }
                // A download starts only when the model carries a download URL, which is first
                // turned into a storage URL by omsStorageUrl.
                appStoreModel?.meta?.appDownloadUrl?.omsStorageUrl()?.let { fileUrl ->
                    val fileDirectory = "${context?.cacheDir}/app-updates/"
                    // A random UUID name gives each download its own file path.
                    val file = File(fileDirectory + UUID.randomUUID().toString() + ".apk")
                    // create app directory if not exists else delete files
                    val appDirectory = File(fileDirectory)
                    // Earlier files are deleted before the new one is written, so the folder holds
                    // at most the current download.
                    if (appDirectory.exists()) {
                        val files = appDirectory.listFiles()
                        files?.forEach {
                            it.delete()
                        }
                    }
                    // The folder is created when missing because FileOutputStream cannot create
                    // parent directories.
                    if (!appDirectory.exists()) {
                        appDirectory.mkdirs()
                    }
                    // downloadFile returns at once; the listener is called from OkHttp's
                    // background thread, which is why each callback posts its view work with
                    // runOnUiThread.
                    downloadFile(fileUrl,
                        file,
                        object : ProgressListener {
                            override fun onError(throwable: Throwable) {
                                super.onError(throwable)
                                throwable.printStackTrace()
                                activity?.runOnUiThread {
                                    _binding?.btnDownload?.let {
                                        setLoading(it, false)
                                    }
                                }
                            }

                            override fun onTaskStart() {
                                activity?.runOnUiThread {
                                    _binding?.progressBar?.visibility = View.VISIBLE
                                }
                            }

                            override fun onTaskComplete() {
                                activity?.runOnUiThread {
                                    _binding?.btnDownload?.text = "Install"
                                    _binding?.btnDownload?.let {
                                        setLoading(it, false)
                                    }
                                    Timber.v("File downloaded: ${file.path}")
                                    // Storing the URI lets the next click skip straight to
                                    // openAppInstall.
                                    fileDownloadUri = getUriFromFile(requireContext(), file.path)
                                    openAppInstall(fileDownloadUri!!)
                                }
                            }

                            override fun onTaskProgressUpdate(progress: Int) {
                                activity?.runOnUiThread {
                                    // The animated setProgress overload is only available from API
                                    // 24.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        _binding?.progressBar?.setProgress(progress, true)
                                    } else {
                                        _binding?.progressBar?.progress = progress
                                    }
                                }
                            }

                        })
                }
            }
        }
    }

    /**
     * ACTION_VIEW with the APK MIME type hands the file to the system package installer; the read
     * grant lets that app open a content URI from FileProvider.
     */
    fun openAppInstall(uri: Uri) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(
            uri,
            "application/vnd.android.package-archive"
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context?.startActivity(intent)
    }

    private fun downloadFile(
        url: String,
        outputFile: File,
        listener: ProgressListener
    ) {
        val request = Request.Builder()
            .url(url)
            .build()

        val client = OkHttpClient()

        // enqueue runs the request asynchronously, so results arrive in the callbacks below.
        client.newCall(request).enqueue(object : okhttp3.Callback {
            override fun onFailure(call: okhttp3.Call, e: IOException) {
                listener.onError(e)
            }

            override fun onResponse(call: okhttp3.Call, response: okhttp3.Response) {
                if (response.isSuccessful) {
                    listener.onTaskStart()

                    // Nothing is reported to the listener when a successful response has no body.
                    response.body?.byteStream()?.let { input ->
                        try {
                            val fos = FileOutputStream(outputFile)
                            // The body is copied in 1 KB chunks.
                            val buffer = ByteArray(1024)
                            var bytesRead: Int
                            var totalBytesRead = 0f
                            // contentLength is the size the server declares, used as the
                            // denominator of the percentage.
                            val fileSize: Float = response.body?.contentLength()?.toFloat() ?: 0f
                            while (input.read(buffer).also { bytesRead = it } != -1) {
                                fos.write(buffer, 0, bytesRead)
                                totalBytesRead += bytesRead
                                // update progress
                                val progress =
                                    (100 * totalBytesRead / fileSize).toInt()
                                // Only multiples of 10 are reported: for a 20,480-byte file, 2,048
                                // bytes read gives 10 and is sent, while 3,072 gives 15 and is
                                // not.
                                if (progress % 10 == 0) {
                                    listener.onTaskProgressUpdate(progress)
                                }
                            }
                            fos.close()
                            input.close()
                            // A final 100 is sent because the last chunk's percentage need not
                            // have been a multiple of 10.
                            listener.onTaskProgressUpdate(100)
                            listener.onTaskComplete()
                        } catch (e: IOException) {
                            listener.onError(e)
                        }
                    }
                } else {
                    // Closing the response releases its connection, since the body is never read
                    // on this path.
                    response.close()
                    listener.onError(IOException("HTTP ${response.code}"))
                }
            }
        })
    }

    /**
     * Below API 24 a plain file URI is returned; from API 24 a content URI is built with
     * FileProvider under the authority package name plus ".provider".
     */
    fun getUriFromFile(context: Context, filePath: String): Uri {
        val file = File(filePath)

        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Uri.fromFile(file)
        } else {
            FileProvider.getUriForFile(
                context,
                context.packageName + ".provider",
                file
            )
        }
    }
}
