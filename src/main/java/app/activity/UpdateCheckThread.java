/*
 * Background update check: it first waits until eight hours have passed since the last check, then
 * loops forever, sleeping eight hours between rounds, and in due rounds queries DNS TXT records
 * listing package versions. The entry matching the checker's package name is posted to the
 * checker's handler as what 0, with the version code in arg1 and the version name as obj.
 */
package app.activity;

import java.util.Iterator;

import lib.log.Logger;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.Record;
import org.xbill.DNS.TXTRecord;
import org.xbill.DNS.TextParseException;
import org.xbill.DNS.Type;

class UpdateCheckThread extends Thread {
    /**
     * Read once when run starts, so it must be set before start to shape the first delay; zero
     * means no initial wait.
     */
    private long lastCheckTime = 0L;
    final UpdateChecker checker;

    UpdateCheckThread(UpdateChecker checker) {
        this.checker = checker;
    }

    private void lookup() {
        Record[] records = null;

        // Failures, including ExceptionInInitializerError and AbstractMethodError, are only
        // printed; records then stays null and the round posts nothing.
        try {
            Lookup query = new Lookup("version-lookup.example", Type.TXT);
            // No cache, so each round asks the resolver again instead of reusing an earlier
            // answer.
            query.setCache(null);
            records = query.run();
        } catch (TextParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (ExceptionInInitializerError e) {
            e.printStackTrace();
        } catch (AbstractMethodError e) {
            e.printStackTrace();
        }

        if(records != null) {
            for(int i = 0; i < records.length; ++i) {
                TXTRecord record = (TXTRecord)records[i];
                Iterator iterator = record.getStrings().iterator();

                while(iterator.hasNext()) {
                    String text = (String)iterator.next();
                    String[] entries = text.split(",");

                    for(int k = 0; k < entries.length; ++k) {
                        String entry = entries[k];
                        String[] keyValue = entry.split("=");
                        // Entries are comma-separated key=value pairs. For package a.b and text
                        // a.b=12:1.2,c.d=3:x, the first entry matches, 12:1.2 splits into code 12
                        // and name 1.2, and the message carries arg1 12 and obj 1.2.
                        if(keyValue.length == 2 && keyValue[0].equals(this.checker.packageName)) {
                            String[] versionInfo = keyValue[1].split(":");
                            if(versionInfo.length >= 2) {
                                try {
                                    // A non-numeric code drops the entry silently; the break below
                                    // still ends the search in this text.
                                    int versionCode = Integer.parseInt(versionInfo[0]);
                                    String versionName = versionInfo[1];
                                    this.checker.handler.sendMessage(this.checker.handler.obtainMessage(0, versionCode, 0, versionName));
                                } catch (NumberFormatException e) {
                                }
                            }
                            break;
                        }
                    }

                    Logger.debug(UpdateChecker.class, "CheckUpdateThread.run: records[" + i + "]=" + text);
                }
            }
        }

    }

    public void setLastCheckTime(long timeMillis) {
        this.lastCheckTime = timeMillis;
    }

    public void run() {
        Logger.debug(UpdateChecker.class, "CheckUpdateThread.run: start");
        long now = System.currentTimeMillis();
        // 28800000 ms is eight hours, so a check two hours ago sleeps the remaining six hours
        // before the first round.
        if(now < 28800000L + this.lastCheckTime) {
            long delay = 28800000L + this.lastCheckTime - now;
            Logger.debug(UpdateChecker.class, "CheckUpdateThread.run: initial sleeping " + delay / 1000L + "seconds");

            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        while(true) {
            // State 3 looks up every cycle without counting down. Other positive values count
            // down, so 5 becomes 3 after two lookups and then stays there. Zero or below skips the
            // lookup. The state is read and counted down under the checker's lock, which
            // checkForUpdate and dismissAlerts hold while they set it; the lookup runs outside it.
            boolean due;
            synchronized(this.checker) {
                due = this.checker.state == 3 || this.checker.state > 0;
                if(due && this.checker.state != 3) {
                    --this.checker.state;
                }
            }
            if(due) {
                Logger.debug(UpdateChecker.class, "CheckUpdateThread.run: start lookup");
                this.lookup();
                Logger.debug(UpdateChecker.class, "CheckUpdateThread.run: end lookup");
            }

            // Interrupts only end the current sleep early and are printed; the loop never exits.
            try {
                Thread.sleep(28800000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
