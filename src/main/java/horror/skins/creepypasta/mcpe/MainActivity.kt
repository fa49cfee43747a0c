/*
 * Entry screen that gates StartApp ads behind a one-time consent dialog, asks for storage write
 * permission and lists skins in a two-column grid. onCreate runs accordingToConsent first. If the
 * stored flag shows the dialog was already answered, the SDK starts and an ad is shown at once;
 * otherwise both wait for a dialog button. The permission result is reported only through toasts.
 * The options menu opens store and policy pages in whatever app handles the link.
 */
package horror.skins.creepypasta.mcpe

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.startapp.android.publish.adsCommon.StartAppAd
import com.startapp.android.publish.adsCommon.StartAppSDK

/**
 * Tags the storage permission request so onRequestPermissionsResult can recognise its answer.
 */
private const val MY_PERMISSION_REQUEST = 10

class MainActivity : AppCompatActivity()
{
    /**
     * Detail needs write access to external storage to save skins into Downloads.
     */
    private var myPermissions : Array<String> = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    private lateinit var ctx : Context
    private val gdpr = "gdpr_dialog"

    override fun onCreate(savedInstanceState : Bundle?)
    {
        super.onCreate(savedInstanceState)
        val context : Context = this
        ctx = context
        // This runs before the layout is set, so on first launch the dialog shows over the main
        // screen.
        accordingToConsent(Runnable { StartAppAd.showAd(ctx) })
        setContentView(R.layout.activity_main)
        // Runtime permission requests exist from Android 6.0 (API 23); earlier versions grant
        // declared permissions at install time.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if(checkingPermissions(myPermissions))
            {
                val t = Toast.makeText(ctx, "Thank you for choosing our app!", Toast.LENGTH_LONG)
                t.show()
            }
            else
            {
                requestPermissions(myPermissions, MY_PERMISSION_REQUEST)
            }
        }
        else
        {
            val t = Toast.makeText(ctx, "Thank you for choosing our app!", Toast.LENGTH_LONG)
            t.show()
        }
        val rec : RecyclerView = findViewById(R.id.rec_view)
        rec.layoutManager = GridLayoutManager(context, 2)
        rec.adapter = Adapter()
    }

    private fun checkingPermissions(per : Array<String>) : Boolean
    {
        var res = true
        for(j in per.indices)
        {
            // One denied permission makes the result false, and an empty array returns true.
            if(checkCallingOrSelfPermission(per[j]) == PackageManager.PERMISSION_DENIED)
            {
                res = false
            }
        }
        return res
    }

    override fun onRequestPermissionsResult(requestCode : Int, permissions : Array<String>, grantResults : IntArray)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any other request code is left to the superclass alone.
        if(requestCode == MY_PERMISSION_REQUEST)
        {
            var canSaveFiles = true
            for(r in permissions.indices)
            {
                if(grantResults[r] == PackageManager.PERMISSION_DENIED)
                {
                    // After a denial, a true rationale flag means the user may be asked again. A
                    // false flag usually means they chose not to be asked again, so only the
                    // settings screen can grant the permission.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && shouldShowRequestPermissionRationale(permissions[r]))
                    {
                        val t = Toast.makeText(ctx, "Permission denied", Toast.LENGTH_SHORT)
                        t.show()
                        canSaveFiles = false
                    }
                    else
                    {
                        val t = Toast.makeText(ctx, "Go to settings and enable the permission", Toast.LENGTH_SHORT)
                        t.show()
                        canSaveFiles = false
                    }
                }
            }
            // The granted toast appears only when no entry in grantResults was denied.
            if(canSaveFiles)
            {
                val t = Toast.makeText(ctx, "Permissions Granted", Toast.LENGTH_SHORT)
                t.show()
            }
        }
    }

    override fun onCreateOptionsMenu(menu : Menu?): Boolean
    {
        menuInflater.inflate(R.menu.main_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean
    {
        // Each link item builds an ACTION_VIEW intent, so the system picks the app that opens the
        // URI, and startActivity throws if no app can.
        return when(item.itemId)
        {
            R.id.menu_rate ->
            {
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse("https://play.google.com/store/apps/details?id=horror.skins.creepypasta.mcpe")
                startActivity(i)
                true
            }
            R.id.menu_dev_page ->
            {
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse("https://play.google.com/store/apps/dev?id=1234567890123456789&hl=en")
                startActivity(i)
                true
            }
            R.id.privacy_policy ->
            {
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse("https://policy.example/privacy")
                startActivity(i)
                true
            }
            else ->
            {
                super.onOptionsItemSelected(item)
            }
        }
    }

    private fun writePersonalizedAdsConsent(b : Boolean)
    {
        // The SDK receives the user's actual choice along with the current time.
        StartAppSDK.setUserConsent(this, "pas", System.currentTimeMillis(), b)
        // These preferences belong to this activity alone.
        val preferences = getPreferences(MODE_PRIVATE)
        // Only the fact that the dialog was answered is stored here, and once it is set, later
        // launches skip the dialog.
        preferences.edit().putBoolean(gdpr, true).apply()
    }

    private fun startAppSdk()
    {
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true)
        // After init, automatic interstitials are turned off, so ads appear only where the code
        // calls showAd.
        StartAppAd.disableAutoInterstitial()
    }

    private fun gdprDialog(callback : Runnable?)
    {
        val context = this@MainActivity
        val view = View.inflate(context, R.layout.gdpr, null)
        // A full-screen, title-less light theme makes the consent dialog cover the activity.
        val dialog = Dialog(context, android.R.style.Theme_Light_NoTitleBar)
        dialog.setContentView(view)
        val boldFont = Typeface.createFromAsset(assets, "gotham_medium.ttf")
        val lightFont = Typeface.createFromAsset(assets, "gotham_book.ttf")
        view.findViewById<TextView>(R.id.title).typeface = boldFont
        view.findViewById<TextView>(R.id.body).typeface = lightFont
        val okButton = view.findViewById<Button>(R.id.ok)
        okButton.typeface = boldFont
        // Both buttons follow the same order: record consent, start the SDK and show the ad
        // through the callback, then dismiss the dialog.
        okButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v : View?)
            {
                writePersonalizedAdsConsent(true)
                callback?.run()
                dialog.dismiss()
            }
        })
        val cancelButton = view.findViewById<Button>(R.id.cancel)
        cancelButton.typeface = boldFont
        cancelButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v : View)
            {
                writePersonalizedAdsConsent(false)
                callback?.run()
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    // Starts the ad SDK right away if consent was already asked, otherwise asks first
    private fun accordingToConsent(callback : Runnable)
    {
        // The flag defaults to false, so the first launch always takes the dialog branch. Closing
        // the dialog without pressing a button runs no callback, which leaves the SDK unstarted
        // until a later launch.
        if(getPreferences(MODE_PRIVATE).getBoolean(gdpr, false))
        {
            startAppSdk()
            callback.run()
        }
        else
        {
            gdprDialog(Runnable {
                startAppSdk()
                callback.run()
            })
        }
    }
}
