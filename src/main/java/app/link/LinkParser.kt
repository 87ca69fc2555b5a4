/*
 * Reads one query parameter from a URI string and maps its JSON onto LinkData with Gson, turning
 * every failure into a null result. Callers reach the one shared instance through getInstance.
 */
package app.link

import android.content.Context
import android.net.Uri
import app.link.model.LinkData
import com.google.gson.Gson

/**
 * Turns the JSON in a URI's renrito_json_action query parameter into LinkData.
 */
class LinkParser private constructor() {

    /**
     * Returns null when the parameter is absent or its JSON does not parse.
     */
    fun parse(context: Context, uri: String?): LinkData? {
        // Any exception, from parsing the URI or from parsing the JSON, lands in the catch below.
        return try {
            val json = Uri.parse(uri).getQueryParameter("renrito_json_action") ?: return null
            Gson().fromJson(json, LinkData::class.java)
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        private val instance = LinkParser()

        fun getInstance(): LinkParser = instance
    }
}
