/*
 * A singleton registry that maps View classes to lists of attribute-parser classes and runs the
 * matching parsers on a view whose resources are bridged. The constructor registers four parsers
 * under View, so they apply to every view, and registerParser adds more at runtime. doParser
 * returns early unless the view's context resources are a ResourcesBridge. It then prepares
 * per-view attribute state through ParserUtil and visits each map entry. For every parser class
 * whose key is the view's class or a supertype, it creates a new parser instance, obtains styled
 * attributes for that parser's styleable array, passes them with the bridge to parserAttrIds, and
 * recycles the array.
 */
package com.torviria.resmap;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.torviria.core.utils.VLogUtils;
import com.torviria.resmap.attr.BaseAttrParser;
import com.torviria.resmap.attr.ConfigAttrParser;
import com.torviria.resmap.attr.MarginAttrParser;
import com.torviria.resmap.attr.PaddingAttrParser;
import com.torviria.resmap.attr.ParserUtil;
import com.torviria.resmap.attr.WidthHeightAttrParser;
import com.torviria.resmap.bridge.ResourcesBridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class AttrParserFactory {
    private static final String TAG = "AttrParserFactory";
    /**
     * volatile so the double-checked locking in get() never hands out a partly constructed
     * instance.
     */
    private static volatile AttrParserFactory instance;
    /**
     * Raw map from a View class to a List of parser classes; within a list, registration order is
     * kept and duplicates are not filtered.
     */
    private final Map parserMap = new HashMap();

    static AttrParserFactory get() {
        if (instance == null) {
            synchronized (AttrParserFactory.class) {
                if (instance == null) {
                    instance = new AttrParserFactory();
                }
            }
        }
        return instance;
    }

    private AttrParserFactory() {
        registerParser(View.class, ConfigAttrParser.class);
        registerParser(View.class, WidthHeightAttrParser.class);
        registerParser(View.class, PaddingAttrParser.class);
        registerParser(View.class, MarginAttrParser.class);
    }

    /**
     * The list for a key is created on first use, so a key never maps to null after registration.
     */
    private void addParserMap(Map map, Class key, Class value) {
        List list = (List) map.get(key);
        if (list == null) {
            list = new ArrayList();
            map.put(key, list);
        }

        list.add(value);
    }

    void registerParser(Class key, Class value) {
        synchronized (parserMap) {
            addParserMap(parserMap, key, value);
        }
    }

    /**
     * Null-safe: a null view, a null context or plain Resources all give null.
     */
    private ResourcesBridge getResourceBridge(View view) {
        Context context = view != null ? view.getContext() : null;
        Resources resources = context != null ? context.getResources() : null;
        if (resources instanceof ResourcesBridge) {
            return (ResourcesBridge) resources;
        }

        return null;
    }

    void doParser(View view, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        ResourcesBridge bridge = getResourceBridge(view);
        Context context = view.getContext();
        if (bridge == null) {
            return;
        }

        // Runs before any parser, so per-view attribute state exists by the time parsers write to
        // it.
        ParserUtil.getOrCreateViewAttr(view);
        Class cls = view.getClass();
        doParserWithMap(parserMap, view, attributeSet, defStyleAttr, defStyleRes, bridge, context, cls);
    }

    private void doParserWithMap(Map map, final View view, final AttributeSet attributeSet, final int defStyleAttr, final int defStyleRes, final ResourcesBridge bridge, final Context context, final Class cls) {
        ParserUtil.forEach(map, new ParserUtil.MapEach<Class, List>() {
            @Override
            public boolean accept(Class key, List value) {
                // Example: key View with a TextView gives true and its parsers run; key TextView
                // with a plain View gives false and that entry is skipped.
                if (!key.isAssignableFrom(cls)) {
                    return false;
                }
                Iterator iterator = value.iterator();
                while (true) {
                    BaseAttrParser parser;
                    TypedArray typedArray;
                    while (true) {
                        if (!(iterator.hasNext())) {
                            return false;
                        }
                        Class nextItem = (Class) iterator.next();

                        try {
                            // Requires an accessible no-arg constructor; if creation fails, the
                            // error is logged and the inner loop moves on to the next parser
                            // class.
                            parser = (BaseAttrParser) nextItem.newInstance();
                            typedArray = context.obtainStyledAttributes(attributeSet, parser.getStyleableAttr(), defStyleAttr, defStyleRes);
                            break;
                        } catch (IllegalAccessException | InstantiationException vException) {
                            VLogUtils.e(TAG, "doParser(), fail:", vException);
                        }
                    }

                    parser.parserAttrIds(view, typedArray, bridge);
                    // Recycled right after parsing because TypedArrays are pooled, so the array
                    // must not be used past this point.
                    typedArray.recycle();
                }
            }
        });
    }
}
