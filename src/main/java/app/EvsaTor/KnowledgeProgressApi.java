/*
 * Keeps teacher knowledge progress as one JSON list in the TEACHER_KNOWLEDGES_PROGRESS cache file,
 * and calls the teacher course endpoints. Every cache method decodes the whole list first. The two
 * writers change a mutable copy and encode the full list back with saveString, so each write
 * replaces the stored file instead of patching it. saveKnowledgeProgress also sends a server
 * delete after the local write, and loadLessons hands the lesson request's outcome to a
 * CaseHandler.
 */
package app.EvsaTor;


import app.api.ApiClient;

import app.evsator.MappingFunction;
import app.evsator.TeacherKnowledgeLocalProgress;
import app.evsator.VoteMessageFunction;
import app.evsator.ExerciseListener;

import app.billing.AppUtils;
import app.billing.CacheManager;
import app.billing.ImageCacheType;

import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import app.dispatch.CaseHandler;

import text.StringFormatter;

import kotlinx.serialization.internal.ArrayListSerializer;

import kotlinx.serialization.json.JsonElementKt;

import kotlin.Pair;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.builtins.BuiltinSerializersKt;

public final class KnowledgeProgressApi {
    /**
     * Builds {"type": type, "data": data}, and mapOf keeps that key order. A null data yields
     * null, not an object holding a null field.
     */
    public static final JsonObject toTypedJson(String type, JsonElement data) {
        if (data == null) return null;
        return new JsonObject(MapsKt.mapOf(
                new Pair("type", JsonElementKt.JsonPrimitive(type)),
                new Pair("data", data)
        ));
    }

    /**
     * Scans the decoded list in order and returns the first entry whose knowledge id equals
     * knowledgeId. It returns null when decoding yields null or when nothing matches.
     */
    public static TeacherKnowledgeLocalProgress findKnowledgeProgress(int knowledgeId) {
        List progresses = (List) AppUtils.decodeFromJson(
                CacheManager.INSTANCE.getFileContent("", ImageCacheType.TEACHER_KNOWLEDGES_PROGRESS),
                BuiltinSerializersKt.ListSerializer(TeacherKnowledgeLocalProgress.Companion.serializer()));

        if (progresses != null) {
            for (Object element : progresses) {
                if (((TeacherKnowledgeLocalProgress) element).getKnowledgeId() == knowledgeId) {
                    return (TeacherKnowledgeLocalProgress) element;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Rewrites the cache without the entries matched by the VoteMessageFunction predicate built
     * from knowledgeId. lessonId and courseCode are used only to shape the server path.
     */
    public static void saveKnowledgeProgress(int lessonId, int knowledgeId, String courseCode) {
        ImageCacheType cacheType = ImageCacheType.TEACHER_KNOWLEDGES_PROGRESS;
        CacheManager cacheManager = CacheManager.INSTANCE;

        List progresses = (List) AppUtils.decodeFromJson(
                cacheManager.getFileContent("", cacheType),
                BuiltinSerializersKt.ListSerializer(TeacherKnowledgeLocalProgress.Companion.serializer()));

        // Copying gives removeAll a mutable list. A null decode starts from an empty list, so the
        // file is still rewritten.
        ArrayList updated = progresses != null ? new ArrayList(progresses) : new ArrayList();
        CollectionsKt.removeAll(updated, (Function1) new VoteMessageFunction(knowledgeId, 0));

        String encoded = AppUtils.json.encodeToString(new ArrayListSerializer(TeacherKnowledgeLocalProgress.Companion.serializer()), updated);
        cacheManager.saveString(encoded, cacheType);

        // The server call runs only when a course code is given, and only after the local write.
        // The path is the "/teacher/courses/{courseCode}/lessons/{lessonId}/knowledges/" prefix
        // joined with knowledgeId and "/tests".
        if (courseCode != null) {
            ApiClient api = new ApiClient(7);
            String path = StringFormatter.buildPath(new StringBuilder("/teacher/courses/").append(courseCode)
                    .append("/lessons/").append(lessonId).append("/knowledges/"), knowledgeId, "/tests");
            api.deleteWithBody(path, "", new MappingFunction(9));
        }
    }

    /**
     * Requests the course's lessons, and a null courseInfo passes a null key to joinPath.
     * onSuccess, onError and courseInfo travel inside the CaseHandler that receives the response.
     */
    public static void loadLessons(TeacherCoursePreviewInfo courseInfo, Function1 onSuccess, Function0 onError) {
        ApiClient api = new ApiClient(7);
        String path = StringFormatter.joinPath("/teacher/courses/", courseInfo != null ? courseInfo.getCourseKey() : null, "/lessons");
        api.fetchDefault(new CaseHandler(onSuccess, onError, courseInfo, 21), path);
    }

    public static void appendKnowledgeProgress(TeacherKnowledgeLocalProgress progress) {
        ImageCacheType cacheType = ImageCacheType.TEACHER_KNOWLEDGES_PROGRESS;
        CacheManager cacheManager = CacheManager.INSTANCE;

        List progresses = (List) AppUtils.decodeFromJson(
                cacheManager.getFileContent("", cacheType),
                BuiltinSerializersKt.ListSerializer(TeacherKnowledgeLocalProgress.Companion.serializer()));

        ArrayList updated = progresses != null ? new ArrayList(progresses) : new ArrayList();
        // replace any stored entry matching this progress
        CollectionsKt.removeAll(updated, (Function1) new ExerciseListener(1, progress));
        // The entry is appended after the removal, so it ends up last and any replaced entry moves
        // to the end of the list.
        updated.add(progress);

        String encoded = AppUtils.json.encodeToString(new ArrayListSerializer(TeacherKnowledgeLocalProgress.Companion.serializer()), updated);
        cacheManager.saveString(encoded, cacheType);
    }
}
