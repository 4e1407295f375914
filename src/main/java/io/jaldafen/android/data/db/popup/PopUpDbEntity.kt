package io.jaldafen.android.data.db.popup

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "popup")
data class PopUpDbEntity(
    @PrimaryKey(autoGenerate = false) var id: String,
    val state: String,
    var bodyJson: String,
    val expirationTime: Long,
    val backgroundColor: String
)
