/*
 * Builds the phrases-master work fragment, always as the keyboard variant with GameType.KEYBOARD.
 */
package app.fragments.phrasesMaster;

import app.fragments.BaseFragment;

import app.evsator.GameType;

public abstract class PhrasesMasterBaseWorkFragmentKt {

    public static final BaseFragment PhrasesMasterWorkFragment() {
        GameType type = GameType.KEYBOARD;
        return new PhrasesMasterKeyboardWorkFragment(type);
    }
}
