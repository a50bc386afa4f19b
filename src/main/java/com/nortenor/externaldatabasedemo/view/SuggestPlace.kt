/*
 * Runs a form where a user proposes a place with a title, description, map point and optional
 * photo, and sends it as two independent requests. The send button checks the fields and the point
 * picked through SuggestMap. It then posts the text and coordinates as a URL-encoded form with
 * Volley and, when a photo is attached, copies it to the cache directory and uploads it as
 * multipart through Retrofit. Upload progress comes back through UploadCallback and is mirrored
 * into a fragment-scoped ProgressBarLiveData, whose observers also refill the title, description
 * and file-name views. Map coordinates arrive from MarkerViewModel in onResume, and a Bundle
 * carries the form state across recreation.
 */
package com.nortenor.externaldatabasedemo.view

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.nortenor.externaldatabasedemo.R
import com.nortenor.externaldatabasedemo.Util.CheckPermissions
import com.nortenor.externaldatabasedemo.Util.IsInternetAvailable
import com.nortenor.externaldatabasedemo.Util.IsLocationAvailable
import com.nortenor.externaldatabasedemo.Util.UploadImagesUtil.getFileName
import com.nortenor.externaldatabasedemo.Util.UploadImagesUtil.getName
import com.nortenor.externaldatabasedemo.api.UploadImageAPI
import com.nortenor.externaldatabasedemo.model.UploadRequestBody
import com.nortenor.externaldatabasedemo.model.UploadResponse
import com.nortenor.externaldatabasedemo.viewmodel.LocationViewModel
import com.nortenor.externaldatabasedemo.viewmodel.MarkerViewModel
import com.nortenor.externaldatabasedemo.viewmodel.ProgressBarLiveData

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.Serializable
import java.net.URLEncoder
import java.nio.charset.Charset

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * Implements UploadRequestBody.UploadCallback so the request body built in uploadImage can report
 * percentages back through onProgressUpdate.
 */
class SuggestPlace : Fragment(), UploadRequestBody.UploadCallback {

    /**
     * Assigned in onResume, so it must not be read before the fragment has resumed once.
     */
    private lateinit var markerViewModel: MarkerViewModel
    private lateinit var locationViewModel: LocationViewModel
    /**
     * Fragment-scoped holder of progress and form text; writing to it from the upload callbacks
     * lets the observers registered in onCreateView update whichever view is current.
     */
    private lateinit var progressBarLiveData: ProgressBarLiveData
    /**
     * Set to the application context at the start of onCreateView and used for every Toast, color
     * lookup and content resolver call, including those made from network callbacks after the view
     * may be gone.
     */
    private lateinit var contextThis: Context

    /**
     * Only forwarded to SuggestMap as intent extras by goToMap.
     */
    private var longitude: Double? = null
    private var latitude: Double? = null
    /**
     * Sent as the accuracy form field; a null value becomes an empty string there.
     */
    private var accuracy: Float? = null
    /**
     * Compared with "GPS" and "NOGPS" in the send checks and saved in the Bundle; a restored
     * bundle without the key yields an empty string.
     */
    private var loc_state = "NOGPS"
    /**
     * The map point observed from MarkerViewModel; the send checks need latitude_map to be
     * non-null before anything is posted, and onResume colors the map button green only when it is
     * non-null and non-zero.
     */
    private var latitude_map: Double? = null
    private var longitude_map: Double? = null
    /**
     * Non-null means a photo is attached, which decides whether send starts an upload and which
     * toast it shows.
     */
    private var imagePickerUri: Uri? = null
    /**
     * Display name of the picked file; both the empty string and the string "null" are read as no
     * image by the checks in onCreateView.
     */
    private var imagePickerUriTextview: String = ""
    private var nameText: String = ""
    private var descText: String = ""
    private var isLocAvailable: Boolean = false
    /**
     * Holds View.GONE or View.VISIBLE for the remove button and is saved with the form state.
     */
    private var removeImageButtonState: Int = 0
    /**
     * Last upload percentage, 0 to 100, as set by onProgressUpdate and the upload callbacks.
     */
    private var progressBarState: Int = 0


