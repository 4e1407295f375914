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
