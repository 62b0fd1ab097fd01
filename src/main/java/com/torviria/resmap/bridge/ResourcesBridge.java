package com.torviria.resmap.bridge;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.torviria.resmap.map.MapInterface;

/**
 * Resources that share the base Resources' implementation and look every id up through the map
 * helper first, so a value is read from the id the helper maps it to.
 */
public class ResourcesBridge extends Resources {
    private final Resources mBase;
    private MapInterface mResMapHelper = EmptyResHelper.INSTANCE;

    private ResourcesBridge(Resources base) {
        super(base.getClassLoader());
        mBase = base;
        setImpl(base.getImpl());
    }

    public static ResourcesBridge from(Resources base, ContextBridge contextBridge) {
        return new ResourcesBridge(base);
    }

    /**
     * A null helper maps every id to itself.
     */
    public ResourcesBridge resMapHelper(MapInterface helper) {
        mResMapHelper = helper != null ? helper : EmptyResHelper.INSTANCE;
        return this;
    }

    public Resources getBase() {
        return mBase;
    }

    /**
     * Takes up the base's implementation again once the base has been given a new one, e.g.
     * after a configuration change.
     */
    public void checkImpl() {
        if (getImpl() != mBase.getImpl()) {
            setImpl(mBase.getImpl());
        }
    }

    public int getMapId(int id) {
        return mResMapHelper.getMapId(mBase, id);
    }

    public boolean hasMapId(int id) {
        return getMapId(id) != id;
    }

    public void loadIsolateResourceXml(int xmlResId) {
        mResMapHelper.loadIsolateResourceXml(mBase, xmlResId);
    }

    public void setDemesticPattern(boolean isDemesticPattern) {
        mResMapHelper.setDemesticPattern(isDemesticPattern);
    }

    @Override
    public CharSequence getText(int id) throws NotFoundException {
        return super.getText(getMapId(id));
    }

    @Override
    public CharSequence[] getTextArray(int id) throws NotFoundException {
        return super.getTextArray(getMapId(id));
    }

    @Override
    public Typeface getFont(int id) throws NotFoundException {
        return super.getFont(getMapId(id));
    }

    @Override
    public float getDimension(int id) throws NotFoundException {
        return super.getDimension(getMapId(id));
    }

    @Override
    public int getDimensionPixelOffset(int id) throws NotFoundException {
        return super.getDimensionPixelOffset(getMapId(id));
    }

    @Override
    public int getDimensionPixelSize(int id) throws NotFoundException {
        return super.getDimensionPixelSize(getMapId(id));
    }

    @Override
    public float getFraction(int id, int base, int pbase) {
        return super.getFraction(getMapId(id), base, pbase);
    }

    /**
     * getDrawable(int) comes here with a null theme.
     */
    @Override
    public Drawable getDrawable(int id, Theme theme) throws NotFoundException {
        return super.getDrawable(getMapId(id), theme);
    }

    /**
     * getColor(int) comes here with a null theme.
     */
    @Override
    public int getColor(int id, Theme theme) throws NotFoundException {
        return super.getColor(getMapId(id), theme);
    }

    /**
     * getColorStateList(int) comes here with a null theme.
     */
    @Override
    public ColorStateList getColorStateList(int id, Theme theme) throws NotFoundException {
        return super.getColorStateList(getMapId(id), theme);
    }

    @Override
    public boolean getBoolean(int id) throws NotFoundException {
        return super.getBoolean(getMapId(id));
    }

    @Override
    public int getInteger(int id) throws NotFoundException {
        return super.getInteger(getMapId(id));
    }

    @Override
    public float getFloat(int id) {
        return super.getFloat(getMapId(id));
    }

    @Override
    public XmlResourceParser getLayout(int id) throws NotFoundException {
        return super.getLayout(getMapId(id));
    }
}
