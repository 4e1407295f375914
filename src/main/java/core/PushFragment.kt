package core

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import localization.Strings
import navigation.NavTransition

/** Pushes [fragment] onto the back stack, animated unless [transition] is NONE. */
fun pushFragment(fragmentManager: FragmentManager, fragment: Fragment, transition: NavTransition) =
    Strings.pushFragment(fragmentManager, fragment, transition != NavTransition.NONE)
