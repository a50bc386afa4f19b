/*
 * Lets the user pick any of nine place categories with image buttons, switch location on or off
 * through a toggle group, and open either a list or a map of matching places. Category picks live
 * in two parallel arrays: button_state_list holds an on/off flag per slot, and state_value holds
 * that slot's category number (1 to 9) or 0. Both arrays are saved and restored across recreation.
 * Once startGettingLocation runs, coordinates arrive from the activity-scoped LocationViewModel,
 * and a GPSCheck receiver keeps toggleGPS and the toggle in step with the system setting. The
 * search button reads all of this state to choose between starting ListData, starting ListMap or
 * showing a toast.
 */
package com.nortenor.externaldatabasedemo.view

import android.Manifest
import android.app.Activity
import android.content.ContentValues.TAG
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.Task
import com.google.android.material.button.MaterialButtonToggleGroup
import com.nortenor.externaldatabasedemo.R
import com.nortenor.externaldatabasedemo.Util.CheckPermissions
import com.nortenor.externaldatabasedemo.Util.Constants
import com.nortenor.externaldatabasedemo.Util.EulaDialog
import com.nortenor.externaldatabasedemo.Util.GPSCheck
import com.nortenor.externaldatabasedemo.Util.IsLocationAvailable
import com.nortenor.externaldatabasedemo.model.LocationModel
import com.nortenor.externaldatabasedemo.viewmodel.LocationViewModel

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 * Request code handed to EasyPermissions; the answer comes back through onRequestPermissionsResult
 * and then the PermissionCallbacks below.
 */
private const val LOCATION_PERMISSION_REQUEST_CODE = 10

/**
 * Serves as the single click listener for all nine category buttons and as the EasyPermissions
 * callback target.
 */
