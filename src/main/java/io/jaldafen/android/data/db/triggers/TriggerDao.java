/*
 * Declares trigger storage: a Flowable of all stored rows, a batch insert, and a delete-all.
 */
package io.jaldafen.android.data.db.triggers;

import io.reactivex.Flowable;

import java.util.List;

public interface TriggerDao {

    Flowable<List<TriggerDbEntity>> getAll();

    void insert(List<TriggerDbEntity> triggers);

    void deleteAll();
}
