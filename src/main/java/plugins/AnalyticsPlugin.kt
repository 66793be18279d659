package plugins

import com.google.firebase.analytics.FirebaseAnalytics

/** The analytics plugin; [analytics] is null until the SDK's instance is given. */
class AnalyticsPlugin(@JvmField var analytics: FirebaseAnalytics? = null)
