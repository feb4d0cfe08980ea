/*
 * Runnable that stores a context and a file path and, when run, passes both to g.scanMediaFile.
 */
package com.cyrenex.controlcenter.task.screenshot;

import android.content.Context;

final class MediaScanTask implements Runnable
{
    private String filePath;

    private Context context;

    MediaScanTask( Context ctx,String path)
    {
        context = ctx;
        filePath = path;
    }

    @Override
    public final void run()
    {
        android.support.b.a.g.scanMediaFile( context,filePath);
    }
}
