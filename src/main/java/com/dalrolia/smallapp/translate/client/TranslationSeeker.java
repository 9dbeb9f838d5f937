/*
 * Base for the delayed tasks that look for a translation in a web view. It keeps the owning
 * client, a weak reference to the target web view and the searching mode; subclasses supply run.
 */
package com.dalrolia.smallapp.translate.client;

import com.dalrolia.view.MyWebView;

import java.lang.ref.WeakReference;

public abstract class TranslationSeeker implements Runnable {

    final TranslationClient client;

    /**
     * Weak, so a pending seeker does not keep the web view alive; getCurrentTarget returns null
     * once the reference is cleared or collected.
     */
    private WeakReference<MyWebView> currentTarget;
    private boolean searching = true;

    protected boolean isSearching(){
        return searching;
    }

    final void setCurrentTarget(MyWebView web){
        if(web == null){
            this.currentTarget = null;
            return;
        }
        this.currentTarget = new WeakReference<>(web);
    }

    public MyWebView getCurrentTarget(){
        return this.currentTarget != null? currentTarget.get() : null;
    }

    public TranslationSeeker(TranslationClient client, MyWebView web, boolean isSearching){
        this.client = client;
        this.currentTarget = null;
        this.setCurrentTarget(web);
        this.searching = isSearching;
    }

};
