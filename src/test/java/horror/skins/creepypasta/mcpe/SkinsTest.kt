/*
 * Robolectric tests of the skin grid in MainActivity and the Detail and Instructions screens it
 * opens, with native graphics so bitmaps hold real pixels. grid() launches a fresh MainActivity,
 * openFirstSkin() turns the intent recorded for a tap into a running Detail, and select() fills a
 * RoboMenu through onCreateOptionsMenu before dispatching one item.
 */
package horror.skins.creepypasta.mcpe

import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.startapp.android.publish.adsCommon.StartAppAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.fakes.RoboMenu
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The grid, opening a skin, the skin screen, saving a skin and the install instructions.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SkinsTest
{
    // Expected at the centre of each picture and at pixel (0, 0) of a saved skin.
    private val red = Color.rgb(0x8B, 0, 0)

    private fun grid() : RecyclerView
    {
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().findViewById(R.id.rec_view)
    }

    /** Taps the first cell and opens the Detail that the tap starts. */
    private fun openFirstSkin() : Detail
    {
        val rec = grid()
        rec.getChildAt(0).performClick()
        // Robolectric records started activities instead of running them; nextStartedActivity
        // hands back the recorded intent and removes it.
        val intent = shadowOf(rec.context as MainActivity).nextStartedActivity
        return Robolectric.buildActivity(Detail::class.java, intent).setup().get()
    }

    private fun select(detail : Detail, id : Int)
    {
        val menu = RoboMenu(detail)
        detail.onCreateOptionsMenu(menu)
        assertTrue(detail.onOptionsItemSelected(menu.findItem(id)))
    }

    @Test
    fun gridShowsSkinsInTwoColumns()
    {
        val rec = grid()
        assertEquals(2, (rec.layoutManager as GridLayoutManager).spanCount)
        val names = rec.resources.getStringArray(R.array.names)
        assertEquals(names.size, rec.adapter!!.itemCount)
        for(p in names.indices)
        {
            val cell = rec.getChildAt(p)
            assertEquals(names[p], cell.findViewById<TextView>(R.id.name).text)
            assertNotNull(cell.findViewById<ImageView>(R.id.pic).drawable)
            // Rows fill from the top: p = 3 gives 3 / 2 = 1, one cell height down, beside cell 2.
            assertEquals(p / 2 * cell.height, cell.top)
        }
        // Cell 1 sits right of cell 0, so positions fill a row before the next one.
        assertTrue(rec.getChildAt(1).left > rec.getChildAt(0).left)
    }

    @Test
    fun tapOpensDetailAndEveryThirdTapOnACellShowsAd()
    {
        val rec = grid()
        val activity = rec.context as MainActivity
        val ads = StartAppAd.adsShown
        // Each cell counts its own taps: the tap on the first cell leaves the second one's count alone.
        rec.getChildAt(0).performClick()
        // If taps were counted across the grid, cell 0's tap and two on cell 1 would make three
        // and show the ad before the last check in this loop.
        repeat(3)
        {
            assertEquals(ads, StartAppAd.adsShown)
            rec.getChildAt(1).performClick()
        }
        assertEquals(ads + 1, StartAppAd.adsShown)
        // Extras of the last tap: Pics holds the picture, Index the name and Files the skin file
        // of cell 1.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Detail::class.java.name, intent.component!!.className)
        assertEquals(R.drawable.pic_2, intent.getIntExtra("Pics", 0))
        assertEquals(rec.resources.getStringArray(R.array.names)[1], intent.getStringExtra("Index"))
        assertEquals(R.drawable.skin_2, intent.getIntExtra("Files", 0))
    }

    @Test
    fun detailShowsPictureAndName()
    {
        val detail = openFirstSkin()
        assertEquals(detail.resources.getStringArray(R.array.names)[0], detail.findViewById<TextView>(R.id.index).text)
        val pics = detail.findViewById<ImageView>(R.id.pics)
        // Polls so that a picture set after setup, on the looper or another thread, is seen.
        waitFor { pics.drawable != null }
        val bitmap = (pics.drawable as BitmapDrawable).bitmap
        // The picture, a disc, not the skin file, a square.
        assertEquals(red, bitmap.getPixel(bitmap.width / 2, bitmap.height / 2))
        // A corner value of 0 is a transparent pixel, which a square filling the bitmap would not
        // have.
        assertEquals(0, bitmap.getPixel(0, 0))
    }

    @Test
    fun saveWritesSkinAsPng()
    {
        val detail = openFirstSkin()
        select(detail, R.id.download_file)
        System.gc()
        // The skin's resource id is its file name, inside Downloads/My skins.
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "My skins/${R.drawable.skin_1}.png")
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Skin saved in SD Card/Downloads/My Skins", ShadowToast.getTextOfLatestToast())
        // Decoding the written bytes shows an image was saved; the skin is 64 pixels wide with red
        // at the origin.
        val skin = BitmapFactory.decodeByteArray(file.readBytes(), 0, file.length().toInt())
        assertEquals(64, skin.width)
        assertEquals(red, skin.getPixel(0, 0))
    }

    @Test
    fun installationsShowsSteps()
    {
        val detail = openFirstSkin()
        select(detail, R.id.installations)
        val intent = shadowOf(detail).nextStartedActivity
        assertEquals(Instructions::class.java.name, intent.component!!.className)
        val instructions = Robolectric.buildActivity(Instructions::class.java, intent).setup().get()
        // The layout's root is a ScrollView whose first child is the TextView holding the steps.
        val steps = (instructions.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ScrollView).getChildAt(0) as TextView
        assertTrue(steps.text.contains("Downloads/My skins"))
    }
}
