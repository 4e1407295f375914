/*
 * Sets up a pipeline whose ordered phases depend on kind. Kind 1 gets Receive, Parse, Transform,
 * State and After, and any other kind gets Before, State and After. The phase objects are static,
 * so every instance of one kind shares the same phases. getSequential reports the flag given to
 * the constructor.
 */
package network.http;

import pipeline.Phase;

/**
 * Pipeline built from a fixed group of phases; kind 1 uses the receive-side phases,
 * any other kind uses Before, State and After.
 */
public final class PipelinePhase extends pipelines.Pipeline {

    public static final Phase BEFORE = new Phase("Before", 3);

    public static final Phase STATE = new Phase("State", 3);

    public static final Phase AFTER = new Phase("After", 3);

    public static final Phase RECEIVE = new Phase("Receive", 3);

    public static final Phase PARSE = new Phase("Parse", 3);

    public static final Phase TRANSFORM = new Phase("Transform", 3);

    /**
     * This is a separate object from STATE even though both are named State, so the two phase
     * groups share no phase object.
     */
    public static final Phase STATE_TRANSFORMED = new Phase("State", 3);

    public static final Phase AFTER_TRANSFORM = new Phase("After", 3);

    public final int kind;

    public final boolean sequential;

    public PipelinePhase(boolean sequential, int kind) {
        super(kind == 1
                ? new Phase[] {RECEIVE, PARSE, TRANSFORM, STATE_TRANSFORMED, AFTER_TRANSFORM}
                : new Phase[] {BEFORE, STATE, AFTER});
        this.kind = kind;
        this.sequential = sequential;
    }

    @Override
    public final boolean getSequential() {
        // Both branches return the same field, so the result never depends on kind.
        switch (kind) {
            case 0:
                return sequential;
            default:
                return sequential;
        }
    }
}
