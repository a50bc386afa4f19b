/*
 * Shows the local database's row count and version, fetches the online version over HTTP, and
 * either recommends an update or starts one itself. In onCreateView, LiveData observers fill in
 * the local values, and each local version that arrives calls updateLogic. Its reply stores the
 * online version in a field that the checkbox and button listeners later compare against the local
 * one. The automatic update checkbox is restored in onResume and saved in onPause under key
 * "check" in the "checkbox" preferences. The remaining listeners open a social page, an email
 * chooser and the store listing.
 */
package com.nortenor.externaldatabasedemo.view

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.nortenor.externaldatabasedemo.R
import com.nortenor.externaldatabasedemo.Util.IsInternetAvailable
import com.nortenor.externaldatabasedemo.model.LocalDbVersionEntity
import com.nortenor.externaldatabasedemo.model.RowDataOnline
import com.nortenor.externaldatabasedemo.viewmodel.PlacesViewModel
import com.nortenor.externaldatabasedemo.viewmodel.PlacesViewModelFactory

class UpdateFragment : Fragment() {
    /**
     * Stays 0 until an online reply has been parsed; the update button treats 0 as "version
     * unknown".
     */
    var online_db_version_number: Int = 0
    var local_db_version_number: Int = 0
    /**
     * Set only once, in onCreateView, and never refreshed while the view exists.
     */
    var isInternetOn = false
    var versionName = ""
    /**
     * Size estimate in kb, shown in the recommendation text; stays 0.0 unless the row count
     * exceeds 100.
     */
    var updateSize = 0.00
    lateinit var myUpdateList: List<RowDataOnline>

    lateinit var viewModel: PlacesViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    //--------------onCreateView---------------------------//
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Every later internet test in this fragment reads this one snapshot.
        isInternetOn = IsInternetAvailable.isInternetPresent(requireContext())
        //------------------sukuriamas Fragment --------------//
        val rootView = inflater.inflate(R.layout.fragment_update, container, false)
        val context = getContext()

        //------------Puslapio versijos gavimas----------------//
        val version = rootView.findViewById<TextView>(R.id.application_version)
        // Asks the package manager about this app's own package, only to display its versionName.
        val pInfo: PackageInfo? =
            context?.packageManager?.getPackageInfo(context.packageName, 0)
        if (pInfo != null) {
            versionName = pInfo.versionName
            version.text = versionName
        }
        //---viewModel-inicijavimas------------//
        val viewModelFactory = PlacesViewModelFactory(context!!)
        // The view model is scoped to this fragment, so it is created again each time the fragment
        // is.
        viewModel = ViewModelProvider(this, viewModelFactory).get(PlacesViewModel::class.java)
        //---------------row count----------//
        viewModel.getCount().observe(viewLifecycleOwner, object : Observer<Int> {
            override fun onChanged(integer: Int) {
                requireView().findViewById<TextView>(R.id.number_of_rows_in_local_db)?.text = integer.toString()
                if (integer is Int){
                    // The estimate is 0.4 kb per row, rounded to one decimal: 101 rows give 40.4.
                    // Counts of 100 or fewer leave the previous value.
                    if (integer > 100 ){
                        val tempNumber = integer * 0.4
                        updateSize = (Math.round(tempNumber*10.0))/10.00
                    }
                }
                }
        })
        //-------------viewModelROW---------lacalVersion---//
        viewModel.getDbVersion().observe(viewLifecycleOwner, object : Observer<LocalDbVersionEntity> {
            override fun onChanged(localDbVersionEntity: LocalDbVersionEntity ) {
                requireView().findViewById<TextView>(R.id.db_version_local).text = localDbVersionEntity.version.toString()
                local_db_version_number = localDbVersionEntity.version
                // Each new local version value starts a fresh online request.
                updateLogic(context!!, local_db_version_number, rootView)
            }
        })
        rootView.findViewById<CheckBox>(R.id.automatic_update).setOnClickListener( object : View.OnClickListener{
            override fun onClick(v: View?) {
                if ( requireView().findViewById<CheckBox>(R.id.automatic_update).isChecked){
                    requireView().findViewById<Button>(R.id.update_database_button).visibility = View.GONE
                    // Checking the box updates at once when internet was found at view creation
                    // and the online version is newer; later starts update in updateLogic.
                    if (isInternetOn == true) {
                        // The online number is still 0 before any reply, so with non-negative
                        // local versions no update starts that early.
                        if (local_db_version_number < online_db_version_number) {
                            MainActivity().updateLocalDb(context!!, online_db_version_number)
                        }
                    }
                }else {
                    requireView().findViewById<Button>(R.id.update_database_button).visibility =
                        View.VISIBLE
                }
            }
        })

