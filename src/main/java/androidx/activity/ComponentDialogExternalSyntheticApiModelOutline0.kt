/*
 * Static helpers that each make one platform call: setting a configuration's color mode, reading a
 * dialog's back dispatcher, or building a media session, job work item, notification channel or
 * channel group. They share no state and need no call order; two overloads do nothing.
 */
package androidx.activity

import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.job.JobWorkItem
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.media.session.MediaSession
import android.os.Bundle
import android.window.OnBackInvokedDispatcher

object ComponentDialogExternalSyntheticApiModelOutline0 {
    /**
     * Has an empty body, so calling it has no effect.
     */
    @JvmStatic
    public fun m(): Unit {

    }

    @JvmStatic
    public fun m(configuration: Configuration, colorMode: Int): Unit {
        // Changes the passed Configuration in place; the value is not checked here.
        configuration.colorMode = colorMode
    }

    @JvmStatic
    public fun m(dialog: ComponentDialog): OnBackInvokedDispatcher {
        return dialog.onBackInvokedDispatcher
    }

    @JvmStatic
    public fun m(context: Context, string: String, bundle: Bundle?): MediaSession {
        return MediaSession(context, string, bundle)
    }

    @JvmStatic
    public fun m(intent: Intent): JobWorkItem {
        return JobWorkItem(intent)
    }

    @JvmStatic
    public fun m(string: String, charSequence: CharSequence): NotificationChannelGroup {
        return NotificationChannelGroup(string, charSequence)
    }

    @JvmStatic
    public fun m(string: String, charSequence: CharSequence, int: Int): NotificationChannel {
        // The int goes to NotificationChannel as its importance level.
        return NotificationChannel(string, charSequence, int)
    }

    /**
     * Also empty, like the no-argument m.
     */
    @JvmStatic
    public fun m1(): Unit {

    }
}
