/*
 * Holds one default tag row for ExifTagSet: the tag, a kind code (1 marks date-time) and a
 * required flag.
 */
package lib.image.metadata;

import org.apache.commons.imaging.formats.tiff.taginfos.TagInfo;

class TagDefinition {

    public TagInfo tag;
    public int kind;
    public boolean required;

    public TagDefinition(TagInfo tag, int kind, boolean required) {

        this.tag = tag;
        this.kind = kind;
        this.required = required;
    }
}
