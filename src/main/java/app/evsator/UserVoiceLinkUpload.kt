package app.evsator

import kotlinx.serialization.Serializable

/** The server's answer to a voice upload: the link of the stored recording. */
@Serializable(with = UserVoiceLinkUploadSerializer::class)
class UserVoiceLinkUpload {
    lateinit var link: String
}
