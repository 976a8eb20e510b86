// Stand-in for the Firebase Analytics Kotlin extension (com.google.firebase.analytics.ktx, not
// served): Firebase.analytics is the served FirebaseAnalytics of the default FirebaseApp's
// application context.
package com.google.firebase.analytics.ktx

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.ktx.app

val Firebase.analytics: FirebaseAnalytics
    get() = FirebaseAnalytics.getInstance(app.applicationContext)
