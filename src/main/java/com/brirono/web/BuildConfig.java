package com.brirono.web;

public final class BuildConfig {
}
