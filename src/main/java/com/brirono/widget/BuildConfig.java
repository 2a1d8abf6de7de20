package com.brirono.widget;

public final class BuildConfig {
}
