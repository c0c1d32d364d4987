/*
 * Stand-in for Google Maps (play-services-maps needs Google Play services on a device and is not
 * served here): a MapView that draws no map, and a GoogleMap that keeps its markers, camera and
 * marker click listener until the view is destroyed.
 */
package com.google.android.gms.maps

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

class MapView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val map = GoogleMap()

    /**
     * These are empty here, while the library's MapView needs these calls to run its map.
     */
    fun onCreate(savedInstanceState: Bundle?) {}

    fun onResume() {}

    fun onPause() {}

    /** Releases the map: its markers and click listener go. */
    fun onDestroy() {
        map.markers.clear()
        map.setOnMarkerClickListener(null)
    }

    /**
     * The callback runs at once here, while the library delivers the map later on the main thread.
     */
    fun getMapAsync(callback: (GoogleMap) -> Unit) = callback(map)
}

class GoogleMap internal constructor() {
    val markers = ArrayList<Marker>()
    var camera: CameraUpdate? = null
        private set
    var markerClickListener: OnMarkerClickListener? = null
        private set

    fun addMarker(options: MarkerOptions) = Marker(options.latLng, options.titleText, options.descriptor).also { markers.add(it) }

    fun animateCamera(update: CameraUpdate) {
        camera = update
    }

    fun setOnMarkerClickListener(listener: OnMarkerClickListener?) {
        markerClickListener = listener
    }

    interface OnMarkerClickListener {
        fun onMarkerClick(marker: Marker?): Boolean
    }
}

class CameraUpdate internal constructor(val target: LatLng, val zoom: Float)

object CameraUpdateFactory {
    @JvmStatic
    fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate(latLng, zoom)
}
