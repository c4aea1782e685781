package lib.image.metadata;

import a.a.a.a.b.b.c.a_2;

/**
 * Holds one default tag with its kind code and required flag.
 */
class TagDefinition {

    public a_2 tag;
    public int kind;
    public boolean required;

    public TagDefinition(a_2 tag, int kind, boolean required) {

        this.tag = tag;
        this.kind = kind;
        this.required = required;
    }
}
