package sk.minotra.mania7;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
