/*
 * Holds one clinic's name, unit, phone, address, city and coordinates. The secondary constructor
 * reads these from a JSON object. Missing string keys become empty strings.
 */
package hiv.test.network.model

import org.json.JSONObject

class Clinic() {
    companion object {
        const val NAME_FIELD = "name"
        const val STRUCT_FIELD = "struct"
        const val PHONE_FIELD = "phone"
        const val ADDRESS_FIELD = "address"
        const val CITY_FIELD = "city"
        const val LAT_FIELD = "lat"
        const val LON_FIELD = "lon"
    }

    var name = ""
    var unit = ""
    var phone = ""
    var address = ""
    var city = ""
    var lat: Double = 0.0
    var lon: Double = 0.0

    constructor(jsonObject: JSONObject): this() {
        name = jsonObject.optString(NAME_FIELD)
        // The unit property is read from the "struct" key.
        unit = jsonObject.optString(STRUCT_FIELD)
        phone = jsonObject.optString(PHONE_FIELD)
        address = jsonObject.optString(ADDRESS_FIELD)
        city = jsonObject.optString(CITY_FIELD)
        // optDouble without a fallback returns NaN when the key is missing or not numeric, so lat
        // and lon can be NaN rather than 0.0.
        lat = jsonObject.optDouble(LAT_FIELD)
        lon = jsonObject.optDouble(LON_FIELD)
    }
}
