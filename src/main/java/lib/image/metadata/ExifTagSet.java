/*
 * Holds one editable entry per default tag, taken from loaded EXIF metadata, and writes the
 * entries whose values changed into output directories. The constructor looks up each of the eight
 * default tags in order and stores its string value, or none, in a TagEntry; callers edit those
 * entries through getEntries. applyTags, called by ExifEditor while it builds its output set,
 * sends each changed entry to the root or EXIF directory according to the tag's directory type.
 * The dirty flag starts true, and ExifEditor drops the GPS directory when a tag set is applied
 * with the flag false.
 */
package lib.image.metadata;

import org.apache.commons.imaging.formats.tiff.constants.ExifTagConstants;
import org.apache.commons.imaging.formats.tiff.constants.TiffDirectoryType;
import org.apache.commons.imaging.formats.tiff.constants.TiffTagConstants;
import org.apache.commons.imaging.formats.tiff.taginfos.TagInfo;
import org.apache.commons.imaging.formats.tiff.taginfos.TagInfoAscii;
import org.apache.commons.imaging.formats.tiff.taginfos.TagInfoGpsText;
import org.apache.commons.imaging.formats.tiff.write.TiffOutputDirectory;
import org.apache.commons.imaging.formats.tiff.TiffField;
import org.apache.commons.imaging.formats.tiff.TiffImageMetadata;
import org.apache.commons.imaging.ImageWriteException;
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
    public ExifTagSet(TiffImageMetadata metaData, GeoLocation location) {

        // Entries follow the order of defaults, so a position in getEntries matches a row there; a
        // null metaData or a failed lookup leaves the entry's original value empty.
        for (TagDefinition td : defaults) {

            String value = null;
            if (metaData != null) {

                try {
                  TiffField field = metaData.findField(td.tag);
                    if (field != null) {
                        value = field.getStringValue();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            entries.add(new TagEntry(td.tag, value, td.kind, td.required));
        }

        this.location = location;
    }

    /** TIFF WriteField のヘルパ */
    private void writeTag(TiffOutputDirectory dir, TagInfoAscii def, String value) {

        try {
            if (dir.findField(def) != null) {
                dir.removeField(def);
            }
            // The existing field is removed first so the tag is never duplicated, and an empty
            // value therefore deletes the tag; for example, clearing an Artist entry that held a
            // name removes Artist from the output.
            if (value != null && value.length() > 0) {
                dir.add(def, value);
            }
        } catch (ImageWriteException exception) {
            exception.printStackTrace();
        }
    }

    /** TIFF WriteField のヘルパ */
    private void writeTag(TiffOutputDirectory dir, TagInfoGpsText def, String value) {

        try {
            // Same replace-then-write rule as the overload above, for TagInfoGpsText tags.
            if (dir.findField(def) != null) {
                dir.removeField(def);
            }
            if (value != null && value.length() > 0) {
                dir.add(def, value);
            }
        } catch (ImageWriteException exception) {
            exception.printStackTrace();
        }
    }

    // 既定の EXIF タグセット定義
    private static TagDefinition[] defaults = {
        new TagDefinition(TiffTagConstants.TIFF_TAG_MAKE, 0, false),
        new TagDefinition(TiffTagConstants.TIFF_TAG_MODEL, 0, false),
        new TagDefinition(ExifTagConstants.EXIF_TAG_ISO, 0, false),
        new TagDefinition(TiffTagConstants.TIFF_TAG_ARTIST, 0, false),
        new TagDefinition(TiffTagConstants.TIFF_TAG_COPYRIGHT, 0, false),
        new TagDefinition(ExifTagConstants.EXIF_TAG_DATE_TIME_ORIGINAL, 1, false),
        new TagDefinition(ExifTagConstants.EXIF_TAG_DATE_TIME_DIGITIZED, 1, false),
        new TagDefinition(TiffTagConstants.TIFF_TAG_DATE_TIME, 1, false)
    };

    /**
     * エントリリストの取得
     * @return List 
     */
    public List getEntries() {

        // The live list is returned, so setValue on its entries changes what applyTags writes.
        return entries;
    }

    /**
     * 変更されたタグの書き込み
     * @param rootDir 
     * @param exifDir 
     */
    public void applyTags(TiffOutputDirectory rootDir, TiffOutputDirectory exifDir) {

        String value;
        // An entry counts as changed only when its trimmed value differs from the trimmed
        // original, so re-entering the same text with extra spaces writes nothing.
        for (TagEntry e : (ArrayList<TagEntry>) this.entries) {

            if (e.isChanged()) {

                TagInfo tag = e.getTag();
                value = e.getValue();

                // Changed tags that belong to any other directory type are skipped.
                if (tag.directoryType == TiffDirectoryType.TIFF_DIRECTORY_ROOT) {

                    // Kind 2 entries are written as TagInfoGpsText tags; every other kind is written as TagInfoAscii.
                    if (e.kind == 2) {

                        writeTag(rootDir, (TagInfoGpsText) tag, value);
                    } else {

                        writeTag(rootDir, (TagInfoAscii) tag, value);
                    }
                } else if (tag.directoryType == TiffDirectoryType.EXIF_DIRECTORY_EXIF_IFD) {

                    Logger.error(getClass(), "####" + value);
                    if (e.kind == 2) {

                        writeTag(exifDir, (TagInfoGpsText) tag, value);
                    } else {

                        writeTag(exifDir, (TagInfoAscii) tag, value);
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
