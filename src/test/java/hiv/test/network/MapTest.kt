/*
 * Robolectric tests of the map screen. With location granted, the map holds the user's marker and
 * three clinic pins. A tapped pin turns selected and opens an overlay whose address starts
 * directions and whose phone starts a call, and closing the overlay resets the pins. The tests
 * also check that markers wait for the location grant, are released when the screen is left, and
 * that back closes an open overlay before leaving.
 */
package hiv.test.network

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import hiv.test.network.view.activity.MainActivity
import hiv.test.network.view.fragment.MapFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MapTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        agree()
    }

    private fun openMap(): MainActivity = launch().apply { menu(R.id.menuMap) }

    private fun MainActivity.map(): GoogleMap {
        lateinit var map: GoogleMap
        // The callback runs before getMapAsync returns, so map is already assigned when it is
        // returned.
        findViewById<MapView>(R.id.mapView).getMapAsync { map = it }
        return map
    }

    /**
     * Skips marker 0, the user's own marker, leaving the icon resources of the clinic pins.
     */
    private fun GoogleMap.icons() = markers.drop(1).map { it.icon?.resourceId }

    @Test
    fun pinsShowTheirClinicWithDirectionsAndCall() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE)
        val activity = openMap()
        val map = activity.map()
        // The map holds one user marker plus three clinic pins.
        assertEquals(4, map.markers.size)
        assertEquals("You", map.markers[0].title)
        assertEquals(LatLng(50.45, 30.523333), map.markers[0].position)
        assertEquals(List(3) { R.drawable.pin }, map.icons())

        // Marker 2 is the second clinic pin, so only the middle icon becomes the selected pin.
        map.markerClickListener!!.onMarkerClick(map.markers[2])
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.clContentOverlay).visibility)
        assertEquals("Left Bank Health Point", activity.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals(listOf(R.drawable.pin, R.drawable.pin_selected, R.drawable.pin), map.icons())

        activity.click(R.id.tvAddress)
        val directions = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, directions.action)
        // Directions run from the user's position as saddr to the clinic's position as daddr.
        assertTrue(directions.dataString!!.endsWith("saddr=50.45,30.523333&daddr=50.44,30.6"))

        activity.click(R.id.ibCloseDetails)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.clContentOverlay).visibility)
        assertEquals(List(3) { R.drawable.pin }, map.icons())

        map.markerClickListener!!.onMarkerClick(map.markers[2])
        activity.click(R.id.tvPhone)
        val call = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:+380440000002", call.dataString)
        // Selecting a pin again adds no markers.
        assertEquals(4, map.markers.size)
    }

    @Test
    fun mapWaitsForTheLocationGrantAndIsReleasedOnLeaving() {
        val activity = openMap()
        val fragment = activity.shown() as MapFragment
        val location = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        // A denial leaves the map empty, and only the later grant adds the four markers.
        fragment.onRequestPermissionsResult(MapFragment.PERMISSION_REQUEST_CODE, location, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(0, activity.map().markers.size)
        fragment.onRequestPermissionsResult(MapFragment.PERMISSION_REQUEST_CODE, location, intArrayOf(PackageManager.PERMISSION_GRANTED))
        val map = activity.map()
        assertEquals(4, map.markers.size)
        // Leaving for the main screen destroys the map view, which empties the markers of the map
        // that was read earlier.
        activity.menu(R.id.menuMain)
        assertEquals(0, map.markers.size)
    }

    @Test
    fun backHidesAnOpenOverlayFirst() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val activity = openMap()
        val map = activity.map()
        // Marker 1 is the first clinic pin.
        map.markerClickListener!!.onMarkerClick(map.markers[1])
        activity.onBackPressed()
        assertNotEquals(View.VISIBLE, activity.findViewById<View>(R.id.clContentOverlay).visibility)
        assertTrue(!activity.isFinishing && activity.shown() is MapFragment)
        activity.onBackPressed()
        // With the overlay closed, back falls through to the default and finishes the activity.
        assertTrue(activity.isFinishing)
    }
}
