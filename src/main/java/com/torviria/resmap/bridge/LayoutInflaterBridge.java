/*
 * LayoutInflater that routes view creation through a FactoryBox and hands each created view with
 * its attributes to ResMapManager.parseAttr. Short tag names are tried against the widget, webkit
 * and app packages before the framework default. When ResMapManager.isFitCustom is on, the
 * inflater it was copied from is kept and also receives factories and creation calls. setFactory2
 * binds a caller's factory inside the FactoryBox rather than replacing the box.
 */
package com.torviria.resmap.bridge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.torviria.resmap.ResMapManager;

@SuppressWarnings("unused")
public class LayoutInflaterBridge extends LayoutInflater {
    /**
     * Tried in order, and the first package whose class loads wins, e.g. TextView resolves to
     * android.widget.TextView.
     */
    private static final String[] CLASS_PREFIX_LIST = {
            "android.widget.",
            "android.webkit.",
            "android.app."
    };

    private final FactoryBox factoryBox = new FactoryBox(this);
    private LayoutInflater mOriginalLayoutInflater;

    protected LayoutInflaterBridge(Context context) {
        super(context);

        // Installing the box here puts it ahead of every tag this inflater parses.
        super.setFactory2(factoryBox);
    }

    protected LayoutInflaterBridge(LayoutInflater original, Context newContext) {
        super(original, newContext);
        if (ResMapManager.isFitCustom()) {
            factoryBox.setFactoryMain(original.getFactory2());
        }

        super.setFactory2(factoryBox);

        if (ResMapManager.isFitCustom())
            this.mOriginalLayoutInflater = original;
    }

    static LayoutInflater from(LayoutInflater original, Context newContext) {
        return new LayoutInflaterBridge(original, newContext);
    }

    static void doLayoutAttrParser(View v, AttributeSet attrs) {
        ResMapManager.parseAttr(v, attrs, 0, 0);
    }

    @Override
    protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
        // A ClassNotFoundException moves on to the next prefix, and if none loads the superclass
        // default is used.
        for (String prefix : CLASS_PREFIX_LIST) {
            try {
                if (mOriginalLayoutInflater != null)
                    mOriginalLayoutInflater.createView(name, prefix, attrs);

                View view = createView(name, prefix, attrs);
                if (view != null) {
                    doLayoutAttrParser(view, attrs);
                    return view;
                }
            } catch (ClassNotFoundException ignored) {
            }
        }

        return super.onCreateView(name, attrs);
    }


    @Override
    protected View onCreateView(View parent, String name, AttributeSet attrs) throws ClassNotFoundException {
        if (mOriginalLayoutInflater != null) {
            for (String prefix : CLASS_PREFIX_LIST) {
                try {
                    View view = mOriginalLayoutInflater.createView(name, prefix, attrs);
                    if (view != null)
                        return view;
                } catch (ClassNotFoundException ignored) {
                }
            }
        }
        final View view = super.onCreateView(parent, name, attrs);
        doLayoutAttrParser(view, attrs);
        return view;
    }

    View createViewWithPrefix(String name, AttributeSet attrs) {
        // Names without a dot return null so the short-name path resolves them, while a dotted
        // name is loaded as a full class name with no prefix.
        if (-1 == name.indexOf('.')) {
            return null;
        }

        try {
            return createView(name, null, attrs);
        } catch (ClassNotFoundException ignored) {
        }

        return null;
    }

    @Override
    public void setFactory2(Factory2 factory) {
        if (mOriginalLayoutInflater != null) {
            mOriginalLayoutInflater.setFactory2(factory);
        }

        Factory2 factory2 = getFactory2();
        // Binds into whichever FactoryBox is installed, falling back to this inflater's own, and
        // reaches the framework setter only when that slot is already taken.
        boolean setSuccess = factory2 instanceof FactoryBox ? ((FactoryBox) factory2).setFactoryMain(factory) : factoryBox.setFactoryMain(factory);
        if (!setSuccess) {
            super.setFactory2(factory);
        }
    }


    @Override
    public LayoutInflater cloneInContext(Context newContext) {
        // With isFitCustom the clone is built from this bridge and starts from its factory;
        // otherwise it starts fresh with only its own FactoryBox.
        if (ResMapManager.isFitCustom())
            return new LayoutInflaterBridge(this, newContext);
        return new LayoutInflaterBridge(newContext);
    }
}
