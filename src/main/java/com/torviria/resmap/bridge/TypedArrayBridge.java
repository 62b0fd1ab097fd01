/*
 * Wraps an existing TypedArray so that attribute reads can be redirected to mapped resources. For
 * most typed getters, IndexInfo.get reads the raw resource id from mBase and asks the
 * ResourcesBridge returned by getResources whether it has a mapping. If it does, the value is
 * loaded from those Resources by that id; otherwise the call falls through to mBase with its
 * default. getResourceId returns the mapped id itself, and the remaining methods, including
 * recycle and close, simply delegate to mBase, which therefore owns the array's lifecycle.
 */
package com.torviria.resmap.bridge;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * TypedArray的桥接实现
 *
 */
public class TypedArrayBridge extends TypedArray {

    /**
     * Passed as the default to getResourceId so an attribute with no resource reference yields 0,
     * which is also the id held by the NULL sentinel.
     */
    static final int INVALID_ID = 0;

    /**
     * The wrapped array; package-visible because IndexInfo reads raw ids from it directly.
     */
    TypedArray mBase;

    /**
     * Source of getResources, so lookups use this context's Resources, not necessarily the res
     * handed to the superclass.
     */
    private final ContextBridge contextBridge;

    public TypedArrayBridge(ContextBridge contextBridge, TypedArray base,
                            Resources res) {
        super(res);
        mBase = base;
        this.contextBridge = contextBridge;
    }

    @Override
    public int length() {
        return mBase.length();
    }

    @Override
    public int getIndexCount() {
        return mBase.getIndexCount();
    }

    @Override
    public int getIndex(int at) {
        return mBase.getIndex(at);
    }

    @Override
    public Resources getResources() {
        return contextBridge.getResources();
    }

    @Override
    public CharSequence getText(int index) {
        return mBase.getText(index);
    }

    @Override
    public String getString(int index) {
        return mBase.getString(index);
    }

    @Override
    public String getNonResourceString(int index) {
        return mBase.getNonResourceString(index);
    }

    @Override
    public boolean getBoolean(int index, boolean defValue) {
        // Example: if index points at a resource the ResourcesBridge maps, the boolean comes from
        // getResources().getBoolean with that id and defValue is ignored; otherwise mBase supplies
        // the value or defValue.
        final IndexInfo indexInfo = IndexInfo.get(this, index);
        if (!indexInfo.equals(IndexInfo.NULL)) {
            return getResources().getBoolean(indexInfo.id);
        }
        return mBase.getBoolean(index, defValue);
    }

    @Override
    public int getInt(int index, int defValue) {
        final IndexInfo indexInfo = IndexInfo.get(this, index);
        if (!indexInfo.equals(IndexInfo.NULL)) {
            // getInt and getInteger share this path, so a mapped attribute is always read as an
            // integer resource.
            return getResources().getInteger(indexInfo.id);
        }
        return mBase.getInt(index, defValue);
    }

    @Override
    public float getFloat(int index, float defValue) {
        final IndexInfo indexInfo = IndexInfo.get(this, index);
        if (!indexInfo.equals(IndexInfo.NULL)) {
            return getResources().getFloat(indexInfo.id);
        }
        return mBase.getFloat(index, defValue);
    }

    @Override
    public int getColor(int index, int defValue) {
        final IndexInfo indexInfo = IndexInfo.get(this, index);
        if (!indexInfo.equals(IndexInfo.NULL)) {
            // Mapped colors are read with the theme-less Resources.getColor(int) overload.
            return getResources().getColor(indexInfo.id);
        }
        return mBase.getColor(index, defValue);
    }

    @Override
    public ColorStateList getColorStateList(int index) {
        final IndexInfo indexInfo = IndexInfo.get(this, index);
        if (!indexInfo.equals(IndexInfo.NULL)) {
            return getResources().getColorStateList(indexInfo.id);
        }
        return mBase.getColorStateList(index);
    }

    @Override
    public int getInteger(int index, int defValue) {
        final IndexInfo indexInfo = IndexInfo.get(this, index);
        if (!indexInfo.equals(IndexInfo.NULL)) {
            return getResources().getInteger(indexInfo.id);
        }
        return mBase.getInteger(index, defValue);
    }

