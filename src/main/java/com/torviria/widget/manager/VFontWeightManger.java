/*
 * Caches whether the bold font-weight secure setting is on, and only for overseas builds, behind a
 * lazily created process-wide instance. getIsBoldFontWeightOpen reads the setting once through the
 * static isBoldFontWeightOpen. It then registers a content observer on that setting's URI, so
 * later changes rewrite the cached flag on the main thread. From then on, calls return the cached
 * value without touching the context. The static reader can also be called directly for a one-off
 * read.
 */
package com.torviria.widget.manager;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;

/**
 * 海外使用的字重
 * @hide
 */
public class VFontWeightManger {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile VFontWeightManger sManager;
    Context mApplicationContext;
    boolean isBoldFontWeightOpen;
    private ContentObserver mContentObserver;
    /**
     * Set once the observer is registered and never reset, so the setting is read and the observer
     * registered at most once per instance.
     */
    private boolean hasRegister = false;
    private VFontWeightManger(){

    }
    public static VFontWeightManger getInstance(){
        if (sManager == null) {
            synchronized (VFontWeightManger.class) {
                if (sManager == null) {
                    sManager = new VFontWeightManger();
                }
            }
        }
        return sManager;
    }

    public boolean getIsBoldFontWeightOpen(Context context){
        if(!VReflectionUtils.isOverSeas()){
            return false;
        }
        // Once registered, the cached flag is returned even when a different or null context is
        // passed.
        if(hasRegister){
            return isBoldFontWeightOpen;
        }

        if(context != null && context.getApplicationContext() != null){
            if(!hasRegister){
                hasRegister = true;
                mApplicationContext = context.getApplicationContext();
                isBoldFontWeightOpen = isBoldFontWeightOpen(mApplicationContext);
                VLogUtils.d("VFontWeightManger","isBoldFontWeightOpen init:"+ isBoldFontWeightOpen);
                // The main-looper Handler makes onChange run on the main thread, whatever thread
                // made the first call.
                mContentObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange) {
                        super.onChange(selfChange);
                        boolean boldWeightOpen = isBoldFontWeightOpen(mApplicationContext);
                        VLogUtils.d("VFontWeightManger","isBoldFontWeightOpen:"+boldWeightOpen);
                        if(isBoldFontWeightOpen != boldWeightOpen){
                            isBoldFontWeightOpen = boldWeightOpen;
                        }
                    }
                };
                mApplicationContext.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("font_weight_adjustment") ,
                        false, mContentObserver);
            }
            return isBoldFontWeightOpen;
        }else{
            VLogUtils.d("VFontWeightManger","context is null");
            return false;
        }
    }

    /**
     * 字重是否开启，海外独有
     * @param context
     * @return
     */
    public static boolean isBoldFontWeightOpen(Context context) {
        boolean isOpen = false;
        try {
            // A missing setting falls back to 0 and reads as off, while any nonzero value counts
            // as on; any exception also yields false.
            isOpen = Settings.Secure.getInt(context.getContentResolver(), "font_weight_adjustment", 0) != 0;
        } catch (Exception exception) {
            VLogUtils.e("VFontWeightManger","isBoldFontWeightOpen error"+exception.getMessage());
            return false;
        }
        return isOpen;
    }
}
