/*
 * Handles update-check results on the handler's thread: a message with what 0 carries the new
 * version code in arg1 and its name in obj. The check time is stored every time. The version code
 * and name are stored only when the new code is above the saved one, which defaults to 0. All of
 * this runs under the owner's lock.
 */
package app.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import lib.log.Logger;

class UpdateHandler extends Handler {
    final UpdateChecker owner;

    UpdateHandler(UpdateChecker owner) {
        this.owner = owner;
    }

    public void handleMessage(Message message) {
        if (message.what == 0) {
            synchronized (this.owner) {
                int newCode = message.arg1;
                String newName = (String) message.obj;
                SharedPreferences sharedPreferences = this.owner.context.getSharedPreferences("update", Context.MODE_PRIVATE);
                int storedCode = sharedPreferences.getInt("VersionCode", 0);
                SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
                prefsEditor.putLong("CheckTime", System.currentTimeMillis());
                if (storedCode < newCode) {
                    prefsEditor.putInt("VersionCode", newCode);
                    prefsEditor.putString("VersionName", newName);
                    Logger.info(UpdateChecker.class, "CheckUpdate: newVersionCode=" + newCode + ",newVersionName=" + newName);
                }
                // commit writes the changes synchronously, before the lock is released.
                prefsEditor.commit();
            }
        }
    }
}
