/*
 * Binds one grid cell's view to a skin. A click opens Detail with the holder's file, pic and name
 * as extras, then counts the click. On the third click it shows a StartApp interstitial, preloads
 * the next one and restarts the count.
 */
package horror.skins.creepypasta.mcpe

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.startapp.android.publish.adsCommon.Ad
import com.startapp.android.publish.adsCommon.StartAppAd
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener

/**
 * The fields map to extras: file is sent as "Files", pic as "Pics", and name as "Index".
 */
class Holder (val v : View, var file : Int? = null, var pic : Int? = null, var name : String? = null) : RecyclerView.ViewHolder(v)
{
    /**
     * Counts clicks on this holder only, since each Holder instance keeps its own count.
     */
    private var counter = 0

    private val startAppAd = StartAppAd(v.context)

    init
    {
        // The extras are read at click time, so fields reassigned after construction are what
        // Detail receives.
        v.setOnClickListener()
        {
            val intent = Intent(v.context, Detail::class.java)
            intent.putExtra("Pics", pic)
            intent.putExtra("Index", name)
            intent.putExtra("Files", file)
            v.context.startActivity(intent)
            counter ++
            showAd()
        }
    }

    // Shows an ad after every third opened item
    private fun showAd()
    {
        if(counter >= 3)
        {
            startAppAd.showAd(object : AdDisplayListener
            {
                override fun adHidden(ad : Ad)
                {}

                override fun adDisplayed(ad : Ad)
                {}

                override fun adNotDisplayed(ad : Ad)
                {}

                override fun adClicked(ad : Ad)
                {}
            })
            startAppAd.loadAd(object : AdEventListener
            {
                override fun onFailedToReceiveAd(ad : Ad)
                {}

                override fun onReceiveAd(ad : Ad)
                {}
            })
            // Resetting makes the cycle repeat: clicks one and two show nothing, and click three
            // shows an ad and sets the count back to 0.
            counter = 0
        }
    }
}
