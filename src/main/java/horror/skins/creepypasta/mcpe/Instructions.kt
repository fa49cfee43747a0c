package horror.skins.creepypasta.mcpe

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows the steps to install a skin saved in Downloads/My skins in the game.
 */
class Instructions : AppCompatActivity()
{
    override fun onCreate(savedInstanceState : Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.instructions)
    }
}
