/*
 * Stand-in for the StartApp ad SDK, which no registry serves. It shows no ad: it only keeps what the app
 * asked of it (the consent given, the ads asked for), where a test can read it.
 */
package com.startapp.android.publish.adsCommon

import android.content.Context
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener

open class Ad

class StartAppAd(val context : Context)
{
    fun showAd(listener : AdDisplayListener)
    {
        adsShown++
    }

    fun loadAd(listener : AdEventListener)
    {}

    companion object
    {
        var adsShown = 0

        fun showAd(context : Context)
        {
            adsShown++
        }

        fun disableAutoInterstitial()
        {}
    }
}

object StartAppSDK
{
    var consent : Boolean? = null
    var consentAtInit : Boolean? = null

    fun init(context : Context, appId : String, returnAds : Boolean)
    {
        consentAtInit = consent
    }

    fun setUserConsent(context : Context, consentType : String, timestamp : Long, enabled : Boolean)
    {
        consent = enabled
    }
}
