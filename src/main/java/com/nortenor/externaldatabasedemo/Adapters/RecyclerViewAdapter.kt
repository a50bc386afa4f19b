/*
 * Shows each RowData place as a card whose lower section expands and collapses on tap, with
 * buttons that open a map app or a details screen. The layout manager calls onCreateViewHolder,
 * which also grows expandedDataset. It then calls onBindViewHolder, which fills the card from
 * places_data at that position and wires its listeners. expandedDataset is indexed in step with
 * places_data, so a row's expanded state survives when its holder is recycled and rebound.
 */
package com.nortenor.externaldatabasedemo.Adapters

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.nortenor.externaldatabasedemo.R
import com.nortenor.externaldatabasedemo.model.RowData
import com.nortenor.externaldatabasedemo.view.Place_details

class RecyclerViewAdapter(private val places_data: ArrayList<RowData>, context: Context) : RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder>() {

    val mContext: Context = context

    /**
     * One flag per place, true when its extra section is shown; onBindViewHolder reads it and the
     * card's click listener flips it.
     */
    var expandedDataset = ArrayList<Boolean>()

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // create a new view
        val layoutType = R.layout.my_single_card_view
        val view = LayoutInflater.from(parent.context).inflate(layoutType, parent, false)
        // Grown with one false entry per place not yet in it each time a holder is created, so its
        // size matches places_data at that moment, new rows start collapsed and the others keep
        // their state.
        for (i in expandedDataset.size until places_data.size) {
            expandedDataset.add(i, false)
        }
        return ViewHolder(view, places_data)
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.textViewName.text = places_data[position].placeName
        holder.distanceView.text = places_data[position].distance.toString() + " km"
        holder.additionalInfo.text = places_data[position].description
        val fileName = places_data[position].thumbnail.toString()
        // The thumbnail value is a drawable's name, so the image is found by name at run time
        // rather than by a compiled id.
        val resID = getImageId(mContext, fileName)
        holder.thumbnail_image.setImageResource(resID)

        // Glide loads fullpic asynchronously into the extra photo and shows the platform's
        // report-image icon if loading fails.
        Glide.with(mContext)
                .load(places_data[position].fullpic)
                .error(android.R.drawable.ic_menu_report_image)
                .into(holder.extraPhoto)

        // Visibility is set on every bind because a recycled holder may still show the state of
        // the row it held before.
        val expanded = expandedDataset[position]
        if (expanded) {
            holder.expandableLayout.visibility = View.VISIBLE
        } else {
            holder.expandableLayout.visibility = View.GONE
        }

        // Writing the flag back keeps the new state for when this row is bound again.
        holder.itemView.setOnClickListener {
            if (expandedDataset[position]) {
                holder.expandableLayout.visibility = View.GONE
                expandedDataset[position] = false
            } else {
                holder.expandableLayout.visibility = View.VISIBLE
                expandedDataset[position] = true
            }
        }

        holder.button_navigate.setOnClickListener {
            // Example: latitude 40.1, longitude -3.5 and name "City Park" give
            // geo:40.1,-3.5?q=40.1%2C-3.5(City%20Park)&z=16, a labelled pin at that point.
            val gmmIntentUri = Uri.parse("geo:" + places_data[position].latitude + "," + places_data[position].longitude + "?q=" + Uri.encode(places_data[position].latitude.toString() + "," + places_data[position].longitude.toString() + "(" + places_data[position].placeName + ")") + "&z=16") // z param is zoom level
            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            // setPackage limits the intent to the Google Maps app instead of any app that handles
            // geo URIs.
            mapIntent.setPackage("com.google.android.apps.maps")
            // The new-task flag lets startActivity run from a Context that is not an Activity.
            mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            mContext.startActivity(mapIntent)
        }

        holder.button_more_info.setOnClickListener {
            // Each field of the row goes in as an extra under its own key.
            val intent = Intent(mContext, Place_details::class.java)
            intent.putExtra("name", places_data[position].placeName)
            intent.putExtra("id", places_data[position].id)
            intent.putExtra("description", places_data[position].description)
            intent.putExtra("latitude", places_data[position].latitude)
            intent.putExtra("longitude", places_data[position].longitude)
            intent.putExtra("distance",places_data[position].distance)
            intent.putExtra("img", places_data[position].fullpic)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            mContext.startActivity(intent)
        }
    }

    private fun getImageId(context: Context, imageName: String): Int {
        // Looks up "drawable/<name>" in this app's package; getIdentifier returns 0 when no
        // resource matches.
        return context.resources.getIdentifier("drawable/$imageName", null, context.packageName)
    }

    override fun getItemCount(): Int {
        return places_data.size
    }

    /**
     * Finds each child view once, when the holder is created, so binding only has to set values.
     */
    class ViewHolder(view: View, places_data: ArrayList<RowData>) : RecyclerView.ViewHolder(view) {
        val textViewName: TextView = view.findViewById(R.id.textViewName)
        val thumbnail_image: ImageView = view.findViewById(R.id.thumbnail)
        val extraPhoto: ImageView = view.findViewById(R.id.extra_photo)
        val distanceView: TextView = view.findViewById(R.id.distanceView1)
        val additionalInfo: TextView = view.findViewById(R.id.additional_info)
        val expandableLayout: ViewGroup = view.findViewById(R.id.expandable_part_layout)
        val button_navigate: Button = view.findViewById(R.id.navigate_button)
        val button_more_info: Button = view.findViewById(R.id.more_info_button)
    }
}
