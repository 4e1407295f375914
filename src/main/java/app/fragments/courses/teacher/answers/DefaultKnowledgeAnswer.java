/*
 * KnowledgeAnswer subclass whose no-argument constructor always passes false to the parent
 * constructor.
 */
package app.fragments.courses.teacher.answers;

public final class DefaultKnowledgeAnswer extends KnowledgeAnswer {

    public DefaultKnowledgeAnswer() {
        super(false);
    }
}
