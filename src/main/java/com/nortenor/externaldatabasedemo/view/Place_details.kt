/*
 * Shows one place whose name, distance, image address, description and coordinates arrive as
 * extras on the launching intent, and offers three buttons: go back, open a map at the
 * coordinates, and report wrong data. The report button opens a dialog whose checkboxes write
 * their labels into wrong_c, wrong_d and wrong_o. Its send button first asks isNetworkAvailable,
 * then postDataToSpreadsheet reads those three fields, the typed text and the intent's name, and
 * posts them as a form body through Volley. When there is no connection, nothing is sent and an
 * alert is shown over the report dialog.
 */
package com.nortenor.externaldatabasedemo.view

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.nortenor.externaldatabasedemo.R

import java.net.URLEncoder
import java.nio.charset.Charset

class Place_details : AppCompatActivity() {
    /**
     * Set in onCreate from baseContext and used by the navigate button to start the map activity,
     * so it must not be read before onCreate runs.
     */
    lateinit var mContext: Context

    /**
     * These hold the checkbox labels posted with a report, and an empty string means the box is
     * not ticked. Ticking a box sets its label and unticking clears it.
     */
    var wrong_c = ""
    var wrong_d = ""
    var wrong_o = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_place_details)

        // Missing extras fall back quietly: strings become null and numbers become zero, so a
        // place without coordinates maps to 0,0 and a missing distance shows as "Atstumas (km):
        // 0.0".
        val name = intent.getStringExtra("name")
        val distance = intent.getFloatExtra("distance", 0.0f)
        val img = intent.getStringExtra("img")
        val description = intent.getStringExtra("description")
        val latitude = intent.getDoubleExtra("latitude", 0.0)
        val longitude = intent.getDoubleExtra("longitude", 0.0)

        val image = findViewById<ImageView>(R.id.full_picture)

        findViewById<TextView>(R.id.name).text = name
        // The float uses Kotlin's default formatting with no rounding, so 1.5f shows as "1.5".
        findViewById<TextView>(R.id.distance).text = "Atstumas (km): $distance"
        findViewById<TextView>(R.id.description).text = description

        mContext = baseContext

        // The image loads asynchronously. A failed load hides the view so the layout closes up
        // around it, and a later success makes it visible again.
        Glide.with(baseContext)
                .load(img)
                .listener(object: RequestListener<Drawable>{
                    override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                    ): Boolean {
                        image.visibility = View.GONE
                        // Returning false in both callbacks leaves Glide's own handling of the
                        // target in place instead of consuming the event.
                        return false
                    }

                    override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                    ): Boolean {
                        image.visibility = View.VISIBLE
                        return false
                    }
                })
                .into(image)

        findViewById<FloatingActionButton>(R.id.back_fab).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Calls the superclass back handling directly, returning to the previous screen.
                super@Place_details.onBackPressed()
            }
        })
        findViewById<FloatingActionButton>(R.id.navigate).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // For example, latitude 54.68, longitude 25.28 and name "Old Town" give
                // geo:54.68,25.28?q=54.68%2C25.28(Old%20Town)&z=16. Uri.encode escapes the comma
                // and space but keeps the parentheses, which hold the pin label, and z sets the
                // zoom.
                val mapUri = "geo:$latitude,$longitude"
                val mapUri2 =
                        Uri.parse(mapUri + "?q=" + Uri.encode("$latitude,$longitude($name)") + "&z=16")

                val mapIntent = Intent(Intent.ACTION_VIEW, mapUri2)
                mapIntent.setPackage("com.google.android.apps.maps")
                // The activity is started from the base context rather than from the activity
                // itself, so a new task flag is required.
                mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                mContext.startActivity(mapIntent)
            }
        })
        findViewById<FloatingActionButton>(R.id.send_report2).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                    // Each new dialog starts with its boxes unticked, and so do the labels.
                    wrong_c = ""
                    wrong_d = ""
                    wrong_o = ""
                    val dialogView =
                            LayoutInflater.from(this@Place_details).inflate(R.layout.dialog_report, null)
                    val mBuilder = AlertDialog.Builder(this@Place_details)
                            .setView(dialogView)
                    // The dialog's views can only be found after show() has installed the content,
                    // which is why every lookup below comes after this call.
                    val mAlertDialog = mBuilder.show()

                    // Lookups on the dialog return nullable views, so each one is null-checked or
                    // used with a safe call before wiring.
                    var problema = mAlertDialog.findViewById<EditText>(R.id.problema)

                    var cancel = mAlertDialog.findViewById<Button>(R.id.cancel_report)
                    cancel?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            mAlertDialog.dismiss()
                        }

                    })

                    // A box the user never touches keeps the empty label set above, so its form
                    // entry is posted empty.
                    val wrong_cord_checkbox = mAlertDialog.findViewById<CheckBox>(R.id.wrong_coord)
                    if (wrong_cord_checkbox != null) {
                        wrong_cord_checkbox.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                if (wrong_cord_checkbox.isChecked) {
                                    wrong_c = "Blogos koordinatės"
                                } else {
                                    wrong_c = ""
                                }
                            }

                        })
                    }

                    val wrong_desc_checkbox = mAlertDialog.findViewById<CheckBox>(R.id.wrong_desc)
                    if (wrong_desc_checkbox != null) {
                        wrong_desc_checkbox.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                if (wrong_desc_checkbox.isChecked) {
                                    wrong_d = "Blogas aprašymas"
                                } else {
                                    wrong_d = ""
                                }
                            }

                        })
                    }

                    val wrong_other_checkbox = mAlertDialog.findViewById<CheckBox>(R.id.wrong_other)
                    if (wrong_other_checkbox != null) {
                        wrong_other_checkbox.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                if (wrong_other_checkbox.isChecked) {
                                    wrong_o = "Kita"
                                } else {
                                    wrong_o = ""
                                }
                            }

                        })
                    }

                    // If no send button is found, the dialog can only be cancelled and nothing is
                    // ever posted.
                    var send = mAlertDialog.findViewById<Button>(R.id.send_final)
                    if (send != null) {
                        send.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                if(isNetworkAvailable(this@Place_details)) {
                                    var tmp = problema?.text.toString()
                                    if (tmp == null) {
                                        tmp == ""
                                    }
                                    // The post is asynchronous, so the dialog closes and the
                                    // thanks toast appears at once, whether or not the request
                                    // later succeeds.
                                    postDataToSpreadsheet(tmp)
                                    mAlertDialog.dismiss()
                                    Toast.makeText(
                                        this@Place_details,
                                        R.string.thanks_for_report,
                                        Toast.LENGTH_LONG
                                    ).show()
                                } else {
                                    // The report dialog stays open underneath, so the user can
                                    // retry after reconnecting without retyping.
                                    val alertDialogBuilder = AlertDialog.Builder(this@Place_details)

                                    alertDialogBuilder.setTitle("Dėmesio!")
                                    alertDialogBuilder.setMessage(R.string.no_connection)
                                    alertDialogBuilder.setPositiveButton("Uždaryti",
                                        DialogInterface.OnClickListener { dialog, which ->
                                            dialog.dismiss()
                                        })
                                    alertDialogBuilder.show()
                                }
                            }

                        })
                    }
                }

        })
    }

    /**
     * This is fire-and-forget: the response and errors are only logged, and the caller gets no
     * result. A new request queue is created on each call and stopped once it has answered.
     */
    fun postDataToSpreadsheet(edit_text: String) {
        // Instantiate the RequestQueue.
        val queue = Volley.newRequestQueue(this)
        // A JVM system property can override the endpoint. Otherwise the built-in address is used.
        val url = System.getProperty("places.report.form.url", "https://docs.google.com/forms/d/e/YOUR_FORM_ID/formResponse")

        // Each value is URL-encoded into a key=value pair joined by &. With only the description
        // box ticked and the text "bad photo", the first entry is empty and the text entry becomes
        // bad+photo, since URLEncoder turns spaces into plus signs.
        val params =
                "entry.1814013750=" + URLEncoder.encode(wrong_c) + "&entry.886934541=" + URLEncoder.encode(
                        wrong_d
                ) + "&entry.965610491=" + URLEncoder.encode(
                        wrong_o
                ) + "&entry.2006854480=" + URLEncoder.encode(
                        edit_text
                ) + "&entry.1533015235=" + URLEncoder.encode(
                        intent.getStringExtra("name")
                )

        // Request a string response from the provided URL.
        val stringRequest: StringRequest =
                object : StringRequest(
                        Method.POST, url, Response.Listener { response ->
                    Log.d("API", response.toString())
                    // The queue is created for this one request, so it is stopped on either
                    // outcome to release its threads.
                    queue.stop()
                },
                        Response.ErrorListener { error ->
                            Log.d("API", "error => $error")
                            queue.stop()
                        }
                ) {
                    // Overriding getBody makes the prebuilt params string the POST body. Volley's
                    // default body content type is form-urlencoded UTF-8, which matches this
                    // string on Android's default charset.
                    override fun getBody(): ByteArray {
                        return params.toByteArray(Charset.defaultCharset())
                    }
                }

        // Enqueuing returns immediately. The listeners run later, when the response or error is
        // delivered.
        queue.add(stringRequest)
    }

    /**
     * Returns true only when there is an active network that is connected or still connecting. A
     * network that is only connecting passes, so a post can still fail, and that failure only
     * reaches the error log.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager =
                context.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting
    }
}
