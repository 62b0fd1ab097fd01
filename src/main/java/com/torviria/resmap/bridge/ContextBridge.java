/*
 * Wraps a Context so resource lookups and layout inflation go through bridge objects. getResources
 * hands out a ResourcesBridge over the base Resources, carrying the MapInterface given to
 * setResourceHelper. getSystemService turns the base LayoutInflater into a LayoutInflaterBridge
 * bound to this wrapper. The setters return this for chaining, and fitConfig registers or
 * unregisters the base context with ConfigMonitor.
 */
package com.torviria.resmap.bridge;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.view.LayoutInflater;

import com.torviria.resmap.ConfigMonitor;
import com.torviria.resmap.map.MapInterface;

@SuppressWarnings("unused")
public class ContextBridge extends ContextWrapper {
    /**
     * Null until setResourceHelper runs, so a bridge built before that call receives null.
     */
    private MapInterface mResHelper;
    private boolean fitConfig;
    private ResourcesBridge resourceBridge;

    public ContextBridge(Context base) {
        super(base);
    }

    public ContextBridge setResourceHelper(MapInterface helper) {
        // A null helper becomes EmptyResHelper, and the current bridge is updated at once so later
        // lookups use the new helper.
        this.mResHelper = (helper != null) ? helper : EmptyResHelper.INSTANCE;

        final Resources resources = getResources();
        if (resources instanceof ResourcesBridge) {
            ((ResourcesBridge) resources).resMapHelper(mResHelper);
        }
        return this;
    }


    /**
     * 使Context得到一个独立资源
     */
    public ContextBridge loadIsolateResourceXml(int id) {
        // Any exception from loading is swallowed and the chain still continues.
        try {
            final Resources resources = getResources();
            if (resources instanceof ResourcesBridge) {
                final ResourcesBridge resourcesBridge = (ResourcesBridge) resources;
                resourcesBridge.loadIsolateResourceXml(id);
            }
        } catch (Exception ignored) {

        }
        return this;
    }

    public ContextBridge fitConfig(boolean fit) {
        fitConfig = fit;
        if (fit) {
            ConfigMonitor.get().registerConfigChange(getBaseContext());
        } else {
            ConfigMonitor.get().unregisterConfigChange(getBaseContext());
        }

        return this;
    }

    public boolean isFitConfig() {
        return fitConfig;
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Rebuilt whenever the base hands back a different Resources object, so the bridge always
        // wraps the current base Resources.
        if (resourceBridge == null || resourceBridge.getBase() != resources) {
            resourceBridge = ResourcesBridge.from(resources, this).resMapHelper(mResHelper);
        } else {
            resourceBridge.checkImpl();
        }
        return resourceBridge;
    }

    @Override
    public Object getSystemService(String name) {
        Object service = getBaseContext().getSystemService(name);
        if (service instanceof LayoutInflater) {
            // Each call wraps a new LayoutInflaterBridge around the base inflater, with this
            // wrapper as its context.
            if (!(service instanceof LayoutInflaterBridge)) {
                return LayoutInflaterBridge.from((LayoutInflater) service, this);
            }
        }
        return service;
    }

    public int getResMapId(int id){
        Resources resources = getResources();
        if(resources instanceof ResourcesBridge){
            return ((ResourcesBridge) resources).getMapId(id);
        }
        return id;
    }
}
