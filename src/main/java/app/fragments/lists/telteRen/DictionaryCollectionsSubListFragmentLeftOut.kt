// Branches of DictionaryCollectionsSubListFragment that no app code creates (library copies / lambdas nothing makes); kept aside, not built: see README
// Statements left out (wave 3): they open CollectionContentListFragment, which stands nowhere in the tree
// (no body; its loader and its many static members can't be read), so nothing is put in their place.
package app.fragments.lists.telteRen

import app.fragments.words.collections.CollectionContentListFragment

private fun DictionaryCollectionsSubListFragment.leftOutStatements(collectionPreview: app.evsator.DictionaryCollectionPreview) {
    // DictionaryCollectionsSubListFragment.kt:57 (openPreviewCallback, accessible collection):
            Strings.pushFragment(
                requireActivity().supportFragmentManager,
                CollectionContentListFragment(collectionPreview, collectionsType),
                true
            )
}
