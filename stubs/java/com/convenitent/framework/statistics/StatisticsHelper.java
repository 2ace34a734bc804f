/* Small working replacement of the com.convenitent.framework library: statistics hooks. */
package com.convenitent.framework.statistics;

import android.content.Context;

/** Statistics back-end hooks (implemented by the app's UMUtils). */
public abstract class StatisticsHelper {
    public abstract void onStatisticsResume(Context context);

    public abstract void onStatisticsPause(Context context);

    public abstract void onStatisticsEvent(Context context, String tag);
}
