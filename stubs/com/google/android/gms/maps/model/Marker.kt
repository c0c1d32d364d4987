/*
 * Stand-in for Google Maps' marker model (see GoogleMap.kt): positions, options, markers and icons
 * that remember the drawable resource they came from.
 */
package com.google.android.gms.maps.model

/**
 * Unlike the library's LatLng, latitude is not clamped and longitude is not wrapped into range.
 */
data class LatLng(val latitude: Double, val longitude: Double)

class BitmapDescriptor internal constructor(val resourceId: Int)

object BitmapDescriptorFactory {
    @JvmStatic
    fun fromResource(resourceId: Int) = BitmapDescriptor(resourceId)
}

class MarkerOptions {
    internal var latLng = LatLng(0.0, 0.0)
    internal var titleText: String? = null
    internal var descriptor: BitmapDescriptor? = null

    fun position(latLng: LatLng) = apply { this.latLng = latLng }

    fun title(title: String?) = apply { titleText = title }

    fun icon(icon: BitmapDescriptor?) = apply { descriptor = icon }
}

class Marker internal constructor(val position: LatLng, val title: String?, private var descriptor: BitmapDescriptor?) {
    val icon get() = descriptor

    fun setIcon(icon: BitmapDescriptor?) {
        descriptor = icon
    }
}
