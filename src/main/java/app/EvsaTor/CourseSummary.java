/*
 * Serializable record of a course code, title and lesson count, whose Companion.serializer()
 * returns AnswerSerializer.INSTANCE.
 */
package app.EvsaTor;

import kotlinx.serialization.Serializable;

@Serializable
public final class CourseSummary {
    public static final LinkSerializer Companion = new LinkSerializer();
    public String code;
    public String title;
    public int lessonCount;
}
