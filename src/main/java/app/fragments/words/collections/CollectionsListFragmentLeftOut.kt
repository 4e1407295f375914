// Branches of CollectionsListFragment that no app code creates (library copies / lambdas nothing makes); kept aside, not built: see README
// Statements left out (wave 3): they open CollectionContentListFragment, which stands nowhere in the tree
// (no body; its loader and its many static members can't be read), so nothing is put in their place.
package app.fragments.words.collections

private fun CollectionsListFragment.leftOutStatements(collection: app.evsator.DictionaryCollectionPreview) {
    // CollectionsListFragment.kt:532 (openCollection, accessible collection):
            openFragment(requireActivity().supportFragmentManager,
                CollectionContentListFragment(collection, listType), true)
}
