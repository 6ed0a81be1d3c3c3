// Stand-in for Fabric Loader's server entrypoint type, created from fabric.mod.json's entrypoints.server.
package net.fabricmc.api

interface DedicatedServerModInitializer {
    fun onInitializeServer()
}