    /**
     * Inflates the form, wires the picker, the buttons and the LiveData observers, and restores
     * saved state. The permission check is taken once here, so the send handler keeps using that
     * captured result until the view is created again.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        contextThis = requireActivity().applicationContext
        val view = inflater.inflate(R.layout.fragment_suggest_place, container, false)
        val locationManager =
            requireActivity().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val isCheckedPermissions: Boolean = CheckPermissions.checkPermissions(contextThis)
        val pickImage = view.findViewById<MaterialButton>(R.id.image_chooser)
        val chooseOnMapButton = view.findViewById<MaterialButton>(R.id.button_choose_on_map)
        val removeImageButton = view.findViewById<ImageButton>(R.id.btnRemoveImage)
        // The remove button starts hidden; only a picked image or a restored file name reveals it.
        removeImageButton.visibility = View.GONE
        val progressBarUploadTmp = view.findViewById<ProgressBar>(R.id.progressBarUpload)
        val textViewFileNominator = view.findViewById<TextView>(R.id.textviewUri_text)

        val descTextTmp = view.findViewById<EditText>(R.id.description)
        val nameTextTmp = view.findViewById<EditText>(R.id.place_name_title)

        val getContent =
            registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
                imagePickerUri = uri
                if (imagePickerUri != null) {
                    imagePickerUri!!.getName(contextThis)
                }
                // When uri is null, let yields null and toString turns it into the string "null",
                // which the restore check and the imageText observer read as no image.
                imagePickerUriTextview =
                    imagePickerUri?.let { it.getName(contextThis) }.toString()
                textViewFileNominator.text = imagePickerUriTextview
                if (imagePickerUri == null) {
                    textViewFileNominator.text = ""
                    removeImageButton.visibility = View.GONE
                    pickImage.setBackgroundColor(
                        ContextCompat.getColor(
                            contextThis,
                            R.color.grey_light
                        )
                    )
                } else {
                    removeImageButton.visibility = View.VISIBLE
                    pickImage.setBackgroundColor(
                        ContextCompat.getColor(
                            contextThis,
                            R.color.fourth_green
                        )
                    )
                }

            }


        // Obtained from the activity scope, while ProgressBarLiveData below is scoped to this
        // fragment, so its values outlive this fragment's view.
        locationViewModel =
            ViewModelProviders.of(requireActivity()).get(LocationViewModel::class.java)
        progressBarLiveData = ViewModelProviders.of(this).get(ProgressBarLiveData::class.java)


        // Observers are bound to viewLifecycleOwner, so each recreated view gets its own observers
        // and receives the latest progress and text held in the LiveData.
        progressBarLiveData.progress.observe(viewLifecycleOwner, Observer { progress ->
            progressBarUploadTmp.progress = progress
        })

        progressBarLiveData.imageText.observe(viewLifecycleOwner, Observer { imagesText ->
            imagePickerUriTextview = imagesText
            textViewFileNominator.text = imagePickerUriTextview
            // Only the string "null" greys the picker here; after a successful upload the empty
            // string clears the text through the previous line, and the upload callback greys the
            // picker itself.
            if (imagePickerUriTextview == "null") {
                textViewFileNominator.text = ""
                pickImage.setBackgroundColor(
                    ContextCompat.getColor(
                        contextThis,
                        R.color.grey_light
                    )
                )
            }
        })

        // In this file the description and title updates come only from the successful-upload
        // path, where empty strings clear both inputs.
        progressBarLiveData.descText.observe(viewLifecycleOwner, Observer { descTextObs ->
            descTextTmp.setText(descTextObs)
        })

        progressBarLiveData.nameText.observe(viewLifecycleOwner, Observer { nameTextObs ->
            nameTextTmp.setText(nameTextObs)
        })


        isLocAvailable = IsLocationAvailable.checkIsLocationAvailable(
            locationManager
        )


        // A non-null bundle means the fragment is being recreated; text, file name and button
        // states are read back from the keys written in onSaveInstanceState.
        if (savedInstanceState != null) {
            loc_state = savedInstanceState.getString("loc_state", "")
            imagePickerUri = savedInstanceState.getParcelable<Uri>("imageUri")
            nameText = savedInstanceState.getString("nameText", "")
            descText = savedInstanceState.getString("descText", "")
            descTextTmp.setText(descText)
            nameTextTmp.setText(nameText)

            imagePickerUriTextview = savedInstanceState.getString("imagePickerUriTextview", "")
            textViewFileNominator.text = imagePickerUriTextview
            // An empty restored name, or the "null" of a cancelled picker, means no image is
            // attached, so the picker goes back to grey and the remove button is hidden.
            if (imagePickerUriTextview == "" || imagePickerUriTextview == "null") {
                textViewFileNominator.text = ""
                pickImage.setBackgroundColor(
                    ContextCompat.getColor(
                        contextThis,
                        R.color.grey_light
                    )
                )
                removeImageButtonState = View.GONE
                removeImageButton.visibility = View.GONE
            } else {
                pickImage.setBackgroundColor(
                    ContextCompat.getColor(
                        contextThis,
                        R.color.fourth_green
                    )
                )
                removeImageButtonState = View.VISIBLE
                removeImageButton.visibility = View.VISIBLE
            }

            progressBarUploadTmp.progress = savedInstanceState.getInt("progressBarState", 0)
            progressBarUploadTmp.progress = 0
        }

        chooseOnMapButton.setOnClickListener {
            goToMap(contextThis)
        }

        removeImageButton.setOnClickListener {
            removeImage(this)
        }



        val sendButton = view.findViewById<Button>(R.id.suggest_send)
        sendButton.setOnClickListener {
            if (IsInternetAvailable.isInternetPresent(contextThis)) {
                // Runs only with a connection. Because && binds tighter than ||, the second
                // operand alone already passes whenever the title or the description is non-empty
                // and latitude_map is non-null. Example: title "Park", empty description and
                // latitude_map 54.6 passes and posts; both fields empty shows no_desc; text
                // present but latitude_map null falls to the no_loc toast. Each other branch
                // returns without sending.
                if (isCheckedPermissions && !(TextUtils.isEmpty(requireView().findViewById<TextInputEditText>(R.id.place_name_title).text) && TextUtils.isEmpty(
                        requireView().findViewById<TextInputEditText>(R.id.description).text
                    )) && latitude_map != null
                    && latitude_map != 0.0
                    || !(TextUtils.isEmpty(requireView().findViewById<TextInputEditText>(R.id.place_name_title).text) && TextUtils.isEmpty(
                        requireView().findViewById<TextInputEditText>(R.id.description).text
                    )) && latitude_map != null
                ) {
                    //Text and coordinates are set, whether or not the permission is granted
                } else if (TextUtils.isEmpty(
                        requireView().findViewById<TextInputEditText>(
                            R.id.place_name_title
                        ).text
                    ) && TextUtils.isEmpty(
                        requireView().findViewById<TextInputEditText>(
                            R.id.description
                        ).text
                    )
                ) {
                    Toast.makeText(
                        contextThis, R.string.no_desc, Toast.LENGTH_LONG
                    ).show()
                    return@setOnClickListener
                } else if (latitude_map == null || longitude_map == null || latitude_map == 55.236053244420916) {
                    Toast.makeText(
                        contextThis, R.string.no_loc, Toast.LENGTH_LONG
                    ).show()
                    return@setOnClickListener
                } else if (latitude_map == null || longitude_map == null) {
                    Toast.makeText(
                        contextThis, R.string.no_loc, Toast.LENGTH_LONG
                    ).show()
                    return@setOnClickListener


                } else if (loc_state == "GPS" && !isCheckedPermissions) {

                    Toast.makeText(
                        contextThis, R.string.no_location_permission, Toast.LENGTH_LONG
                    ).show()
                    return@setOnClickListener
                } else if (loc_state == "NOGPS") {//if no location chosen
                    Toast.makeText(
                        contextThis, R.string.no_chosen_way, Toast.LENGTH_LONG
                    ).show()
                    return@setOnClickListener
                } else {
                    return@setOnClickListener
                }

                // Runs before the fields are cleared below, because it reads the title and
                // description straight from the input views.
                postDataToSugestSpreadsheet(contextThis)


                chooseOnMapButton.setBackgroundColor(
                    ContextCompat.getColor(
                        contextThis,
                        R.color.grey_light
                    )
                )

                // uploadImage also reads the title from the view before enqueuing, so the fields
                // are cleared here only when there is no image; with an image they stay until the
                // upload succeeds.
                if (imagePickerUri != null) {
                    uploadImage(this)
                }
                if (imagePickerUri == null) {
                    requireView().findViewById<TextInputEditText>(R.id.place_name_title).setText("")
                    requireView().findViewById<TextInputEditText>(R.id.description).setText("")
                }

                // With an image, only the start of the upload is announced; the server's own
                // message is shown when the response arrives.
                if (imagePickerUri == null) {
                    Toast.makeText(
                        contextThis, R.string.thank_you_for_suggestion, Toast.LENGTH_LONG
                    ).show()
                } else {
                    Toast.makeText(
                        contextThis, R.string.starting_upload, Toast.LENGTH_LONG
                    ).show()
                }

            } else {
                Toast.makeText(contextThis, R.string.no_connection, Toast.LENGTH_LONG).show()
            }
        }

        // Resets the text inputs, the map button color and the attached image in the current view.
        val clrButton = view.findViewById<Button>(R.id.clear_button)
        clrButton.setOnClickListener {

            chooseOnMapButton.setBackgroundColor(
                ContextCompat.getColor(
                    contextThis,
                    R.color.grey_light
                )
            )
            requireView().findViewById<TextInputEditText>(R.id.place_name_title).setText("")
            requireView().findViewById<TextInputEditText>(R.id.description).setText("")
            imagePickerUri = null
            textViewFileNominator.text = ""
            removeImageButton.visibility = View.GONE
        }

        pickImage.setOnClickListener {
            getContent.launch("image/*")
        }





        return view
    }

    /**
     * Does nothing when no image is attached; otherwise clears the Uri, the stored file name and
     * its view, hides the remove button and greys the picker, which together make send skip the
     * upload.
     */
    private fun removeImage(thisFragment: SuggestPlace) {
        if (imagePickerUri != null) {
            val textView = thisFragment.requireView().findViewById<TextView>(R.id.textviewUri_text)
            textView?.text = ""
            imagePickerUriTextview = ""
            imagePickerUri = null
            val removeImageButton =
                thisFragment.requireView().findViewById<ImageButton>(R.id.btnRemoveImage)
            removeImageButton?.visibility = View.GONE
            removeImageButtonState = View.GONE
            val iChooserButton = requireView().findViewById<MaterialButton>(R.id.image_chooser)
            iChooserButton?.setBackgroundColor(
                ContextCompat.getColor(
                    contextThis,
                    R.color.grey_light
                )
            )
        }
    }


