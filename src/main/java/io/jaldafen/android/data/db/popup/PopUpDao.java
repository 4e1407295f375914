/*
 * Declares pop-up storage: a Flowable of all stored rows, a single-row insert, and a delete by id.
 */
package io.jaldafen.android.data.db.popup;

import io.reactivex.Flowable;

import java.util.List;

public interface PopUpDao {

    Flowable<List<PopUpDbEntity>> getAllPopUps();

    void insert(PopUpDbEntity popUpDbEntity);

    void deleteById(String id);
}
