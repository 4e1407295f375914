/*
 * Contract for finding, removing and storing SavedFile rows by URL.
 */
package io.jaldafen.android.data.db.files;

public interface SavedFileDao {

	SavedFile getByURL( String url );

	void delete( String url );

	void insert(SavedFile savedFile);
}
