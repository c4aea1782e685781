package lib.image.metadata;

import a.a.a.a.b.b.a.g;
import a.a.a.a.b.b.a.t;
import a.a.a.a.b.b.a.w;
import a.a.a.a.b.b.c.a_2;
import a.a.a.a.b.b.c.c;
import a.a.a.a.b.b.c.j;
import a.a.a.a.b.b.d.h;
import a.a.a.a.b.b.i;
import a.a.a.a.b.b.l;
import a.a.a.a.e;
import lib.log.Logger;

import java.util.ArrayList;
import java.util.List;

/** EXIF タグセット */
public class ExifTagSet {

    /** エントリリスト */
    private final ArrayList entries = new ArrayList();
    /** 位置情報 */
    private final GeoLocation location;

    /** ダーティフラグ */
    private boolean dirty = true;

    // コンストラクタ
    public ExifTagSet(l metaData, GeoLocation location) {

        // One entry is made per default definition, in the same order, so entry positions follow
        // the defaults array. A tag that is missing or fails to read still gets an entry with a
        // null value.
        for (TagDefinition td : defaults) {

            String value = null;
            if (metaData != null) {

                try {
                  i m = metaData.a(td.tag);
                    if (m != null) {
                        value = m.f();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // TagEntry turns a null value into "", so an absent tag starts out unchanged.
            entries.add(new TagEntry(td.tag, value, td.kind, td.required));
        }

        this.location = location;
    }

    /** TIFF WriteField のヘルパ */
    private void writeTag(h dir, c def, String value) {

        try {
            // Any existing field is removed first, so the write replaces it rather than adding a
            // second one.
            if (dir.b(def) != null) {
                dir.a(def);
            }
            // A null or empty value leaves the tag removed. Errors are printed and swallowed, so
            // one bad tag does not stop the others.
            if (value != null && value.length() > 0) {
                dir.a(def, value);
            }
        } catch (e exception) {
            exception.printStackTrace();
        }
    }

    /** TIFF WriteField のヘルパ */
    private void writeTag(h dir, j def, String value) {

        try {
            // Same replace-then-write rule as the overload above, for j tags.
            if (dir.b(def) != null) {
                dir.a(def);
            }
            if (value != null && value.length() > 0) {
                dir.a(def, value);
            }
        } catch (e exception) {
            exception.printStackTrace();
        }
    }

    // 既定の EXIF タグセット定義
    private static TagDefinition[] defaults = {
        new TagDefinition(w.eG_, 0, false),
        new TagDefinition(w.eH_, 0, false),
        new TagDefinition(g.al_, 0, false),
        new TagDefinition(w.fg_, 0, false),
        new TagDefinition(w.fO_, 0, false),
        new TagDefinition(g.ap, 1, false),
        new TagDefinition(g.aq, 1, false),
        new TagDefinition(w.ff_, 1, false)
    };

    /**
     * エントリリストの取得
     * @return List 
     */
    public List getEntries() {

        // Returns the same list this set holds, so values set on these entries are what applyTags
        // writes.
        return (List) entries;
    }

    /**
     * 変更されたタグの書き込み
     * @param rootDir 
     * @param exifDir 
     */
    public void applyTags(h rootDir, h exifDir) {

        String value;
        // Only entries whose value differs from the loaded one are written. Tags in any directory
        // other than the root or EXIF directory are skipped.
        for (TagEntry e : (ArrayList<TagEntry>) this.entries) {

            if (e.isChanged()) {

                a_2 tag = e.getTag();
                value = e.getValue();

                if (tag.e == t.l) {

                    // Kind 2 entries are written as j tags; every other kind is written as c.
                    if (e.kind == 2) {

                        writeTag(rootDir, (j) tag, value);
                    } else {

                        writeTag(rootDir, (c) tag, value);
                    }
                } else if (tag.e == t.EXIF_DIRECTORY_EXIF_IFD) {

                    Logger.error(getClass(), "####" + value);
                    if (e.kind == 2) {

                        writeTag(exifDir, (j) tag, value);
                    } else {

                        writeTag(exifDir, (c) tag, value);
                    }
                }
            }
        }
    }

    /**
     * ダーティーフラグの変更
     * @param dirty 
     */
    public void setDirty(boolean dirty) {

        this.dirty = dirty;
    }

    /**
     * 位置情報の取得
     * @return GeoLocation 
     */
    public GeoLocation getLocation() {

        return this.location;
    }

    /**
     * ダーティーフラグの取得
     * @return boolean 
     */
    public boolean getDirty() {

        return this.dirty;
    }
}
