package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.pridevo.floattube.helper.ImageLoaderHelper;

import java.util.Collections;
import java.util.Set;

/**
 * The app's Glide module, in the place and form Glide's annotation processor would generate it
 * (the build runs no processor). Glide loads this class by name; it hands the options and
 * components to ImageLoaderHelper, and its factory makes Glide.with(..) return
 * GlideRequestManager.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  private final ImageLoaderHelper appGlideModule;

  GeneratedAppGlideModuleImpl() {
    appGlideModule = new ImageLoaderHelper();
    if (Log.isLoggable("Glide", Log.DEBUG)) {
      Log.d("Glide", "Discovered AppGlideModule from annotation: com.pridevo.floattube.helper.ImageLoaderHelper");
    }
  }

  @Override
  public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(@NonNull Context context, @NonNull Glide glide,
      @NonNull Registry registry) {
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return appGlideModule.isManifestParsingEnabled();
  }

  @Override
  @NonNull
  public Set<Class<?>> getExcludedModuleClasses() {
    return Collections.emptySet();
  }

  @Override
  @NonNull
  GeneratedRequestManagerFactory getRequestManagerFactory() {
    return new GeneratedRequestManagerFactory();
  }
}
