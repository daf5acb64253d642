package com.talratix.app;

import com.bumptech.glide.request.RequestOptions;

public final class Constant {
    /**
     * Glide options for list thumbnails, avatars and photos.
     */
    public static final RequestOptions glideOptions = new RequestOptions().centerCrop();
}
