/*
 * Builds a report label from the app version, SDK level and Android release, joined by dashes, and
 * sends it as a native-exception tracking event through the filter panel's host.
 */
package app.activity;

import app.device.DeviceInfo;

class ErrorReportTask
    implements Runnable
{

    final ApplyFilterTask task;
    
    ErrorReportTask(ApplyFilterTask task)
    {
        super();
        this.task = task;
    }
    
    @Override
    public void run()
    {
        String report = (new StringBuilder(String.valueOf(DeviceInfo.getInstance().getAppVersion())))
            .append("-").append(android.os.Build.VERSION.SDK_INT).append("-").append(android.os.Build.VERSION.RELEASE).toString();
        task.owner.host.trackEvent("error-native-exception", report, null, 0);
    }
}
