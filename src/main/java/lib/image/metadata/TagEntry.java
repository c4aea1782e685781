package lib.image.metadata;

import org.apache.commons.imaging.formats.tiff.taginfos.TagInfo;

/** タグエントリ */
public class TagEntry {

    /** タグインデックス */
    private int index = 0;
    /** タグ */
    private TagInfo tag;
    /** 元の値 */
    private String originalValue;
    /** 値 */
    private String value;
    /** 種別 */
    int kind;
    /** 必須フラグ */
    private boolean required;

    // コンストラクタ
    public TagEntry(TagInfo tag, String value, int kind, boolean required) {

        this.tag = tag;
        // The value is trimmed and null becomes "", so originalValue is never null and isChanged
        // can call equals on it.
        this.originalValue = (value != null) ? value.trim() : "";
        this.value = this.originalValue;
        this.kind = kind;
        this.required = required;
    }

    /**
     * タグインデックスの取得
     * @return int 
     */
    public int getIndex() {

        return this.index;
    }

    /**
     * タグインデックスの変更
     * @param index 
     */
    public void setIndex(int index) {

        // The index is not set by the constructor and stays 0 until this is called.
        this.index = index;
    }

    /**
     * 値の変更
     * @param value
     */
    public void setValue(String value) {

        // Uses the same normalisation as the constructor. Setting null on an entry that loaded
        // empty counts as no change, and " x " matches a loaded "x".
        this.value = (value != null) ? value.trim() : "";
    }

    /**
     * タグの取得
     * @return TagInfo 
     */
    public TagInfo getTag() {

        return this.tag;
    }

    /**
     * タグ名の取得
     * @return String 
     */
    public String getTagName() {

        return this.tag.name;
    }

    /**
     * 元の値の取得
     * @return String 
     */
    public String getOriginalValue() {

        return this.originalValue;
    }

    /**
     * 値の取得
     * @return String 
     */
    public String getValue() {

        return this.value;
    }

    /**
     * 変更の有無の取得
     * @return boolean 
     */
    public boolean isChanged() {

        return this.originalValue.equals(this.value) == false;
    }

    public boolean isDateTime() {

        return this.kind == 1;
    }

    /**
     * 必須フラグの取得
     * @return boolean 
     */
    public boolean getRequired() {

        return this.required;
    }
}
