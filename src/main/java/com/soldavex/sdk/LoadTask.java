/*
 * Runnable that calls the loader's requestAd when run; load posts it to the main handler when
 * called from a background thread.
 */
package com.soldavex.sdk;

class LoadTask implements Runnable{

    final InterstitialAdLoader loader;

    LoadTask(InterstitialAdLoader loader){
        this.loader = loader;
    }

    @Override
    public void run() {

        loader.requestAd();
    }
}
