/*
 * Holds a persistent list with its size and mod count. assign copies all three from another record
 * under Payload.lock. create starts a record sharing the list, with size and modCount starting at
 * 0.
 */
package app.state

import immutable.PersistentList

internal class StateListRecord(
    snapshotId: Long,
    var list: PersistentList<Any?>
) : StateRecord(snapshotId) {
    var size: Int = 0
    var modCount: Int = 0

    override fun assign(value: StateRecord) =
            synchronized(Payload.lock) {
                with(value as StateListRecord) {
                    this@StateListRecord.list = this.list
                    this@StateListRecord.size = this.size
                    this@StateListRecord.modCount = this.modCount
                }
            }

    override fun create(id: Long): StateRecord = StateListRecord(id, list)
}