class FindPlacesFragment : Fragment(), View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private lateinit var locationViewModel: LocationViewModel
    /**
     * Both stay null until the first LocationModel arrives; the search handler reads a null
     * latitude as "no fix yet".
     */
    private var longitude: Double? = null
    private var latitude: Double? = null
    private lateinit var context_this: Context
    /**
     * True once GPS has been chosen on the toggle or reported on by the receiver; it decides
     * whether choosing on opens the settings check and whether the search shows the "getting
     * location" toast.
     */
    private var toggleGPS = false
    private var isLocAvailable = false
    private lateinit var gpsCheck: GPSCheck

    /**
     * Index i here matches button_id_array[i], both drawable arrays and state_const[i], so all
     * five arrays must keep the same nine entries in the same order.
     */
    private var button_state_list = arrayOf(
        false,
        false,
        false,
        false,
        false,
        false,
        false,
        false,
        false
    )
    /**
     * Filled with nine zeros in onCreate; slot i holds state_const[i] while category i is
     * selected, else 0, so average() > 0 means at least one category is picked. For example,
     * selecting only the third button gives [0,0,3,0,0,0,0,0,0], with an average of 1/3.
     */
    private var state_value = arrayListOf<Int>()
    private val state_const = arrayOf(1, 2, 3, 4, 5, 6, 7, 8, 9)

    private val button_id_array = arrayOf(
        R.id.dvarai,
        R.id.gamta,
        R.id.istorija,
        R.id.kultura,
        R.id.muziejai,
        R.id.paminklai,
        R.id.pramogos,
        R.id.regykla,
        R.id.takai
    )
    private val REQUEST_CHECK_SETTINGS: Int = 100


    /**
     * Drawables for the selected look, in the same index order as button_id_array.
     */
    private val image_buttons_checked_state = intArrayOf(
        R.drawable.dvarai_button_checked,
        R.drawable.gamta_button_checked,
        R.drawable.istorija_button_checked,
        R.drawable.kultura_button_checked,
        R.drawable.muziejai_button_checked,
        R.drawable.paminklai_button_checked,
        R.drawable.pramogos_button_checked,
        R.drawable.regykla_button_checked,
        R.drawable.takai_button_checked
    )
    private val image_buttons_unchecked = intArrayOf(
        R.drawable.dvarai_button,
        R.drawable.gamta_button,
        R.drawable.istorija_button,
        R.drawable.kultura_button,
        R.drawable.muziejai_button,
        R.drawable.paminklai_button,
        R.drawable.pramogos_button,
        R.drawable.regykla_button,
        R.drawable.takai_button
    )


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so the fragment reads the location data held by the activity's
        // ViewModel.
        locationViewModel = ViewModelProviders.of(requireActivity())[LocationViewModel::class.java]

        // Must run before any imageButtonFunction call, which writes by index and would throw on
        // an empty list.
        state_value.addAll(listOf(0, 0, 0, 0, 0, 0, 0, 0, 0))
        Log.e("create ", "Find places on create")

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(R.layout.fragment_find_places, container, false)

        if (savedInstanceState != null) {
            // The casts rely on onSaveInstanceState having written exactly these two types under
            // these keys.
            button_state_list = savedInstanceState.getSerializable(
                "buttons_states"
            ) as Array<Boolean>
            state_value = savedInstanceState.getSerializable("button_state_value") as ArrayList<Int>
            for ((counter, i) in button_state_list.withIndex()) {

                // inverted first, imageButtonFunction flips it back and restores the image
                if (button_state_list[counter]) {
                    button_state_list[counter] = false
                } else {
                    button_state_list[counter] = true
                }
                // This also rewrites state_value[counter] from the flag, so the restored values
                // are rebuilt to match the restored selections.
                imageButtonFunction(v, counter)
            }
        }
        // Set here before the listeners below, which all read it.
        context_this = requireActivity().applicationContext

        // Makes this fragment the listener for each category button; onClick maps the clicked id
        // back to its index.
        for (i in 0..8) {
            setClickListenersForImageButtons(v, this, i)
        }

        val btn_search = v.findViewById<Button>(R.id.search_button)
        val buttonGroup: MaterialButtonToggleGroup =
            v.findViewById(R.id.toggleGroup2)
        // Both vars are captured by the toggle and GPSCheck callbacks below and reassigned there.
        var locationManager =
            context_this.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        var isLocationAvailable =
            IsLocationAvailable.checkIsLocationAvailable(locationManager)     //issaugome ar lokacija turi buti ijungta ar isljungta



        //PAGAL BUTTON CLICKED LISTENER
        buttonGroup.addOnButtonCheckedListener(object :
            MaterialButtonToggleGroup.OnButtonCheckedListener {
            override fun onButtonChecked(
                group: MaterialButtonToggleGroup?,
                checkedId: Int,
                isChecked: Boolean
            ) {
                // Only the newly checked button acts; the unchecked event of the other button in
                // the group is ignored.
                if (isChecked) {
                    locationManager =
                        context?.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                    isLocationAvailable = IsLocationAvailable.checkIsLocationAvailable(
                        locationManager
                    )
                    when (checkedId) {
                        R.id.btn_gps_on -> {
                            // With location off and GPS not yet chosen, Play services is asked to
                            // turn location on, and the outcome arrives in onActivityResult, which
                            // resets toggleGPS if the user cancels. Otherwise location updates
                            // start at once.
                            if (!isLocationAvailable && !toggleGPS) {
                                checkLocationSetting(context_this)
                                toggleGPS = true
                            } else {
                                startGettingLocation()
                                toggleGPS = true
                            }
                        }
                        R.id.btn_gps_off -> {
                            // The app cannot switch location off itself, so the system location
                            // settings screen is opened, and only when location is on and GPS was
                            // chosen.
                            if (isLocationAvailable && toggleGPS) {
                                startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                                toggleGPS = false
                            }
                        }
                    }
                }
            }
        })

        // This keeps the toggle and the flags in step when location is switched on or off outside
        // the app, for as long as this view lives (onDestroyView unregisters it).
        requireActivity().registerReceiver(
            GPSCheck(
                object : GPSCheck.LocationCallBack {
                    // startGettingLocation does nothing without a view, so calling it outside the
                    // view check is left to that guard.
                    override fun turnedOn() {
                        if (view != null) {
                            toggleGPS = true
                            buttonGroup?.check(R.id.btn_gps_on)
                            isLocationAvailable = true
                        }
                        startGettingLocation()
                    }

                    override fun turnedOff() {
                        if (view != null) {
                            toggleGPS = false
                            buttonGroup.check(R.id.btn_gps_off)
                            isLocationAvailable = false

                        }
                    }
                }
            ).also { gpsCheck = it },
            IntentFilter(LocationManager.MODE_CHANGED_ACTION)
        )
        // The search runs only while location permission is held; otherwise permission is
        // requested again.
        btn_search.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                if (CheckPermissions.checkPermissions(requireContext())) {
                    val locationManager =
                        context_this.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                    isLocAvailable =
                        IsLocationAvailable.checkIsLocationAvailable(locationManager)     //issaugome ar lokacija turi buti ijungta ar isljungta

                    // List mode needs a location fix and at least one category; ListData then gets
                    // the category values and both coordinates.
                    if (view!!.findViewById<RadioButton>(R.id.sarasas)
                            .isChecked && latitude != null && state_value.average() > 0
                    )
                    {
                        val myintent = Intent(context_this, ListData::class.java)
                        myintent.putIntegerArrayListExtra("state_value", state_value)
                        myintent.putExtra("latitude", latitude)
                        myintent.putExtra("longitude", longitude)
                        startActivity(myintent)
                    } else if (!isLocAvailable && !view!!.findViewById<RadioButton>(R.id.zemelapis).isChecked) {
                        run {
                            Toast.makeText(
                                context_this,
                                R.string.loc_turned_off,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else if (isLocAvailable && latitude == null && toggleGPS) {
                        Toast.makeText(context_this, R.string.getting_loc, Toast.LENGTH_SHORT).show()
                    } else if (view!!.findViewById<RadioButton>(R.id.sarasas)
                            .isChecked && latitude != null && state_value.average() <= 0
                    ) {
                        Toast.makeText(context_this, R.string.not_selected, Toast.LENGTH_SHORT)
                            .show()
                    } else if (view!!.findViewById<RadioButton>(R.id.sarasas)
                            .isChecked && !toggleGPS
                    ) {
                        Toast.makeText(
                            context_this,
                            R.string.gps_not_seleceted,
                            Toast.LENGTH_SHORT
                        ).show()

                    }

                    // Map mode is checked apart from the chain above and needs only a category, so
                    // ListMap can start before a fix exists, and a message from the chain may show
                    // as well.
                    if (view!!.findViewById<RadioButton>(R.id.zemelapis)
                            .isChecked && state_value.average() > 0
                    ) {
                        val myintent = Intent(context_this, ListMap::class.java)
                        myintent.putIntegerArrayListExtra("state_value", state_value)
                        myintent.putExtra("latitude", latitude)
                        myintent.putExtra("longitude", longitude)
                        startActivity(myintent)
                    } else if (view!!.findViewById<RadioButton>(R.id.zemelapis)
                            .isChecked && state_value.average() <= 0
                    ) {
                        Toast.makeText(context_this, R.string.not_selected, Toast.LENGTH_SHORT)
                            .show()
                    }
                } else {
                    requestPermissions()
                }
            }
        })
        return v
    }

    /**
     * Pairs with registerReceiver in onCreateView, so receiver callbacks stop once the view is
     * gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        requireActivity().unregisterReceiver(gpsCheck)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on each view creation; requestPermissions returns at once when permission is
        // already held.
        requestPermissions()
        val prefEula = context_this.getSharedPreferences("eula", Context.MODE_PRIVATE)
        val isFirstTime = prefEula.getBoolean("eula_state", false)
        // The EULA dialog is shown whenever the stored eula_state flag is false or missing.
        if (!isFirstTime) {
            EulaDialog.eulaDialog(view.context)
        }
    }

    /**
     * Both arrays are read back in onCreateView under the same keys.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("buttons_states", button_state_list)
        outState.putSerializable("button_state_value", state_value)
    }

    /**
     * v is the clicked button itself, and findViewById on a view returns that view when the id
     * matches, so imageButtonFunction works on the button as well as on the root. Ids outside the
     * nine do nothing.
     */
    override fun onClick(v: View?) {
        val vId = v?.id
        if (vId == button_id_array[0]) {
            imageButtonFunction(v!!, 0)
        } else if (vId == button_id_array[1]) {
            imageButtonFunction(v!!, 1)
        } else if (vId == button_id_array[2]) {
            imageButtonFunction(v!!, 2)
        } else if (vId == button_id_array[3]) {
            imageButtonFunction(v!!, 3)
        } else if (vId == button_id_array[4]) {
            imageButtonFunction(v!!, 4)
        } else if (vId == button_id_array[5]) {
            imageButtonFunction(v!!, 5)
        } else if (vId == button_id_array[6]) {
            imageButtonFunction(v!!, 6)
        } else if (vId == button_id_array[7]) {
            imageButtonFunction(v!!, 7)
        } else if (vId == button_id_array[8]) {
            imageButtonFunction(v!!, 8)
        }
    }

    private fun setClickListenersForImageButtons(
        v: View,
        fragment: FindPlacesFragment,
        buttonNo: Int
    ) {
        v.findViewById<ImageButton>(button_id_array[buttonNo]).setOnClickListener(fragment)
    }

    /**
     * Flips one slot's flag, drawable and state_value together. For example, buttonNo 4 going off
     * to on sets state_value[4] to 5, and on to off sets it back to 0.
     */
    private fun imageButtonFunction(v: View, buttonNo: Int) {
        if (!button_state_list[buttonNo]) {
            button_state_list[buttonNo] = true
            v.findViewById<ImageButton>(button_id_array[buttonNo])
                .setImageResource(image_buttons_checked_state[buttonNo])
            state_value[buttonNo] = state_const[buttonNo]
        } else {
            button_state_list[buttonNo] = false
            v.findViewById<ImageButton>(button_id_array[buttonNo])
                .setImageResource(image_buttons_unchecked[buttonNo])
            state_value[buttonNo] = 0
        }
    }

    /**
     * Observes with the view lifecycle, so the observer ends with the view; each call adds another
     * observer, and they all write the same two fields.
     */
    fun startGettingLocation() {
        if (view != null) {
            locationViewModel.locationData
                .observe(viewLifecycleOwner, object : Observer<LocationModel> {
                    override fun onChanged(t: LocationModel) {
                        latitude = t.latitude
                        longitude = t.longitude
                    }
                })
        }
    }

    /**
     * Returns at once when permissions are held. Both SDK branches request the same two
     * permissions with the same rationale text.
     */
    fun requestPermissions() {
        if (CheckPermissions.checkPermissions(requireContext())) {
            return
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            EasyPermissions.requestPermissions(
                this,
                "Tam, kad galėtumėte naudotis šia aplikacija, prašome aplikacijai suteikti vietovės leidimą. Aplikacija naudos Jūsų lokaciją tik objektų aplink jus radimui.",
                LOCATION_PERMISSION_REQUEST_CODE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        } else {
            EasyPermissions.requestPermissions(
                this,
                "Tam, kad galėtumėte naudotis šia aplikacija, prašome aplikacijai suteikti vietovės leidimą. Aplikacija naudos Jūsų lokaciją tik objektų aplink jus radimui.",
                LOCATION_PERMISSION_REQUEST_CODE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
    }

    /**
     * When a permission is permanently denied, the app settings dialog opens; a plain denial
     * triggers the request again.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this).build().show()
        } else {
            requestPermissions()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passing the raw result to EasyPermissions leads to onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)

    }

    /**
     * Asks Play services whether the current settings satisfy a balanced-power request every 10 s
     * (5 s at fastest), with setAlwaysShow asking for the dialog to be shown.
     */
    private fun checkLocationSetting(context: Context) {
        val request: LocationRequest = LocationRequest.create()
        request.priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
        request.interval = 10000
        request.fastestInterval = 5000

        val builder: LocationSettingsRequest.Builder = LocationSettingsRequest.Builder()
            .addLocationRequest(request)
        builder.setAlwaysShow(true)

        val result: Task<LocationSettingsResponse> = LocationServices
            .getSettingsClient(context)
            .checkLocationSettings(builder.build())

        result.addOnCompleteListener { task ->
            try {
                // getResult throws ApiException when the settings are not met; on success the
                // method only reports that GPS is on.
                task.getResult(ApiException::class.java)
                Toast.makeText(context, "GPS is On", Toast.LENGTH_SHORT).show()
                Log.d(TAG, "checkSetting: GPS On")

            } catch (e: ApiException) {
                when (e.statusCode) {
                    // Only a resolvable failure is handled, by launching the system dialog through
                    // the fragment so its result reaches onActivityResult under
                    // Constants.REQUEST_CHECK_SETTING; other status codes are ignored.
                    CommonStatusCodes.RESOLUTION_REQUIRED -> {
                        val resolvableApiException: ResolvableApiException =
                            e as ResolvableApiException
                        startIntentSenderForResult(
                            resolvableApiException.resolution.intentSender,
                            Constants.REQUEST_CHECK_SETTING,
                            null,
                            0,
                            0,
                            0,
                            null
                        )
                        Log.d(TAG, "checkSetting: RESOLUTION_REQUIRED")
                    }
                }
            }


        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            Constants.REQUEST_CHECK_SETTING -> {
                when (resultCode) {
                    // OK means location was turned on, so updates start and the toggle shows on.
                    Activity.RESULT_OK -> {
                        startGettingLocation()
                        toggleGPS = true
                        view!!.findViewById<MaterialButtonToggleGroup>(R.id.toggleGroup2)
                            ?.check(R.id.btn_gps_on)
                    }
                    // Cancel flips the flag and the toggle back to off, undoing the toggleGPS =
                    // true set when the check started.
                    Activity.RESULT_CANCELED -> {
                        toggleGPS = false
                        view!!.findViewById<MaterialButtonToggleGroup>(R.id.toggleGroup2)
                            ?.check(R.id.btn_gps_off)
                    }

                }
            }
        }
    }
}
