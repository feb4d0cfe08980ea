/*
 * Carries a progress, max and fromUser triple to VerticalProgressBar.refreshProgress when run;
 * update overwrites the triple, and after applying it run stores this instance in the bar's
 * refreshProgressRunnable field.
 */
package com.cyrenex.controlcenter.view;

final class ProgressUpdateRunnable implements Runnable
{
    private VerticalProgressBar bar;
    private int progress;
    private int max;
    private boolean fromUser;

    ProgressUpdateRunnable(VerticalProgressBar bar, int progress, int max, boolean fromUser)
    {
        this.bar = bar;
        this.progress = progress;
        this.max = max;
        this.fromUser = fromUser;
    }

    public final void update(int progress, int max, boolean fromUser)
    {
        this.progress = progress;
        this.max = max;
        this.fromUser = fromUser;
    }

    @Override
    public final void run()
    {
        bar.refreshProgress(progress, max, fromUser);
        bar.refreshProgressRunnable = this;
    }
}
