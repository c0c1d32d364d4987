/*
 * Builds one question from JSON: its id, type and text, plus one Answer per element of the answers
 * array. Missing id or type stays -1.
 */
package hiv.test.network.model

import org.json.JSONObject

class Question() {
    var type = -1
    var id = -1
    /**
     * The JSON constructor leaves answer and prevQuestionID at -1.
     */
    var answer = -1
    var prevQuestionID = -1
    lateinit var text: String
    lateinit var answers: Array<Answer>

    companion object {
        const val FIELD_NAME_TYPE = "type"
        const val FIELD_NAME_ID = "id"
        const val FIELD_NAME_TEXT = "text"
        const val FIELD_NAME_ANSWERS = "answers"
    }

    constructor (jsonObject: JSONObject): this() {
        id = jsonObject.optInt(FIELD_NAME_ID, -1)
        text = jsonObject.optString(FIELD_NAME_TEXT, "fallback")
        type = jsonObject.optInt(FIELD_NAME_TYPE, -1)
        val array = jsonObject.optJSONArray(FIELD_NAME_ANSWERS)
        // The array has the JSON array's length, and getJSONObject throws if an element is not an
        // object.
        answers = Array(array.length()) {
            Answer(array.getJSONObject(it))
        }
    }

}
