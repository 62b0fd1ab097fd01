/*
 * Sits in front of a LayoutInflaterBridge as its Factory2. Each tag goes first to an optional
 * inner factory, and if that gives null, to the bridge's createViewWithPrefix. The result, even
 * when null, is then passed to the attribute parser.
 */
package com.torviria.resmap.bridge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

class FactoryBox implements LayoutInflater.Factory2 {

    private final LayoutInflaterBridge inflater;

    public FactoryBox(LayoutInflaterBridge plusInflater) {
        inflater = plusInflater;
        // Starts with whatever factory the inflater holds while its field initialiser runs, and a
        // non-null one blocks later setFactoryMain calls.
        factoryMain = inflater.getFactory2();
    }

    private LayoutInflater.Factory2 factoryMain;

    /**
     * 单次绑定
     */
    boolean setFactoryMain(LayoutInflater.Factory2 factoryBox) {
        // Binds only while no factory is held; later calls return false so the caller can install
        // its factory elsewhere.
        boolean setSuccess = factoryMain == null;
        if (setSuccess) {
            factoryMain = factoryBox;
        }
        return setSuccess;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View view = null;
        if (factoryMain != null) {
            view = factoryMain.onCreateView(parent, name, context, attrs);
        }
        if (view == null) {
            view = inflater.createViewWithPrefix(name, attrs);
        }
        LayoutInflaterBridge.doLayoutAttrParser(view, attrs);
        return view;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        View view = null;
        if (factoryMain != null) {
            view = factoryMain.onCreateView(name, context, attrs);
        }

        if (view == null) {
            view = inflater.createViewWithPrefix(name, attrs);
        }

        LayoutInflaterBridge.doLayoutAttrParser(view, attrs);
        return view;
    }
}
