/*
 * Line container layout that also holds the fragment owning it.
 */
package app.fragments

import app.layouts.LineContainerLayout

class PEFragmentLayout(val fragment: BaseFragment): LineContainerLayout()
