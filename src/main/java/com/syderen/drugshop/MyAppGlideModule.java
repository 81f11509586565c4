/*
 * Glide app module that turns off discovery of modules from the manifest.
 */
package com.syderen.drugshop;

import com.bumptech.glide.module.AppGlideModule;

public class MyAppGlideModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
