/*
 * Stand-in for the StartApp ad SDK's listeners, which no registry serves: the callbacks that the app implements.
 */
package com.startapp.android.publish.adsCommon.adListeners

import com.startapp.android.publish.adsCommon.Ad

interface AdDisplayListener
{
    fun adHidden(ad : Ad)
    fun adDisplayed(ad : Ad)
    fun adNotDisplayed(ad : Ad)
    fun adClicked(ad : Ad)
}

interface AdEventListener
{
    fun onReceiveAd(ad : Ad)
    fun onFailedToReceiveAd(ad : Ad)
}
