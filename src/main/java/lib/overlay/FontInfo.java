/*
 * Describes a selectable font by display name, path and loaded Typeface. A fixed table holds six
 * system typefaces, and loadFonts builds one entry for each .ttf file in a directory. The
 * file-based constructor logs and rethrows any load failure, and loadFonts catches that and skips
 * the file, so the result holds only fonts that loaded.
 */
package lib.overlay;

import android.graphics.Typeface;

import java.io.File;
import java.util.ArrayList;

import lib.log.Logger;

public class FontInfo
{
    /**
     * These paths are names such as "System.Serif" rather than files; the three-argument
     * constructor is used so nothing is read from disk.
     */
    private static FontInfo[] builtInFonts = new FontInfo[] {
        new FontInfo("Sans Serif", "System.SansSerif", Typeface.SANS_SERIF),
        new FontInfo("Sans Serif Bold", "System.SansSerif.Bold", Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)),
        new FontInfo("Serif", "System.Serif", Typeface.SERIF),
        new FontInfo("Serif Bold", "System.Serif.Bold", Typeface.create(Typeface.SERIF, Typeface.BOLD)),
        new FontInfo("Serif Italic", "System.Serif.Italic", Typeface.create(Typeface.SERIF, Typeface.ITALIC)),
        new FontInfo("Monospace", "System.Monospace", Typeface.MONOSPACE)
    };

    private final String name;
    private final String path;
    private final Typeface typeface;

    public FontInfo(String name, String path)
    {
        this.name = name;
        this.path = path;
        try
        {
            this.typeface = Typeface.createFromFile(path);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger.error(getClass(), "Error loading font: " + path);
            // Rethrowing lets the caller see the failure; loadFonts relies on this to leave the
            // font out of its result.
            throw e;
        }
    }

    public FontInfo(String name, String path, Typeface typeface)
    {
        this.name = name;
        this.path = path;
        this.typeface = typeface;
    }

    public static FontInfo[] loadFonts(String fontDir)
    {
        File dir = new File(fontDir);
        try
        {
            // A failure to create the directory is ignored here; listFiles then returns null,
            // which is handled below.
            dir.mkdirs();
        }
        catch (Exception e)
        {
        }

        File[] files = dir.listFiles(new TtfFilter());
        // listFiles gives null when the directory is missing or can't be read, so the method
        // returns an empty array instead of failing.
        if (files == null)
            files = new File[0];
        ArrayList<FontInfo> list = new ArrayList<FontInfo>();
        for (int i = 0; i < files.length; ++i)
        {
            try
            {
                // The display name is the bare file name, extension included.
                list.add(new FontInfo(files[i].getName(), files[i].getAbsolutePath()));
            }
            catch (Exception e)
            {
            }
        }
        return list.toArray(new FontInfo[list.size()]);
    }

    public static FontInfo[] getBuiltInFonts()
    {
        return builtInFonts;
    }

    public String getName()
    {
        return name;
    }

    public String getPath()
    {
        return path;
    }

    public Typeface getTypeface()
    {
        return typeface;
    }
}
