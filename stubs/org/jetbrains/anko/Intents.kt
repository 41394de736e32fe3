// Small stand-in for the unserved Anko library, written for this project: startActivity with
// extras given as pairs.
package org.jetbrains.anko

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import java.io.Serializable

inline fun <reified T : Any> Context.startActivity(vararg params: Pair<String, Any?>) =
    startActivity(intentFor<T>(this, *params))

inline fun <reified T : Any> intentFor(context: Context, vararg params: Pair<String, Any?>): Intent {
    val intent = Intent(context, T::class.java)
    // Unlike Anko, whose intentFor adds no flags, this stub adds FLAG_ACTIVITY_NEW_TASK whenever
    // the context is not an Activity.
    if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    for ((key, value) in params) {
        when (value) {
            null -> intent.putExtra(key, null as Serializable?)
            is Int -> intent.putExtra(key, value)
            is Long -> intent.putExtra(key, value)
            is Boolean -> intent.putExtra(key, value)
            is String -> intent.putExtra(key, value)
            is Parcelable -> intent.putExtra(key, value)
            is Serializable -> intent.putExtra(key, value)
            else -> throw IllegalArgumentException("Extra $key has an unsupported type")
        }
    }
    return intent
}
