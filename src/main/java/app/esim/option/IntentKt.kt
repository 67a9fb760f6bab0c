/*
 * Helpers for eSIM add intents: launch flags chosen from the caller's context, typed copying of
 * extras, and writing or checking start point and request ids in a bundle.
 */
@file:JvmName("IntentKt")

package app.esim.option

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ContextThemeWrapper
import app.esim.option.EsimAddIntentBuilder.ActivationRequest
import app.esim.option.EsimAddIntentBuilder.StartPoint
import app.log.LogUtils
import java.io.Serializable

public fun addFlagsByContext(intent: Intent, context: Context): Unit {
    LogUtils.logInfo("NU.EsimAddOption", "addFlagsByContext, context " + context.javaClass.name)
    // Activity extends ContextThemeWrapper, so activity contexts take this branch; any other
    // context also gets NEW_TASK, which Android requires to start an activity from outside an
    // activity.
    if (context is ContextThemeWrapper || context is androidx.appcompat.view.ContextThemeWrapper) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    } else {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}

/**
 * Checks run top to bottom: strings, boxed primitives and primitive arrays are also Serializable,
 * so they must match before that case. A null value reaches the else branch and is stored as the
 * string "null".
 */
public fun putExtras(intent: Intent, extra: Map<String, Any?>): Unit {
    for ((key, value) in extra) {
        // Each value goes in with the putExtra overload of its own type
        when (value) {
            is Int -> intent.putExtra(key, value)
            is Long -> intent.putExtra(key, value)
            is Boolean -> intent.putExtra(key, value)
            is Double -> intent.putExtra(key, value)
            is Float -> intent.putExtra(key, value)
            is String -> intent.putExtra(key, value)
            is Bundle -> intent.putExtra(key, value)
            is IntArray -> intent.putExtra(key, value)
            is LongArray -> intent.putExtra(key, value)
            is BooleanArray -> intent.putExtra(key, value)
            is DoubleArray -> intent.putExtra(key, value)
            is FloatArray -> intent.putExtra(key, value)
            is Serializable -> intent.putExtra(key, value)
            else -> intent.putExtra(key, value.toString())
        }
    }
}

public fun putStartFrom(intent: Intent, startPoint: StartPoint): Unit {
    intent.putExtra("INTENT_EXTRA_START_FROM", startPoint.id)
}

/**
 * Returns false for a null bundle; a missing extra reads as -1, so it matches only a StartPoint
 * whose id is -1.
 */
public fun isStartFromMatch(bundle: Bundle?, from: StartPoint): Boolean =
    bundle != null && from.id == bundle.getInt("INTENT_EXTRA_START_FROM", -1)

public fun isRequestMatch(bundle: Bundle?, request: ActivationRequest): Boolean =
    bundle != null && request.id == bundle.getInt("INTENT_EXTRA_REQUEST", -1)
