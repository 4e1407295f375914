package io.jaldafen.android.data.db.triggers

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "triggers")
data class TriggerDbEntity(
    @PrimaryKey(autoGenerate = false) var id: String,
    var kind: Int,
    var url: String,
    var comparison: String
)
