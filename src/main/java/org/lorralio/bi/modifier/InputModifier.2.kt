package org.lorralio.bi.modifier

import kotlin.text.startsWith

fun LinkedHashMap<String, String>.putError(errorMessage: String?) {
    putError(null, errorMessage)
}

/**
 * A null message adds nothing. Without a key, E_n follows the last E_ key in insertion order: keys
 * E_0, name, E_3 give E_4. An explicit key overwrites.
 */
fun LinkedHashMap<String, String>.putError(errorKey: String?, errorMessage: String?) {
    //Error message must be there.
    if (errorMessage == null) return
    //If error key is given, then put it
    if (errorKey != null) {
        put(errorKey, errorMessage)
    } else {
        //And key should be not duplicated (if possible and you no need to clear it)
        if (isEmpty()) { //It`s empty initially, put it with key E_0
            put("E_0", errorMessage)
        } else { //Not empty, put it with E_1, E_2, ... E_[size]
            //Find last key like E_0, or E_3
            val lastNumberKey = keys.lastOrNull { it.startsWith("E_") }?.substring(2)?.toInt()
            //If found, then add new error and increment, else start from 0
            if (lastNumberKey != null) put("E_${lastNumberKey + 1}", errorMessage)
            else put("E_0", errorMessage)
        }
    }
}