    /**
     * Copies the picked content into a cache file, because the multipart body is built from a File
     * while the picker returns only a content Uri. The title goes along as a second part. Progress
     * flows to onProgressUpdate through UploadRequestBody, and the outcome arrives in the enqueued
     * Callback.
     */
    private fun uploadImage(thisFragment: SuggestPlace) {
        if (imagePickerUri != null) {
            val nameText = requireView().findViewById<TextInputEditText>(R.id.place_name_title)?.text
            var nameTextString = "$nameText"

            // Only an exactly empty title is replaced with "No title".
            if (nameTextString == "") {
                nameTextString = "No title"
            }
            // The resolver can return null, in which case the let block is skipped and nothing is
            // uploaded.
            val parcelFileDescriptor =
                contextThis.contentResolver.openAssetFileDescriptor(imagePickerUri!!, "r", null)
            // The cache file takes the name getFileName gives for the Uri, so two picks with the
            // same name write to the same cache path.
            parcelFileDescriptor?.let { pfd ->
                val file = File(
                    contextThis.cacheDir,
                    contextThis.contentResolver.getFileName(imagePickerUri!!)
                )
                // The streams are closed only after copyTo has read the input to its end.
                val inputStream = FileInputStream(pfd.fileDescriptor)
                val outputStream = FileOutputStream(file)
                inputStream.copyTo(outputStream)
                inputStream.close()
                outputStream.close()
                pfd.close()
                // Progress is reset to 0 before the request so the bar starts empty for this
                // upload.
                val progressBarUploadTmp =
                    thisFragment.requireView().findViewById<ProgressBar>(R.id.progressBarUpload)
                progressBarUploadTmp?.progress = 0
                progressBarState = 0
                // Passing this as the callback is what routes byte progress to onProgressUpdate.
                val requestBody = UploadRequestBody(file, "image", this)

                // Sends two parts: the file under "image" with its cache name, and the title as a
                // plain body.
                UploadImageAPI()
                    .uploadImage(
                        MultipartBody.Part.createFormData(
                            "image",
                            file.name,
                            requestBody
                        ),
                        RequestBody.create(
                            MediaType.parse("multipart/form-data"),
                            nameTextString
                        )
                    )
                    .enqueue(object : Callback<UploadResponse> {
                        // Every view lookup in this callback goes through view?., so a response
                        // that arrives after the view was destroyed updates only the fields and
                        // the LiveData.
                        override fun onResponse(
                            call: Call<UploadResponse>,
                            response: Response<UploadResponse>
                        ) {
                            // An error status is a failed upload: the photo and the text stay.
                            if (!response.isSuccessful) {
                                onFailure(call, HttpException(response))
                                return
                            }
                            // The view is gone if the user left or rotated during the upload.
                            val progressBarTmpUploaded =
                                thisFragment.view
                                    ?.findViewById<ProgressBar>(R.id.progressBarUpload)
                            // The bar first shows the last reported percentage, then 100 is pushed
                            // to the LiveData so observers on any current view see completion
                            // before the reset.
                            progressBarTmpUploaded?.progress = progressBarState
                            progressBarState = 100
                            progressBarLiveData.updateProgress(progressBarState)
                            Toast.makeText(
                                contextThis, response.body()?.message.toString(), Toast.LENGTH_LONG
                            ).show()
                            // After the server message, the bar returns to 0 and everything tied
                            // to the attached image is cleared.
                            val progressBarTmp =
                                thisFragment.view
                                    ?.findViewById<ProgressBar>(R.id.progressBarUpload)
                            progressBarTmp?.progress = 0
                            progressBarState = 0
                            imagePickerUri = null
                            val removeImageButton =
                                thisFragment.view?.findViewById<ImageButton>(
                                    R.id.btnRemoveImage
                                )
                            removeImageButton?.visibility = View.GONE
                            removeImageButtonState = View.GONE
                            // this@SuggestPlace is needed because the local val nameText in
                            // uploadImage shadows the field.
                            this@SuggestPlace.nameText = ""
                            descText = ""
                            imagePickerUriTextview = ""
                            // Empty strings sent through the LiveData clear the file name, title
                            // and description inputs via the observers in onCreateView, including
                            // on a view recreated during the upload.
                            progressBarLiveData.updateImageTextUri(imagePickerUriTextview)
                            progressBarLiveData.updateNameText(this@SuggestPlace.nameText)
                            progressBarLiveData.updateDescText(descText)
                            val chooseOnMapButton =
                                view?.findViewById<MaterialButton>(R.id.button_choose_on_map)
                            chooseOnMapButton?.setBackgroundColor(
                                ContextCompat.getColor(
                                    contextThis,
                                    R.color.grey_light
                                )
                            )
                            val pickImage =
                                view?.findViewById<MaterialButton>(R.id.image_chooser)
                            pickImage?.setBackgroundColor(
                                ContextCompat.getColor(
                                    contextThis,
                                    R.color.grey_light
                                )
                            )

                        }

                        // Also reached from onResponse for error statuses. The Uri and the text
                        // are kept, and the remove button and green picker are shown again, so
                        // pressing send again re-posts the text and retries the upload.
                        override fun onFailure(call: Call<UploadResponse>, t: Throwable) {
                            Toast.makeText(
                                contextThis,
                                "Nuotraukos įkelti nepavyko, prašome bandyti dar kartą tiesiog spaudžiant mygtuką 'siųsti",
                                Toast.LENGTH_LONG
                            ).show()
                            val removeImageButton =
                                thisFragment.view?.findViewById<ImageButton>(
                                    R.id.btnRemoveImage
                                )
                            removeImageButton?.visibility = View.VISIBLE
                            val pickImage =
                                thisFragment.view
                                    ?.findViewById<MaterialButton>(R.id.image_chooser)
                            pickImage?.setBackgroundColor(
                                ContextCompat.getColor(
                                    contextThis,
                                    R.color.fourth_green
                                )
                            )

                        }
                    })

            }
        }

    }


