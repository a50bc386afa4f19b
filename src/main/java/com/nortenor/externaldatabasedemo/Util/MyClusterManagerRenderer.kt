/*
 * Draws each PlaceItem marker as a bitmap of the item's own icon inside a padded square, in place
 * of the default pin; grouping into clusters stays with DefaultClusterRenderer. One ImageView, set
 * once as the IconGenerator's content, is reused for every item. Before each item's marker is
 * made, its image is swapped in and the generator renders the view to a new bitmap.
 */
package com.nortenor.externaldatabasedemo.Util

import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.ImageView

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.maps.android.ui.IconGenerator
import com.nortenor.externaldatabasedemo.R
import com.nortenor.externaldatabasedemo.model.PlaceItem

class MyClusterManagerRenderer(context: Context?, clusterManager: ClusterManager<PlaceItem>, gMap: GoogleMap)
    : DefaultClusterRenderer<PlaceItem>(context, gMap, clusterManager) {

    private val iconGenerator: IconGenerator = IconGenerator(context?.applicationContext)
    private val imageView: ImageView = ImageView(context?.applicationContext)
    /**
     * Width and height both come from custom_marker_image, so the marker is square.
     */
    private val markerWidth: Int = context?.resources!!.getDimension(R.dimen.custom_marker_image).toInt()
    private val markerHeight: Int = context?.resources!!.getDimension(R.dimen.custom_marker_image).toInt()

    init {
        imageView.layoutParams = ViewGroup.LayoutParams(markerWidth, markerHeight)
        val padding = context?.resources!!.getDimension(R.dimen.custom_marker_padding).toInt()
        imageView.setPadding(padding, padding, padding, padding)
        // From here on, each makeIcon call renders this view with the size and padding set above.
        iconGenerator.setContentView(imageView)
    }


    override fun onBeforeClusterItemRendered(item: PlaceItem, markerOptions: MarkerOptions) {
        imageView.setImageResource(item.icon)
        // makeIcon renders the view as it is now, so the bitmap has to be taken right after this
        // item's image is set, before the next item replaces it.
        val icon: Bitmap = iconGenerator.makeIcon()

        // The item's title becomes the marker title shown in its info window.
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon)).title(item.title)
    }

}
