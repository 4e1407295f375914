package app.tag;

import logging.TagLogger;

/**
 * Holds a [TagLogger] tagged with the simple name of this class.
 */
public final class ClassTagHolder {

    /**
     * The [TagLogger] instance for this class.
     */
    public final TagLogger tagLogger;

    /**
     * The tag is the simple class name, so renaming this class changes the tag on every log line
     * it writes.
     */
    public ClassTagHolder() {
        String simpleName = ClassTagHolder.class.getSimpleName();
        tagLogger = new TagLogger(simpleName, TagLogger.DEFAULT);
    }

}
