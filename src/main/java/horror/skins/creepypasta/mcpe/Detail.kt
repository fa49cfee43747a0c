/*
 * Shows one skin's picture and caption taken from the launching intent, and saves that skin's
 * image to shared storage when the download menu item is chosen. onCreate binds the "Pics" and
 * "Index" extras to the views. download reads "Files" and has Picasso decode that drawable
 * resource. The Target then writes it as a PNG under Downloads/My skins and toasts the outcome.
 * The target field keeps that callback reachable until Picasso delivers the bitmap.
 */
package horror.skins.creepypasta.mcpe

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Environment
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import java.io.File
import java.io.FileOutputStream

class Detail : AppCompatActivity()
{
    // Picasso keeps its targets weakly, so the download's target is kept here.
    private var target : Target? = null

    override fun onCreate(savedInstanceState : Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.detail)
        // "Pics" holds an image resource id and "Index" the caption text. Holder sends its pic and name
        // fields under these keys. A missing caption leaves the TextView empty.
        val pic : Int = intent.getIntExtra("Pics", 0)
        val name : String? = intent.getStringExtra("Index")
        val pics : ImageView = findViewById(R.id.pics)
        val index : TextView = findViewById(R.id.index)
        index.text = name
        // Picasso decodes the drawable resource off the main thread and sets it on the view when
        // it is ready.
        Picasso.with(this).load(pic).into(pics)
    }

    private fun download()
    {
        // A missing "Files" extra yields 0, and the saved file is then named "0.png".
        val fileID : Int = intent.getIntExtra("Files", 0)
        Picasso.with(applicationContext).load(fileID).into (object: Target
        {
            // A failed load writes nothing and shows no toast.
            override fun onBitmapFailed(errorDrawable : Drawable?)
            {}

            override fun onPrepareLoad(placeHolderDrawable : Drawable?)
            {}

            override fun onBitmapLoaded(bitmap : Bitmap?, from : Picasso.LoadedFrom?)
            {
                // Any exception here, such as an unwritable folder, shows "Skin not saved".
                try
                {
                    val path = "${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)}"
                    val dir = File("$path/My skins")
                    if(!dir.exists())
                    {
                        // mkdirs also creates any missing parent folders.
                        dir.mkdirs()
                    }
                    // The resource id names the file, so id 2131165270 becomes "2131165270.png".
                    // Downloading the same skin again truncates and rewrites that file.
                    val name = "$fileID.png"
                    val file = File(dir, name)
                    // use closes the stream even when compress or flush throws. PNG is lossless,
                    // so the quality value 100 has no effect.
                    FileOutputStream(file).use { fileOutputStream ->
                        if (bitmap !=null)
                        {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
                        }
                        fileOutputStream.flush()
                    }
                    val toast = Toast.makeText(this@Detail, "Skin saved in SD Card/Downloads/My Skins", Toast.LENGTH_LONG)
                    toast.show()
                }
                catch(e : Exception)
                {
                    Toast.makeText(this@Detail, "Skin not saved", Toast.LENGTH_LONG).show()
                }
            }
        }.also { target = it })
    }

    override fun onCreateOptionsMenu(menu : Menu?): Boolean
    {
        menuInflater.inflate(R.menu.detail_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean
    {
        return when(item.itemId)
        {
            R.id.installations ->
            {
                startActivity(Intent(this, Instructions::class.java))
                true
            }
            R.id.download_file ->
            {
                download()
                true
             }
            else ->
            {
                super.onOptionsItemSelected(item)
            }
        }
    }
}
