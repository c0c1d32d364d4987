/*
 * Stand-in for the Firebase Realtime Database: firebase-database is not served here and needs a
 * Firebase project on Google's servers. What is set is kept in memory, by path.
 */
package com.google.firebase.database

class FirebaseDatabase private constructor() {
    /** Every value set, under its path such as "results/00000000". */
    val data = LinkedHashMap<String, Any?>()
    internal var pushed = 0
    val reference = DatabaseReference(this, "")

    companion object {
        private val instance = FirebaseDatabase()

        @JvmStatic
        fun getInstance() = instance
    }
}

class DatabaseReference internal constructor(private val database: FirebaseDatabase, val path: String) {
    fun child(name: String) = DatabaseReference(database, if (path.isEmpty()) name else "$path/$name")

    /** A new child under a key that sorts after all keys pushed before it. */
    fun push() = child("%08d".format(database.pushed++))

    fun setValue(value: Any?) {
        database.data[path] = value
    }
}