    /**
     * The cast to Serializable? selects the putExtra overload that accepts a nullable value, since
     * the Double overload takes a primitive; a null coordinate travels as a null extra.
     */
    private fun goToMap(context: Context) {
        val goMapIntent = Intent(context, SuggestMap::class.java)
        goMapIntent.putExtra(
            "latitude",
            latitude as Serializable?
        )
        goMapIntent.putExtra(
            "longitude",
            longitude as Serializable?
        )
        startActivity(goMapIntent)
    }


    /**
     * Observes the marker chosen on the map each time the fragment resumes, then colors the map
     * button green when latitude_map holds a non-zero value and grey otherwise. The try/catch only
     * prints any exception from the observe call instead of letting it propagate.
     */
    override fun onResume() {
        super.onResume()
        // Activity-scoped, so the value it holds stays with the hosting activity rather than with
        // this fragment.
        markerViewModel = ViewModelProviders.of(requireActivity()).get(MarkerViewModel::class.java)
        try {
            markerViewModel.captured_loc.observe(viewLifecycleOwner, Observer { markerData ->
                latitude_map = markerData.latitude
                longitude_map = markerData.longitude
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (latitude_map != 0.0 && latitude_map != null) {
            val chooseOnMapButton =
                requireView().findViewById<MaterialButton>(R.id.button_choose_on_map)
            chooseOnMapButton.setBackgroundColor(
                ContextCompat.getColor(
                    contextThis,
                    R.color.fourth_green
                )
            )
        } else {
            val chooseOnMapButton =
                requireView().findViewById<MaterialButton>(R.id.button_choose_on_map)
            chooseOnMapButton.setBackgroundColor(
                ContextCompat.getColor(
                    contextThis,
                    R.color.grey_light
                )
            )
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putString("loc_state", loc_state)

        // Coordinates are written only when latitude_map is non-null and non-zero; the casts turn
        // the nullable fields into the Double that putDouble expects.
        if (latitude_map != null && latitude_map != 0.0) {
            outState.putDouble("latitude_map", latitude_map as Double)
            outState.putDouble("longitude_map", longitude_map as Double)
        }
        // Uri is Parcelable, so the picked image survives recreation and is read back with
        // getParcelable in onCreateView.
        outState.putParcelable("imageUri", imagePickerUri)
        outState.putString("imagePickerUriTextview", imagePickerUriTextview)
        outState.putInt("removeImageButtonState", removeImageButtonState)
        outState.putInt("progressBarState", progressBarState)
        outState.putString("nameText", nameText)
        outState.putString("descText", descText)
    }

    /**
     * Builds a URL-encoded form body from the current inputs and coordinates and posts it once on
     * a new Volley queue. The result is only logged, so the thank-you toast in the send handler
     * does not depend on this request succeeding.
     */
    private fun postDataToSugestSpreadsheet(context: Context) {
        val queue = Volley.newRequestQueue(context)
        // The endpoint comes from the "places.suggestion.form.url" system property, with a
        // built-in default when it is unset.
        val url =
            System.getProperty("places.suggestion.form.url", "https://docs.google.com/forms/d/e/FORM_ID/formResponse")

        val title =
            requireView().findViewById<TextInputEditText>(R.id.place_name_title).text.toString()
        val description =
            requireView().findViewById<TextInputEditText>(R.id.description).text.toString()
        // A null accuracy is sent as an empty value; latitude and longitude become their decimal
        // text, and the send checks make sure latitude is non-null.
        val acc = "${accuracy ?: ""}"
        val latitude = "${latitude_map}"
        val longitude = "${longitude_map}"

        // Fields are joined as name=value pairs with &, each value URL-encoded so spaces or & in
        // the text cannot break the pair boundaries.
        val requestBody =
            "entry.359091789=${URLEncoder.encode(title)}" +
                    "&entry.60396347=${URLEncoder.encode(description)}" +
                    "&entry.123298469=${URLEncoder.encode(acc)}" +
                    "&entry.449390938=${URLEncoder.encode(latitude)}" +
                    "&entry.823877389=${URLEncoder.encode(longitude)}"


        // Each call makes its own queue, and both listeners stop it after the single response or
        // error so that its dispatcher threads end.
        val stringRequest = object : StringRequest(Method.POST, url, com.android.volley.Response.Listener<String> {
            Log.d("API", it.toString())
            queue.stop()
        }, com.android.volley.Response.ErrorListener {
            Log.d("API", "error => $it")
            queue.stop()
        }) {

            // Overriding getBody sends the prebuilt string instead of a map from getParams;
            // Volley's default body content type is form URL-encoded, which matches this body.
            override fun getBody(): ByteArray {
                return requestBody.toByteArray(Charset.defaultCharset())
            }
        }
        queue.add(stringRequest)
    }

    /**
     * Called by UploadRequestBody with a percentage. The bar is looked up through the activity,
     * which yields nothing once the fragment is detached, and the value is stored in the LiveData
     * so that the observer on a recreated view shows it.
     */
    override fun onProgressUpdate(percentage: Int) {
        activity?.findViewById<ProgressBar>(R.id.progressBarUpload)?.progress = percentage
        progressBarState = percentage
        progressBarLiveData.updateProgress(progressBarState)
    }

}
