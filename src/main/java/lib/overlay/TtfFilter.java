/*
 * Accepts file names ending in .ttf in any letter case; FontInfo.loadFonts uses it.
 */
package lib.overlay;

import java.io.File;
import java.io.FilenameFilter;

class TtfFilter implements FilenameFilter
{
    @Override
    public boolean accept(File dir, String filename)
    {
        return filename.toLowerCase().endsWith(".ttf");
    }
}