    @Override
    public float getDimension(int index, float defValue) {
        final IndexInfo indexInfo = IndexInfo.get(this, index);
        if (!indexInfo.equals(IndexInfo.NULL)) {
            return getResources().getDimension(indexInfo.id);
        }
        return mBase.getDimension(index, defValue);
    }

    @Override
    public int getDimensionPixelOffset(int index, int defValue) {
        final IndexInfo indexInfo = IndexInfo.get(this, index);
        if (!indexInfo.equals(IndexInfo.NULL)) {
            return getResources().getDimensionPixelOffset(indexInfo.id);
        }
        return mBase.getDimensionPixelOffset(index, defValue);
    }

    @Override
    public int getDimensionPixelSize(int index, int defValue) {
        final IndexInfo indexInfo = IndexInfo.get(this, index);
        if (!indexInfo.equals(IndexInfo.NULL)) {
            return getResources().getDimensionPixelSize(indexInfo.id);
        }
        return mBase.getDimensionPixelSize(index, defValue);
    }

    @Override
    public int getLayoutDimension(int index, String name) {
        // Layout dimensions skip the mapping check and come straight from mBase.
        return mBase.getLayoutDimension(index, name);
    }

    @Override
    public int getLayoutDimension(int index, int defValue) {
        return mBase.getLayoutDimension(index, defValue);
    }

    @Override
    public float getFraction(int index, int base, int pbase, float defValue) {
        final IndexInfo indexInfo = IndexInfo.get(this, index);
        if (!indexInfo.equals(IndexInfo.NULL)) {
            // base and pbase are forwarded unchanged; defValue only matters on the unmapped path.
            return getResources().getFraction(indexInfo.id, base, pbase);
        }
        return mBase.getFraction(index, base, pbase, defValue);
    }

    @Override
    public int getResourceId(int index, int defValue) {
        // Unlike the typed getters, this translates the id itself: the raw id (or defValue) is
        // passed to ResourcesBridge.getMapId, so defValue is also subject to mapping when the
        // Resources are bridged.
        int id = mBase.getResourceId(index, defValue);
        final Resources r = getResources();
        if (!(r instanceof ResourcesBridge)) {
            // Without a ResourcesBridge there is no map, so the base id is returned as is.
            return id;
        }
        return ((ResourcesBridge) r).getMapId(id);
    }

    @Override
    public Drawable getDrawable(int index) {
        final IndexInfo indexInfo = IndexInfo.get(this, index);
        if (!indexInfo.equals(IndexInfo.NULL)) {
            return getResources().getDrawable(indexInfo.id);
        }
        return mBase.getDrawable(index);
    }

    @Override
    public Typeface getFont(int index) {
        final IndexInfo indexInfo = IndexInfo.get(this, index);
        if (!indexInfo.equals(IndexInfo.NULL)) {
            return getResources().getFont(indexInfo.id);
        }
        return mBase.getFont(index);
    }

    @Override
    public CharSequence[] getTextArray(int index) {
        final IndexInfo indexInfo = IndexInfo.get(this, index);
        if (!indexInfo.equals(IndexInfo.NULL)) {
            return getResources().getTextArray(indexInfo.id);
        }
        return mBase.getTextArray(index);
    }

    @Override
    public boolean getValue(int index, TypedValue outValue) {
        // Raw value access is not redirected, so TypedValue data reflects the base array's own
        // entry even where a typed getter would use a mapped resource.
        return mBase.getValue(index, outValue);
    }

    @Override
    public int getType(int index) {
        return mBase.getType(index);
    }

    @Override
    public int getSourceResourceId(int index, int defaultValue) {
        return mBase.getSourceResourceId(index, defaultValue);
    }

    @Override
    public boolean hasValue(int index) {
        return mBase.hasValue(index);
    }

    @Override
    public boolean hasValueOrEmpty(int index) {
        return mBase.hasValueOrEmpty(index);
    }

    @Override
    public TypedValue peekValue(int index) {
        return mBase.peekValue(index);
    }

    @Override
    public String getPositionDescription() {
        return mBase.getPositionDescription();
    }

    @Override
    public void recycle() {
        // Recycling and closing act on mBase only; the wrapper should not be used afterwards since
        // every call reaches the recycled base.
        mBase.recycle();
    }

    @Override
    public void close() {
        mBase.close();
    }

    @Override
    public int getChangingConfigurations() {
        return mBase.getChangingConfigurations();
    }

    @Override
    public String toString() {
        return mBase.toString();
    }
}
