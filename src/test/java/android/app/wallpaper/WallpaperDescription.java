/*
 * Test-only placeholder for an SDK 36 class. Robolectric 4.18.1's ShadowWallpaperManager names it
 * in method signatures, so WallpaperManager fails to load on SDK 35 unless a class of this name is
 * on the test classpath (the compile SDK jar puts it there in Gradle builds). Nothing uses it.
 */
package android.app.wallpaper;

/**
 * Empty on purpose; only the class name needs to resolve.
 */
public final class WallpaperDescription {
}
