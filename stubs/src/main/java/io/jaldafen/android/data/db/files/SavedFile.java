// Stand-in for part of the support chat SDK (io.jaldafen.android), which no registry serves: written from the app's calls.
package io.jaldafen.android.data.db.files;

/**
 * A downloaded file: its id, where it is stored and the url it came from.
 */
public class SavedFile {
    public String id;
    public String localUri;
    public String url;

    public SavedFile(String id) {
        this.id = id;
    }
}
