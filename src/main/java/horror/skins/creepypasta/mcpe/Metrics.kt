/*
 * Application subclass that, at process start, activates AppMetrica analytics with a fixed API key
 * and turns on automatic activity tracking.
 */
package horror.skins.creepypasta.mcpe

import android.app.Application
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig

class Metrics : Application()
{
    override fun onCreate()
    {
        super.onCreate()
        val config = YandexMetricaConfig.newConfigBuilder("00000000-0000-4000-8000-000000000000").build()
        YandexMetrica.activate(applicationContext, config)
        YandexMetrica.enableActivityAutoTracking(this)
    }
}
