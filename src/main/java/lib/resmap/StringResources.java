/*
 * Overrides app string resources with values from an ini file placed on external storage. load
 * copies that file into app-private storage, then parseStrings reads its key=value lines into a
 * static id-to-string cache that getString consults before the app resources. unload deletes the
 * private copy and empties the cache. export writes every known key with its current value to
 * external storage in the same format, so the file can be edited and loaded back.
 */
package lib.resmap;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import lib.log.Logger;

public class StringResources {
    /**
     * Maps Integer resource ids to strings; parseStrings replaces it as a whole, so a failed parse
     * leaves the previous map in place.
     */
    private static HashMap cache = new HashMap();

    /**
     * Returns the loaded string for the id, or the app resource string if none is loaded.
     */
    public static String getString(Context context, int resId) {
        // The int id is boxed to look up the map's Integer keys; any exception from the resource
        // lookup yields an empty string.
        try {
            if (cache.containsKey(resId)) {
                return (String) cache.get(resId);
            } else {
                return context.getResources().getString(resId);
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * set text in view
     */
    public static void setViewStrings(Context context, View viewRoot, int[] viewIds, int[] resIds) {
        // Arrays are parallel; when their lengths differ nothing is set.
        if (viewIds.length != resIds.length) {
            Logger.error(StringResources.class, "setViewStrings: id.length != resId.length");
            return;
        }

        for (int i = 0; i < viewIds.length; i++) {
            View v = viewRoot.findViewById(viewIds[i]);

            // Missing views and views that are not TextViews are skipped silently.
            if (v != null && v instanceof TextView) {
                ((TextView) v).setText(getString(context, resIds[i]));
            }
        }
    }

    public static boolean isLoaded() {
        // True only when at least one key matched an id, so a file with no recognized keys counts
        // as not loaded.
        return (cache.size() > 0);
    }

    /**
     * ini 파일로 부터 읽어들임.
     * 읽는 도중 오류가 발생하면 리소스 파일에서 읽음.
     */
    public static boolean load(Context context) {
        // The && short-circuits: parsing runs only after a successful copy, so when the external
        // file is absent the cache is left as it was.
        if (copyFromExternal(context) && parseStrings(context)) {
            Logger.info(StringResources.class, "loadStringResource: success");
            return true;
        } else {
            Logger.info(StringResources.class, "loadStringResource: failure");
            return false;
        }
    }

    public static boolean unload(Context context) {
        // With no private copy there is nothing to delete, so clearing the cache alone counts as
        // success.
        if (!context.getFileStreamPath("strings.ini").exists()) {
            cache.clear();
            Logger.info(StringResources.class, "unloadStringResource: success");
            return true;
        }

        // If deletion fails the cache is kept, matching the file that stays behind.
        if (context.deleteFile("strings.ini")) {
            cache.clear();
            Logger.info(StringResources.class, "unloadStringResource: success");
            return true;
        } else {
            Logger.info(StringResources.class, "unloadStringResource: failure");
            return false;
        }
    }

    public static boolean parseStrings(Context context) {
        FileInputStream fis = null;
        BufferedReader br = null;
        HashMap strings = new HashMap();

        try {
            fis = context.openFileInput("strings.ini");
            br = new BufferedReader(new InputStreamReader(fis));

            for (;;) {
                String line;

                try {
                    // A read error is treated as end of file, so the lines read so far still
                    // become the cache.
                    line = br.readLine();
                } catch (IOException e) {
                    e.printStackTrace();
                    line = null;
                }

                if (line == null) {
                    break;
                }

                line = line.trim();

                if (line.startsWith("#")) {
                    continue;
                }

                int p = line.indexOf("=");

                // Skips lines with no "=" and lines whose key would be empty because "=" comes
                // first.
                if (p <= 0) {
                    continue;
                }

                // Splits at the first "=", so the value may contain "=". The line "title = A\nB"
                // gives key "title" and a value with a real line break.
                String key = line.substring(0, p).trim();
                String value = line.substring(p + 1).trim();
                // Turns the two-character escape back into a line break, the reverse of what
                // export writes.
                value = value.replace("\\n", "\n");

                // Keys with no known id (negative result) are ignored.
                int id = ResourceIds.getResourceId(key);

                if (id >= 0) {
                    strings.put(id, value);
                }
            }

            // The cache is swapped only once the whole file is read.
            cache = strings;

            Logger.info(StringResources.class, "readStringResource: success");

            return true;

        } catch (Exception e) {
            Logger.info(StringResources.class, "readStringResource: failure: " + e);
            return false;

        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean export(Context context) {
        FileOutputStream fos = null;

        try {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            // Fixed path under the external storage root; if its folder does not exist the stream
            // fails to open and the method returns false.
            path += "/PhotoEditor/strings.export.ini";

            fos = new FileOutputStream(path);
            // UTF-8 byte order mark
            byte[] bom = new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF};
            fos.write(bom);
            // The byte order mark rides on this first line. A UTF-8 reader keeps that mark, so
            // after trim the line does not start with "#", but having no "=" it is still skipped
            // by parseStrings.
            String header = "# Do not remove this line.\r\n# Do not modify formating characters. ( ex: {#...#} )\r\n";
            fos.write(header.getBytes("UTF-8"));

            String[] names = ResourceIds.getResourceNames();
            int[] ids = ResourceIds.getResourceIds();

            // Names and ids are parallel arrays indexed together.
            for (int i = 0; i < names.length; i++) {
                String name = names[i];
                String value = getString(context, ids[i]);

                if (value != null) {
                    // Escapes line breaks so each entry stays on one line; readLine in
                    // parseStrings accepts the CRLF endings.
                    value = value.replace("\n", "\\n");
                }

                String s = name + "=" + value + "\r\n";
                fos.write(s.getBytes("UTF-8"));
            }

            Logger.info(StringResources.class, "exportStringResource: success");

            return true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        Logger.info(StringResources.class, "exportStringResource: failure");

        return false;
    }

    /**
     * Copies the external file byte for byte in 1 KB chunks into the private copy, which
     * MODE_PRIVATE overwrites. The private file is opened only after the external one opens, so a
     * missing external file leaves an earlier copy untouched.
     */
    private static boolean copyFromExternal(Context context) {
        String external = Environment.getExternalStorageDirectory().getAbsolutePath();
        external += "/PhotoEditor/strings.ini";

        InputStream fis = null;
        OutputStream fos = null;

        try {
            File f = new File(external);
            fis = new FileInputStream(f);
            fos = context.openFileOutput("strings.ini", Context.MODE_PRIVATE);

            final int BSIZE = 1024;
            byte[] buff = new byte[BSIZE];
            int len;

            while ((len = fis.read(buff, 0, BSIZE)) != -1) {
                fos.write(buff, 0, len);
            }

            return true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }
}
