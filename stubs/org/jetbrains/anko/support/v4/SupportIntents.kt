// Small stand-in for the unserved Anko library, written for this project.
package org.jetbrains.anko.support.v4

import androidx.fragment.app.Fragment
import org.jetbrains.anko.intentFor

inline fun <reified T : Any> Fragment.startActivity(vararg params: Pair<String, Any?>) =
    startActivity(intentFor<T>(requireContext(), *params))
