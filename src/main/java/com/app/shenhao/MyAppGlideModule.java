/*
 * Glide's app-level module, with parsing of manifest-declared Glide modules turned off.
 */
package com.app.shenhao;

import com.bumptech.glide.module.AppGlideModule;

public class MyAppGlideModule extends AppGlideModule {
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
