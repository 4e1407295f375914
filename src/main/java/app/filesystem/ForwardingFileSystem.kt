/*
 * Wraps another CacheFileSystem and forwards each operation to it, changing three of them:
 * listings come back sorted, metadata that carries a path is rebuilt as a new FileMetadata with
 * the same values, and sink first creates any missing parent directories. The only state held is
 * the delegate reference.
 */
package app.filesystem

import app.collections.PathDeque
import files.CacheFileSystem
import files.CachePath
import files.FileMetadata
import okio.Sink

class ForwardingFileSystem(@JvmField val delegate: CacheFileSystem) : CacheFileSystem() {

    override fun toString() = "${ForwardingFileSystem::class.simpleName}($delegate)"

    override fun appendingSink(file: CachePath): Sink {
        return delegate.appendingSink(file)
    }

    override fun atomicMove(
        source: CachePath,
        target: CachePath
    ) = delegate.atomicMove(source, target)

    override fun createDirectory(path: CachePath) = delegate.createDirectory(path)

    override fun delete(path: CachePath) = delegate.delete(path)

    /**
     * Copies the delegate's result into a mutable list and sorts it by CachePath's natural
     * ordering; empty and single-entry lists skip the sort.
     */
    override fun list(dir: CachePath): List<CachePath> {
        val entries = delegate.list(dir).toMutableList()
        if (entries.size > 1) entries.sort()
        return entries
    }

    override fun metadataOrNull(path: CachePath): FileMetadata? {
        val metadata = delegate.metadataOrNull(path) ?: return null
        // A null path returns the delegate's object unchanged; otherwise every field is copied
        // into a new instance.
        val metadataPath = metadata.path ?: return metadata

        return FileMetadata(
            isDirectory = metadata.isDirectory,
            isSymlink = metadata.isSymlink,
            path = metadataPath,
            size = metadata.size,
            createdAtMillis = metadata.createdAtMillis,
            lastModifiedAtMillis = metadata.lastModifiedAtMillis,
            lastAccessedAtMillis = metadata.lastAccessedAtMillis,
            extras = metadata.extras
        )
    }

    override fun openReadOnly(path: CachePath) = delegate.openReadOnly(path)

    override fun sink(file: CachePath): Sink {
        val parent = file.parent()
        val entry: CacheFileSystem = this.delegate

        // Creates the missing parent directories, outermost first.
        if (parent != null) {
            val pathsToCreate = PathDeque()
            var ancestor: CachePath? = parent

            // Existence is checked through this wrapper, not the delegate. For a file at a/b/c/f
            // where only a exists, c is added, then b in front of it, and the walk stops at a, so
            // b is created before c.
            while (ancestor != null && !exists(ancestor)) {
                pathsToCreate.addFirst(ancestor)
                ancestor = ancestor.parent()
            }
            for (dirPath in pathsToCreate) {
                entry.createDirectory(dirPath)
            }
        }

        return entry.sink(file)
    }

    override fun source(file: CachePath) = delegate.source(file)
}
