/*
 * Sets LiveData values from any thread, choosing between immediate and posted assignment.
 */
package org.lorralio.extension

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import org.lorralio.extension.core.LorralioInternalApi

@LorralioInternalApi
fun <T> MutableLiveData<T>.setData(t: T) {
    // On the main thread the value applies at once; elsewhere postValue dispatches later, and
    // several posts before dispatch deliver only the last.
    if (Looper.myLooper() == Looper.getMainLooper())
        value = t
    else
        postValue(t)
}

@LorralioInternalApi
fun <T> MutableLiveData<T>.clear() {
    if (Looper.myLooper() == Looper.getMainLooper())
        value = null
    else
        postValue(null)
}
