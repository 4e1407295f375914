package app.net;

import app.evsator.ScoreWeights;
import app.evsator.TagGroup;
import app.evsator.Token;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * One-argument callback shared by several call sites; index selects its job. 16 to 20 give the
 * text of a book sentence, of a piece and of a token; the other indices are callbacks whose
 * answer is not used.
 */
public final class ErrorHandler implements Function1 {
    public final int index;

    public ErrorHandler(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.index) {
            case 16:
                // A sentence: its text, which is its pieces joined.
                return ((TagGroup) value).tagsText;
            case 17:
            case 18:
                // A piece: its tokens joined.
                return ((ScoreWeights) value).tagsText.getValue();
            case 19:
            case 20: {
                // A token: the word and what follows it, such as a space or a comma.
                Token token = (Token) value;
                return token.getText() + token.getAfter();
            }
            default:
                // 2 the error of the payment redirect request, 11 the answer to the push
                // permission asked for once at login, 23 and 24 the reply to a like or an unlike.
                return Unit.INSTANCE;
        }
    }
}
