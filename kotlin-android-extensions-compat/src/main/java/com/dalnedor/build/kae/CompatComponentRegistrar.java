package com.dalnedor.build.kae;

import java.util.EnumSet;
import java.util.Set;
import org.jetbrains.kotlin.android.synthetic.AndroidComponentRegistrar;
import org.jetbrains.kotlin.android.synthetic.AndroidConfigurationKeys;
import org.jetbrains.kotlin.android.synthetic.AndroidExtensionsFeature;
import org.jetbrains.kotlin.com.intellij.mock.MockProject;
import org.jetbrains.kotlin.compiler.plugin.ComponentRegistrar;
import org.jetbrains.kotlin.config.CompilerConfiguration;

/**
 * Registers the Kotlin Android Extensions features (synthetic view properties, kotlinx.android.parcel.Parcelize)
 * exactly as {@link AndroidComponentRegistrar} does, minus its first statement: since Kotlin 1.8 that one
 * reports "The Android extensions ('kotlin-android-extensions') compiler plugin is no longer supported" as an
 * error. Works with the K1 front end only (language version below 2.0).
 *
 * Compiled against kotlin-compiler-embeddable; the build relocates it (with the plugin) to the unshaded
 * com.intellij packages of kotlin-compiler, which kotlin-maven-plugin runs.
 */
public final class CompatComponentRegistrar implements ComponentRegistrar {
  @Override
  public void registerProjectComponents(MockProject project, CompilerConfiguration configuration) {
    Set<AndroidExtensionsFeature> features = configuration.get(AndroidConfigurationKeys.INSTANCE.getFEATURES());
    if (features == null) {
      features = EnumSet.allOf(AndroidExtensionsFeature.class);
    }
    boolean experimental = "true".equals(configuration.get(AndroidConfigurationKeys.INSTANCE.getEXPERIMENTAL()));
    if (features.contains(AndroidExtensionsFeature.PARCELIZE)) {
      AndroidComponentRegistrar.Companion.registerParcelExtensions(project);
    }
    if (features.contains(AndroidExtensionsFeature.VIEWS)) {
      AndroidComponentRegistrar.Companion.registerViewExtensions(configuration, experimental, project);
    }
  }
}
