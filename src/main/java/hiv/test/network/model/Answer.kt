/*
 * Builds one answer option from JSON: its text, points and the IDs of following questions, with
 * "fallback" text and 0 points when those keys are absent.
 */
package hiv.test.network.model

import org.json.JSONObject

class Answer() {
    companion object {
        const val FIELD_NAME_TEXT = "text"
        const val FIELD_NAME_POINTS = "points"
        const val FIELD_NAME_NEXTID = "nextID"
    }
    lateinit var text: String
    var points = 0
    /**
     * This three-entry -1 default stays until the JSON constructor replaces it.
     */
    var nextID: List<Int> = listOf(-1, -1, -1)

    constructor (jsonObject: JSONObject): this() {
        text = jsonObject.optString(FIELD_NAME_TEXT, "fallback")
        points = jsonObject.optInt(FIELD_NAME_POINTS, 0)
        val jsonArray = jsonObject.optJSONArray(FIELD_NAME_NEXTID)
        val nextIds = mutableListOf<Int>()
        // Copies the IDs in array order; getInt throws if an element cannot be read as an int.
        for (i in 0 until jsonArray.length())
            nextIds.add(jsonArray.getInt(i))
        nextID = nextIds.toList()
    }

}
