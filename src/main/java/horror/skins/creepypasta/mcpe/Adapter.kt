/*
 * Binds four fixed skins to a RecyclerView: pics, files and R.array.names are read at the same
 * position, the item count comes from pics, and each bind sets the cell's picture and name and
 * keeps file, picture and name on the holder.
 */
package horror.skins.creepypasta.mcpe

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The skins of the grid. Each has a picture, a skin file and a name from R.array.names, at the same position.
 */
class Adapter : RecyclerView.Adapter<Holder>()
{
    private val pics = intArrayOf(R.drawable.pic_1, R.drawable.pic_2, R.drawable.pic_3, R.drawable.pic_4)
    private val files = intArrayOf(R.drawable.skin_1, R.drawable.skin_2, R.drawable.skin_3, R.drawable.skin_4)

    override fun onCreateViewHolder(parent : ViewGroup, viewType : Int) : Holder
    {
        return Holder(LayoutInflater.from(parent.context).inflate(R.layout.cell, parent, false))
    }

    override fun getItemCount() : Int
    {
        return pics.size
    }

    override fun onBindViewHolder(holder : Holder, position : Int)
    {
        // Loads the whole names array on every bind; a names array shorter than pics makes this
        // index throw.
        val name = holder.v.resources.getStringArray(R.array.names)[position]
        holder.v.findViewById<ImageView>(R.id.pic).setImageResource(pics[position])
        holder.v.findViewById<TextView>(R.id.name).text = name
        holder.file = files[position]
        holder.pic = pics[position]
        holder.name = name
    }
}
