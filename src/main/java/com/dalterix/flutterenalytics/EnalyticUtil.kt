/*
 * Wraps one shared Enalytics client so plugin code can initialize it once and then forward user
 * properties and tracked events. initialize stores the client and sets isInitialized. Until then,
 * addPeopleProperty and sendEvent return false, so callers must initialize first. sendEvent copies
 * the string map into a JSONObject before tracking and turns any thrown exception into false.
 */
package com.dalterix.flutterenalytics

import android.content.Context
import com.dalterix.enalytics.Enalytics
import org.json.JSONObject

class EnalyticUtil private constructor() {
    var isInitialized = false
        private set
    private var enalytics: Enalytics? = null
    fun initialize(context: Context, appId: Int, userId: String, distinctId: String, eventsUrl: String, propertiesUrl: String) {
        enalytics = Enalytics.getInstance(context).initialize(appId, userId, distinctId, eventsUrl, propertiesUrl)
        isInitialized = true
    }

    fun addPeopleProperty(properties : HashMap<String, String>) : Boolean {
        if (enalytics != null) {
            enalytics!!.people.setMap(properties)
            return true
        }
        return false
    }

    fun sendEvent(eventName: String?, properties: HashMap<String, String>) : Boolean {
        if (enalytics != null) {
            try {
                val eventProperties = JSONObject()
                for ((key, value) in properties) {
                    eventProperties.put(key, value)
                }
                enalytics!!.track(eventName, eventProperties)
                return true
            } catch (e: Exception) {
                return false
            }
        }
        return false
    }

    private object HOLDER {
        val INSTANCE = EnalyticUtil()
    }

    companion object {
        /**
         * The lazy delegate and the nested object both defer creation until first access, and
         * every caller shares this one instance.
         */
        val instance: EnalyticUtil by lazy {
            HOLDER.INSTANCE
        }
    }

}
