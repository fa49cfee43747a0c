package horror.skins.creepypasta.mcpe

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Lets background threads work and the main looper's clock run until done() holds, for at most five seconds.
 */
fun waitFor(done : () -> Boolean)
{
    for(n in 1..100)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        if(done())
        {
            return
        }
        Thread.sleep(50)
    }
}
