/*
 * Shows clinics as pins on a Google map, with a detail overlay for the selected one. Setup waits
 * for the fine-location grant: initWidgets asks for it through PermissionGen, and the forwarded
 * result calls permissionSuccess. That method starts the MapView, places a marker at the device's
 * last known GPS fix or a fallback position, then adds one pin per clinic. A Marker-to-Clinic map
 * links taps back to their data. The address and phone fields in the overlay then open directions
 * or place a call.
 */
package hiv.test.network.view.fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import hiv.test.network.R
import hiv.test.network.model.Clinic
import hiv.test.network.model.notNull
import hiv.test.network.model.buiseneslogic.DataManager
import hiv.test.network.model.interfaces.MainActivityCallback

import kr.co.namee.permissiongen.PermissionGen
import kr.co.namee.permissiongen.PermissionSuccess

class MapFragment : BaseFragment<MainActivityCallback>(), OnMarkerClickListener {
    private lateinit var mMapView: MapView
    private    var locationManager: LocationManager? = null
    private lateinit var mMap: GoogleMap
    /**
     * Keyed by the Marker objects that addMarker returns, so a tapped pin can be traced back to
     * its clinic; the user's own marker is never stored here.
     */
    private val clinics = HashMap<Marker, Clinic>()
    /**
     * Fallback start position, kept when no GPS fix can be read; it is also the start point of the
     * directions request.
     */
    var myPosition = LatLng(50.45, 30.523333)
    private lateinit var clContentOverlay: ConstraintLayout

    companion object {
        const val PERMISSION_REQUEST_CODE = 100
        const val CALL_PERMISSION_REQUEST_CODE = 101
    }

    override fun getLayoutResourceId(): Int = R.layout.fragment_map

    override fun initWidgets(fragmentView: View) {
        mMapView = fragmentView.findViewById(R.id.mapView)
        clContentOverlay = fragmentView.findViewById(R.id.clContentOverlay)
        fragmentView.findViewById<ImageButton>(R.id.ibMenu).setOnClickListener(mListener)
        fragmentView.findViewById<ImageButton>(R.id.ibCloseDetails).setOnClickListener {
            setDefaultMarkerImage()
            clContentOverlay.visibility = View.GONE
        }
        // Map setup happens only in permissionSuccess, so mMap stays uninitialised until the
        // location permission is granted.
        requestPermissions()
    }

    private fun requestPermissions() {
        PermissionGen.with(this)
                .addRequestCode(PERMISSION_REQUEST_CODE)
                .permissions(Manifest.permission.ACCESS_FINE_LOCATION)
                .request()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result to PermissionGen, which calls the method annotated with the matching
        // request code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    @PermissionSuccess(requestCode = PERMISSION_REQUEST_CODE)
    fun permissionSuccess() {
        DataManager.loadQuestions(mContext)
        locationManager = context?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        // Returning true consumes long presses on the map view.
        mMapView.setOnLongClickListener { true }
        mMapView.onCreate(savedInstanceState)
        mMapView.onResume()
        mMapView.getMapAsync { googleMap ->
            mMap = googleMap

            var title = ""
            try {
                // When there is no last known fix, the call returns null and myPosition stays at
                // the fallback. Without permission it throws SecurityException before title
                // becomes "You".
                locationManager?.getLastKnownLocation(LocationManager.GPS_PROVIDER).notNull { myPosition = LatLng(it.latitude, it.longitude) }
                title = "You"
            } catch (e: SecurityException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Runs in finally, so the own marker, the camera at zoom 11 and the clinic pins
                // appear even when reading the location threw.
                mMap.addMarker(MarkerOptions().position(myPosition).title(title))
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myPosition, 11f))
                mMap.setOnMarkerClickListener(this)
                addMarkers()
            }
        }
    }

    override fun onDestroyView() {
        mMapView.onPause()
        mMapView.onDestroy()
        super.onDestroyView()
    }

    fun addMarkers() {
        // Drops earlier Marker keys so only the pins created in this call map to clinics.
        clinics.clear()
        // The !! throws if the fragment is no longer attached to a context.
        for (clinic in DataManager.loadClinics(context!!)) {
            val position = LatLng(clinic.lat, clinic.lon)
            val marker = mMap.addMarker(MarkerOptions().position(position).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin)))
            clinics.put(marker, clinic)
        }
    }

    /**
     * @return false if the overlay was visible and has been hidden, true otherwise
     */
    fun closeOverlay(): Boolean {
        // Hides the overlay with INVISIBLE, while the close button uses GONE; a false return means
        // the overlay was just hidden.
        if (clContentOverlay.visibility == View.VISIBLE) {
            clContentOverlay.visibility = View.INVISIBLE
            return false
        } else
            return true
    }

    override fun onMarkerClick(marker: Marker?): Boolean {
        // Resets every clinic pin first, so only the tapped one shows the selected icon.
        setDefaultMarkerImage()
        // A marker with no clinic entry, such as the user's own, only resets the pins and leaves
        // the overlay unchanged.
        clinics[marker].notNull { clinic ->
            marker?.setIcon(fromResource(R.drawable.pin_selected))
            clContentOverlay.findViewById<TextView>(R.id.tvName).text = clinic.name
            clContentOverlay.findViewById<TextView>(R.id.tvAddress).text = clinic.address
            clContentOverlay.findViewById<TextView>(R.id.tvPhone).text = clinic.phone

            clContentOverlay.visibility = View.VISIBLE
            // Listeners are set again on each tap, so they capture the clinic that is shown now.
            clContentOverlay.findViewById<TextView>(R.id.tvAddress).setOnClickListener {
                // For a clinic at 50.4, 30.5 this gives "50.4,30.5"; the start point is
                // myPosition, formatted the same way.
                val daddr = clinic.lat.toString() + "," + clinic.lon
                val myPosStr = myPosition.latitude.toString() + "," + myPosition.longitude
                val uri = "http://maps.google.com/maps?saddr=" + myPosStr + "&daddr=" + daddr
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                startActivity(intent)
            }
            clContentOverlay.findViewById<TextView>(R.id.tvPhone).setOnClickListener {
                // The call intent below is sent right after this request without waiting for its
                // result; a SecurityException from ACTION_CALL is caught and printed.
                PermissionGen.with(this)
                        .addRequestCode(CALL_PERMISSION_REQUEST_CODE)
                        .permissions(Manifest.permission.CALL_PHONE)
                        .request()

                try {
                    val intent = Intent(Intent.ACTION_CALL)
                    intent.data = Uri.parse("tel:" + clinic.phone)
                    context?.startActivity(intent)
                } catch (e: SecurityException) {
                    e.printStackTrace()
                }
            }
        }
        // Returning true consumes the tap, so the map skips its default camera move and info
        // window.
        return true
    }

    private fun setDefaultMarkerImage() {
        // Iterates only clinic markers, so the user's own marker keeps its icon.
        for (entry in clinics.entries) {
            entry.key.setIcon(fromResource(R.drawable.pin))
        }
    }
}
