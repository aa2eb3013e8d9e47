package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

/**
 * Stand-in for the support library's notification compat class (served only as an AAR); not the
 * library's code. Its builder has just the members the project calls and hands each one on to
 * the framework's Notification.Builder.
 */
public class ab {

    public static class c_2 {
        private final Notification.Builder builder;

        public c_2(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        /** Title. */
        public c_2 a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** Small icon. */
        public c_2 a(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** Large icon. */
        public c_2 a(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        /** Priority. */
        public c_2 b(int priority) {
            builder.setPriority(priority);
            return this;
        }

        /** Custom view of the collapsed notification. */
        public c_2 a(RemoteViews views) {
            builder.setCustomContentView(views);
            return this;
        }

        /** Custom view of the expanded notification. */
        public c_2 b(RemoteViews views) {
            builder.setCustomBigContentView(views);
            return this;
        }

        /** Ongoing. */
        public c_2 a(boolean ongoing) {
            builder.setOngoing(ongoing);
            return this;
        }

        /** Content intent. */
        public c_2 a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /** Build. */
        public Notification a() {
            return builder.build();
        }
    }
}
