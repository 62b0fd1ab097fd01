package com.vivo.systemlighteffect.debugserver;

/**
 * The coalesced push of DebugParamRegistry: sends all live schemas, then the schemas by class,
 * to the registered broadcaster when it has a client.
 */
public final class SchemaPushTask implements Runnable {
    public final DebugParamRegistry registry;

    public SchemaPushTask(DebugParamRegistry registry) {
        this.registry = registry;
    }

    @Override
    public void run() {
        registry.mFlushPending = false;
        IBroadcaster broadcaster = IBroadcaster.get();
        if (broadcaster == null || !broadcaster.hasClient()) {
            return;
        }
        broadcaster.broadcast(DebugProtocol.buildEffectParams(registry.buildAllSchemasJson()));
        broadcaster.broadcast(DebugProtocol.buildEffectParamsByClass(registry.buildSchemasByClassJson()));
    }
}
