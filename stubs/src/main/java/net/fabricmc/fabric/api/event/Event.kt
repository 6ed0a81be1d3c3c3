// Stand-in for Fabric API's Event: mods register listeners, the host calls each of them.
package net.fabricmc.fabric.api.event

class Event<T> {
    val listeners = mutableListOf<T>()

    fun register(listener: T) {
        listeners += listener
    }
}