        rootView.findViewById<Button>(R.id.update_database_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
             // A zero here means no online reply has been parsed yet.
             if (online_db_version_number == 0){
                 Toast.makeText(context!!, R.string.db_number_error, Toast.LENGTH_SHORT).show()
             }else {
                 // All three conditions must hold; any other case reports that the database is
                 // already current.
                 if (isInternetOn == true && local_db_version_number < online_db_version_number  && online_db_version_number != 0) {
                     MainActivity().updateLocalDb(context!!, online_db_version_number)
                 } else {
                     Toast.makeText(context!!, R.string.already_newest, Toast.LENGTH_SHORT).show()
                 }
             }
            }
        })

        val facebook = rootView.findViewById<ImageView>(R.id.fb)
        facebook.setOnClickListener { v ->
            val facebook = Intent(Intent.ACTION_VIEW)
            // The link form depends on whether, and in which version, the Facebook app is
            // installed (see getFacebookPageURL).
            facebook.data = Uri.parse(getFacebookPageURL(context!!))
            startActivity(facebook)
        }
        val gmail = rootView.findViewById<ImageView>(R.id.gmail)
        gmail.setOnClickListener { v ->
            val mailto = "contact@mail.example"
            val subject = "dėl aplikacijos"
            // ACTION_SENDTO with a mailto URI pre-fills the recipient, and the subject goes in as
            // an extra. A chooser wraps the intent.
            val emailIntent = Intent(Intent.ACTION_SENDTO)
            emailIntent.type = "message/rfc822"
            emailIntent.data = Uri.parse("mailto:$mailto")
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
            try {
                startActivity(Intent.createChooser(emailIntent, "Siųsti el. paštu"))
            } catch (ex: ActivityNotFoundException) {
                // This runs when no installed app can handle the email intent.
                Toast.makeText(context, "Nėra įrašytos el. pašto aplikacijos", Toast.LENGTH_LONG).show()
            }
        }
        val rate_me = rootView.findViewById<Button>(R.id.rate_me)
        rate_me.setOnClickListener {
            try {
                // Tries the store app's market scheme first.
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + context!!.packageName)
                    )
                )
            } catch (e: ActivityNotFoundException) {
                // Falls back to the web listing when no app handles the market URI.
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + context!!.packageName))
                )
            }
        }
        return  rootView
    }
    //---------------------resumecheckbox-------------------------------//
    override fun onResume() {
        super.onResume()
        // Runs after onCreateView, so the view exists. The saved choice also hides the manual
        // button.
        requireView().findViewById<CheckBox>(R.id.automatic_update).isChecked = load()
        if (requireView().findViewById<CheckBox>(R.id.automatic_update).isChecked){
          requireView().findViewById<Button>(R.id.update_database_button).visibility = View.GONE
        }
    }

    override fun onPause() {
        super.onPause()
        val checkbox = requireView().findViewById<CheckBox>(R.id.automatic_update)
        // Saved on every pause so that onResume and updateLogic can read the latest choice.
        save(checkbox.isChecked)
    }
    private fun save(onCheckboxClicked: Boolean?) {
        val context = getContext()
        val sharedPref = context?.getSharedPreferences("checkbox", Context.MODE_PRIVATE)
        val editor = sharedPref?.edit()
        // A null value or a missing editor writes nothing. apply then commits asynchronously.
        if (onCheckboxClicked != null && editor != null) {
            editor.putBoolean("check", onCheckboxClicked)
        }
        editor?.apply()
    }
    private fun load(): Boolean {
        val context = getContext()
        // Requires the fragment to be attached; without a context the !! throws.
        val sharedPref = context?.getSharedPreferences("checkbox", Context.MODE_PRIVATE)!!
        return sharedPref.getBoolean("check", false)
    }
    fun updateLogic(context: Context, localDbVersion: Int, rootView: View): Int {
        // A new request queue is created on each call and stopped once it has answered.
        val queue = Volley.newRequestQueue(context)
        // A "places.version.url" system property overrides the default endpoint.
        val url = System.getProperty("places.version.url", "http://db.app.example/testdatabaseversion.php")
        val stringRequest = StringRequest(
            Request.Method.GET, url,
            Response.Listener<String> { response ->
                queue.stop()
                // No view: the user left before the reply; a new view asks again.
                if (view == null) return@Listener
                // The reply must be a plain integer string; parseInt throws NumberFormatException
                // on anything else.
                online_db_version_number = Integer.parseInt(response)
                requireView().findViewById<TextView>(R.id.online_db_version_number_textview).text = online_db_version_number.toString()

                // The three comparisons are exclusive: a newer online version gives a
                // recommendation, an equal one gives a no-update text, and an older one gives an
                // error text.
                if (localDbVersion < online_db_version_number) {
                    // The size estimate is the one set by the row count observer; if the count
                    // has not arrived yet, the text shows 0.0.
                    requireView().findViewById<TextView>(R.id.recommend_text).text = context.getString(R.string.recommend_text)  + " Atnaujinimo dydis: ~" +  updateSize + " kb"
                    // A saved automatic update choice hides the manual button as soon as the
                    // comparison completes and, with internet, updates to the newer version.
                    if (load()){
                        rootView.findViewById<Button>(R.id.update_database_button).visibility = View.GONE
                        if (isInternetOn == true) {
                            MainActivity().updateLocalDb(context, online_db_version_number)
                        }
                    }
                }
                // With a saved automatic choice, the manual button stays hidden even when no
                // update is needed.
                if (localDbVersion == online_db_version_number) {
                    requireView().findViewById<TextView>(R.id.recommend_text).text = context.getString(R.string.recommend_text_no_update)
                    if (load()){
                        rootView.findViewById<Button>(R.id.update_database_button).visibility = View.GONE
                    }
                }
                if(localDbVersion > online_db_version_number){
                    // An online version lower than the local one is shown as an error.
                    requireView().findViewById<TextView>(R.id.recommend_text).text = context.getString(R.string.error)
                }
            },
            Response.ErrorListener { error ->
                queue.stop()
                if (view == null) return@ErrorListener
                // On a failed request the text shows "0", but the stored online number keeps its
                // previous value.
                requireView().findViewById<TextView>(R.id.online_db_version_number_textview).text = "0"
                requireView().findViewById<TextView>(R.id.recommend_text).text = context.getString(R.string.error)
            })
        queue.add(stringRequest)
        // The request is asynchronous, so this returns the number stored by an earlier reply, or 0
        // if there was none.
        return online_db_version_number
    }

     fun getFacebookPageURL(context: Context): String {
       val FACEBOOK_URL = "https://www.facebook.com/Example-Page-000000000000000/?ref=br_tf"
        val FACEBOOK_PAGE_ID = "Example Page"
        val packageManager = context.packageManager
        return try {
            // Throws NameNotFoundException when the Facebook app is not installed, which leads to
            // the plain web URL.
            val versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode
            // At or above this version code the facewebmodal link wrapping the page URL is used;
            // below it, the page-id link.
            if (versionCode >= 3002850) { // newer versions of fb app
                "fb://facewebmodal/f?href=$FACEBOOK_URL"
            } else { // older versions of fb app
                "fb://page/$FACEBOOK_PAGE_ID"
            }
        } catch (e: PackageManager.NameNotFoundException) {
            FACEBOOK_URL // normal web url
        }
    }
}
